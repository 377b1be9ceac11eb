/*
 * Parses a user's picture entry from JSON into a PicBean subtype that adds its own ID, owner UID
 * and like count and status to the inherited picture ids and URLs.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPicBean extends PicBean {
	/**
	 * Returns the same bean as get_2, typed as PicBean, so it can be used wherever a plain PicBean
	 * is expected.
	 */
	public static PicBean get(JSONObject object) {
		return get_2(object);
	}

	public int ID;
	public int UID;
	public int LikeNum;
	public int LikeStatus;

	/**
	 * Every key is required: any missing or non-numeric value makes the result null rather than a
	 * partly filled bean.
	 */
	public static UserPicBean get_2(JSONObject object) {
		UserPicBean bean = null;
		try {
			bean = new UserPicBean();
			bean.ID = object.getInt("ID");
			bean.UID = object.getInt("UID");
			bean.PicID = object.getInt("PicID");
			bean.SmallPicUrl = object.getString("SmallPicUrl");
			bean.BigPicUrl = object.getString("BigPicUrl");
			bean.SmallPicID = object.getInt("SmallPicID");
			bean.BigPicID = object.getInt("BigPicID");
			bean.LikeNum = object.getInt("LikeNum");
			bean.LikeStatus = object.getInt("LikeStatus");
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}
}
