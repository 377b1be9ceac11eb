package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 圈内会员实体bean类
 * @param ID ：会员卡ID
 * @param PriceNum ： 价格
 * @param Names ： 会员卡卡名
 * @param QiXian ： 期限
 * @param YHui ：优惠简介
 * @param Status : 会员卡购买状态
 * @param PID : 会员卡PID
 *  * */
public class CircleBuyMemberBean implements Serializable {
	
	public int ID;
	
	public int PriceNum;
	
	public String Names;
	
	public int QiXian;
	
	public String YHui;
	
	public int Status;
	
	public String PID;
	
	/**
	 * Declares JSONException but uses only opt* reads, so missing keys give 0 or "" and nothing is
	 * actually thrown.
	 */
	public static CircleBuyMemberBean get(JSONObject object) throws JSONException {
		CircleBuyMemberBean bean = new CircleBuyMemberBean();
		bean.ID = object.optInt("ID");
		bean.Names = object.optString("Names");
		bean.QiXian = object.optInt("QiXian");
		bean.YHui = object.optString("YHui");
		bean.PriceNum = object.optInt("PriceNum");
		bean.Status = object.optInt("Status");
		// PID is a String while ID is an int. Keep both types when mapping.
		bean.PID = object.optString("PID"); 
		return bean;
	}
}
