package waco.citylife.android.bean;

/*
 * 描述：预定类型
 */
public class OrderType {
	
//	购买
	public final static int TYPE_ORDER = 0;
//	退货
	public final static int TYPE_BACK = 1;

}
