/*
 * Models a friend profile and offers several JSON parsers of differing strictness. get(String)
 * requires most keys and returns null when one is missing. get(JSONObject) reads every key with
 * opt defaults and does not fail on absent data. getshake builds a FriendChatBean from a strict
 * key set that includes AddDate, ZoneID and Distance. toString writes only a subset of fields, so
 * BigPicUrl, ZoneID, Distance and AddDate do not survive a round trip.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendBean implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 5L;
	public static final String Tag = RegBean.class.getName();
	public int UID; // 好友ID
	public String Nickname;// 好友昵称
	public int Sex; // 好友性别
	public int Age; // 年龄
	public String IconPicUrl; // 好友头像地址
	public String BigPicUrl; // 好友头像地址
	public int IsOnline;
	public String LevelCode;
	public String LevelName;
	public int RecommendedLevel;
	/**
	 * Defaults to an empty string, so a bean built without parsing still has a non-null signature.
	 */
	public String Signature = ""; // 签名
	public int PopularityNum = 0;// 人气指数
	public int PointsNum = 0;// 积分
	public int Constellation; // 星座
	public int Integral;
	public String Flags;// 标签
	public int Mood;
	public int WealthNum = 0;// 财富指数
	public int ZoneID;
	public int StarMark; // 是否关注好友
	public String RemarkName; // 备注
	public int IsNianFei; // 是否是年费用户
	public int Distance;
	public String AddDate;
	public int LikeStatus;

	public String Popular;

	public String AddDateDesc = "";

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("UID", UID);
			object.put("Nickname", Nickname);
			object.put("IconPicUrl", IconPicUrl);
			object.put("IsOnline", IsOnline);
			object.put("RecommendedLevel",RecommendedLevel);
			object.put("Signature", Signature);
			object.put("Constellation", Constellation);
			object.put("Age", Age);
			object.put("Mood", Mood);
			object.put("Sex", Sex);
			object.put("Integral", Integral);
			object.put("PopularityNum", PopularityNum);
			object.put("PointsNum", PointsNum);
			object.put("WealthNum", WealthNum);
			// The tag field is written under key Flag, the same key get(String) reads it from.
			object.put("Flag", Flags);
			object.put("LikeStatus", LikeStatus);
			object.put("StarMark", StarMark);
			object.put("RemarkName", RemarkName);
			object.put("LevelCode", LevelCode);
			object.put("LevelName", LevelName);
			object.put("IsNianFei", IsNianFei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Keys up to RemarkName, except Flag, are required; a missing one makes the result null. The
	 * Flag, level and IsNianFei keys are optional.
	 */
	public static FriendBean get(String data) {
		FriendBean bean = null;
		JSONObject object = null;
		try {
			object = new JSONObject(data);
			bean = new FriendBean();
			bean.UID = object.getInt("UID");
			bean.Nickname = object.getString("Nickname");
			bean.IconPicUrl = object.getString("IconPicUrl");
			bean.IsOnline = object.getInt("IsOnline");
			bean.RecommendedLevel = object.getInt("RecommendedLevel");
			bean.Signature = object.getString("Signature");
			bean.Constellation = object.getInt("Constellation");
			bean.Integral = object.getInt("Integral");
			bean.Age = object.getInt("Age");
			bean.Mood = object.getInt("Mood");
			bean.Sex = object.getInt("Sex");
			bean.PopularityNum = object.getInt("PopularityNum");
			bean.PointsNum = object.getInt("PointsNum");
			bean.WealthNum = object.getInt("WealthNum");
			// optString with a null fallback keeps Flags null, not empty, when the key is absent.
			bean.Flags = object.optString("Flag", null);
			bean.StarMark = object.getInt("StarMark");
			bean.RemarkName = object.getString("RemarkName");
			bean.LevelCode = object.optString("LevelCode");
			bean.LevelName = object.optString("LevelName");
			bean.IsNianFei = object.optInt("IsNianFei");
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing or mistyped required key discards the partly filled bean.
			bean = null;
		}
		return bean;
	}

	/*********** 摇到我 **********************/

	public static FriendChatBean getshake(JSONObject object)
			throws JSONException {

		// Declared to throw JSONException, but every JSON error is caught inside and turned into a
		// null result.
		FriendChatBean bean = null;

		try {
			bean = new FriendChatBean();
			bean.UID = object.getInt("UID");
			bean.Nickname = object.getString("Nickname");
			bean.IconPicUrl = object.getString("IconPicUrl");
			bean.Signature = object.getString("Signature");
			bean.IsOnline = object.getInt("IsOnline");
			bean.Signature = object.getString("Signature");
			bean.AddDate = object.getString("AddDate");
			bean.Constellation = object.getInt("Constellation");
			bean.ZoneID = object.getInt("ZoneID");
			bean.Age = object.getInt("Age");
			bean.Mood = object.getInt("Mood");
			bean.Sex = object.getInt("Sex");
			bean.PopularityNum = object.getInt("PopularityNum");
			bean.PointsNum = object.getInt("PointsNum");
			bean.WealthNum = object.getInt("WealthNum");
			// Distance, AddDate and ZoneID are required here, unlike in get(String), so an entry
			// lacking any of them yields null.
			bean.Distance = object.getInt("Distance");
			bean.LevelCode = object.optString("LevelCode");
			bean.LevelName = object.optString("LevelName");
			bean.IsNianFei = object.optInt("IsNianFei");
		} catch (JSONException e) {

			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/*************************** 解析返回字段 **************************************/
	public static FriendBean get(JSONObject object) throws JSONException {
		// Every key uses an opt read, so absent numbers become 0 and absent strings become empty.
		// Flags and LikeStatus are not read and keep their defaults.
		FriendBean bean = new FriendBean();
		bean.UID = object.optInt("UID");
		bean.Nickname = object.optString("Nickname");
		bean.IconPicUrl = object.optString("IconPicUrl");
		bean.BigPicUrl = object.optString("BigPicUrl");
		bean.IsOnline = object.optInt("IsOnline");
		bean.RecommendedLevel = object.optInt("RecommendedLevel");
		bean.Signature = object.optString("Signature");
		bean.Constellation = object.optInt("Constellation");
		bean.Integral = object.optInt("Integral");
		bean.Age = object.optInt("Age");
		bean.Mood = object.optInt("Mood");
		bean.Sex = object.optInt("Sex");
		bean.PopularityNum = object.optInt("PopularityNum");
		bean.PointsNum = object.optInt("PointsNum");
		bean.WealthNum = object.optInt("WealthNum");
		bean.StarMark = object.optInt("StarMark");
		bean.RemarkName = object.optString("RemarkName");
		bean.LevelCode = object.optString("LevelCode");
		bean.LevelName = object.optString("LevelName");
		bean.IsNianFei = object.optInt("IsNianFei");		
		// Distance and AddDate are read here, while get(String) does not read them.
		bean.Distance = object.optInt("Distance");		
		bean.AddDate = object.optString("AddDate");		

		return bean;
	}
}
