/*
 * Holds one gold-coin exchange item; plain public fields with no parsing logic.
 */
package waco.citylife.android.bean;

/**
 * 金币兑换类
 * 
 * */
public class GoldCoinBean {
	public int ID;
	public String PID;
	public String Pname;
	public int Price;
	public int WealthNum;
	public int PicID;
	public String PicUrl;
	public int OrderIndex;
	public String CreateDate;
	public String Remark;
	public String EntityKey;
	public int CloseState;
	public int EntityState;
}
