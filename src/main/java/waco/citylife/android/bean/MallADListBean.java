package waco.citylife.android.bean;

/**
 * 密友邦下的背景图二级界面Bean
 */
public class MallADListBean {
	public int ID;  //	序号
	public String PicUrl;  //	图片URL地址
	public String Url;  //	链接地址
	public String Title;  //	标题
	public String Note;  //	介绍
}
