/*
 * Holds the ids and links of one picture, and get parses it from JSON. It returns null when a
 * required key is absent.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 图片信息
 */
public class PicBean implements Serializable {
	
	public int PicID;

	public int SmallPicID;

	public int BigPicID;

	public String SmallPicUrl;

	public String BigPicUrl;

	public String MP3Url;

	public int FileType;

	public int FileLen;

	/*
	 * 解析图片信息，解析失败时返回null
	 */
	public static PicBean get(JSONObject object) {
		// PicID, SmallPicUrl, BigPicUrl, SmallPicID and BigPicID are required, and any one missing
		// makes this return null. MP3Url is optional and reads as "". FileType and FileLen are
		// never set here, so they stay 0.
		PicBean bean = null;
		try {
			bean = new PicBean();
			bean.PicID = object.getInt("PicID");
			bean.SmallPicUrl = object.getString("SmallPicUrl");
			bean.BigPicUrl = object.getString("BigPicUrl");
			bean.SmallPicID = object.getInt("SmallPicID");
			bean.BigPicID = object.getInt("BigPicID");
			bean.MP3Url = object.optString("MP3Url");

		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
