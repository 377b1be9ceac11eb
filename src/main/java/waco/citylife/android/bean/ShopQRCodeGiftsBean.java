/*
 * Holds a shop's QR code gift offer. toString writes it to JSON text and getBean reads it back
 * under the same ten keys.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopQRCodeGiftsBean {
	
	public int ID;
	
	public String QRContent;
	
	public int ShopID;
	
	public String PicUrl;
	
	public String GiftName;
	
	public String GiftUrl;
	
	public int GiftID;
	
	public int PopularityNum;
	
	public int PointsNum;
	
	public String IfYouCanGet;

	@Override
	public String toString(){
		JSONObject json = new JSONObject();
		try {
			// A null string field is left out of the output rather than written.
			json.put("ID", ID);
			json.put("QRContent", QRContent);
			json.put("ShopID", ShopID);
			json.put("PicUrl", PicUrl);
			json.put("GiftName", GiftName);
			json.put("GiftUrl", GiftUrl);
			json.put("GiftID", GiftID);
			json.put("PopularityNum", PopularityNum);
			json.put("PointsNum", PointsNum);
			json.put("IfYouCanGet", IfYouCanGet);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	public static ShopQRCodeGiftsBean getBean(JSONObject json){
		// Every lookup is an opt lookup, so missing numbers become 0 and missing strings empty.
		ShopQRCodeGiftsBean bean = new ShopQRCodeGiftsBean();
		bean.ID = json.optInt("ID");
		bean.QRContent = json.optString("QRContent");
		bean.ShopID = json.optInt("ShopID");
		bean.PicUrl = json.optString("PicUrl");
		bean.GiftName = json.optString("GiftName");
		bean.GiftUrl = json.optString("GiftUrl");
		bean.GiftID = json.optInt("GiftID");
		bean.PopularityNum = json.optInt("PopularityNum");
		bean.PointsNum = json.optInt("PointsNum");
		bean.IfYouCanGet = json.optString("IfYouCanGet");
		return bean;
	}
	/**
	 * 将字符中转换成实体
	 * @param info
	 * @return
	 */
	public static ShopQRCodeGiftsBean getBean(String info){
		// Starts from an empty bean, so text that is not a JSON object still returns a non-null
		// bean after the error is printed, with zero numbers and null strings.
		ShopQRCodeGiftsBean bean = new ShopQRCodeGiftsBean();
		try {
			JSONObject json = new JSONObject(info);
			bean = getBean(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
