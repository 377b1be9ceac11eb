package waco.citylife.android.bean;

/*
 * 描述：页面展现数据
 */
public class PageBean {
	
	// 当前页
	public int CurrentPage = 1;
	// 每页展示条数
	public int PageSize = 5;
	// 页面总数
	public int Total;
}
