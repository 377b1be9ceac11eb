/*
 * Reads the header of a trend detail from one JSON object. Every field uses an opt getter, so
 * parsing never throws and missing keys give 0 or an empty string; CreateDate is kept as text.
 */
package waco.citylife.android.bean;

import org.json.JSONObject;

/**动态详细信息头部数据bean类
 *    */
public class DetailTopTrendBean {
	
	public int TotalRecords;
	
	public int ID;
	
	public int UID;
	
	public String Msg;
	
	public String BigPicUrl;
	
	public String SmallPicUrl;
	
	public String CreateDate;
	
	public static DetailTopTrendBean get(JSONObject obj){
		DetailTopTrendBean bean = new DetailTopTrendBean();
		bean.TotalRecords = obj.optInt("TotalRecords");
		bean.ID = obj.optInt("ID");
		bean.UID = obj.optInt("UID");
		bean.Msg = obj.optString("Msg");
		bean.BigPicUrl = obj.optString("BigPicUrl");
		bean.SmallPicUrl = obj.optString("SmallPicUrl");
		bean.CreateDate = obj.optString("CreateDate");
		return bean;
	}
}
