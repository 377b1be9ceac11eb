/*
 * Holds one attachment of a trend entry and converts it to and from JSON. get reads six keys with
 * opt getters, and toObj writes the same keys. toObj is used both by toString and by
 * DetailTrendsBean when serializing its picture list.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**动态详情图片bean类
 * @param BigPicUrl : 大图
 * @param FileLen : 文件大小
 * @param FileType : 文件类型
 * @param ID ： ID
 * @param SmallPicUrl : 文件缩略图
 * @param MP3Url : 语音地址
 * 
 * **/
public class DetailTrendPicBean implements Serializable{
	
	public int ID;
	
	public String SmallPicUrl;
	
	public String BigPicUrl;
	
	public int FileLen;
	
	/**
	 * DetailTrendsBean.get sorts on this value: 6 puts the entry in PicList, 7 makes it the voice
	 * entry, and any other value drops it.
	 */
	public int FileType;
	
	public String MP3Url;
	
	public static DetailTrendPicBean get(JSONObject object) {
		DetailTrendPicBean bean = new DetailTrendPicBean();
		bean.ID = object.optInt("ID");
		bean.SmallPicUrl = object.optString("SmallPicUrl");
		bean.BigPicUrl = object.optString("BigPicUrl");
		bean.FileLen = object.optInt("FileLen");
		bean.FileType = object.optInt("FileType");
		bean.MP3Url = object.optString("MP3Url");
		return bean;
	}
	
	@Override
	public String toString() {
		JSONObject object = toObj();
		return object.toString();
	}
	
	public JSONObject toObj() {
		// put leaves out a null String field, and get later reads that key back as an empty
		// string.
		JSONObject tObject = new JSONObject();
		try {
			tObject.put("ID", ID);
			tObject.put("SmallPicUrl", SmallPicUrl);
			tObject.put("BigPicUrl", BigPicUrl);
			tObject.put("FileLen", FileLen);
			tObject.put("FileType", FileType);
			tObject.put("MP3Url", MP3Url);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tObject;
	}

}
