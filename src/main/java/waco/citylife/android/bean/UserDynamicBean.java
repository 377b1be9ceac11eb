/*
 * Represents one dynamic entry, with author fields inherited from FriendBean and its attached
 * pictures, and converts it from and to JSON. get_2 parses a JSONObject and throws on failure, and
 * getListFromJSONArray applies it to each element of an array string. get_3 parses a string,
 * catching failures and returning null, and reads a different key set from get_2. toString writes
 * PicList entries under the ID key that both parsers read. The two get overloads return FriendBean
 * and forward to get_3 and get_2.
 */
package waco.citylife.android.bean;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDynamicBean extends FriendBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int ID;
	public String Msg;
	public String ShopName="";
	public String Address="";
	public int ShopID;
	public int ShopZoneID;
	public Long CreateDate;
	public int RepostNum=0;
	public String BigPicUrl="";
	public String SinaCreateTime="";
	public String ZoneName="";
	public int Action = 0;
	public Long longID;
	public int Sex = 0;
	public long sinaDynamicID;
	public int LikeStatus = 0;
	public int LikeNum;
	public int LoverNum;
	public String IsLove; // 是否是喜恋用户，0－－否，1－－是
	public int QuanID;// 圈子ID
	public String QuanName;// 圈子名称

	public int RoleType;//身份认证类型 0: 无1或者非0.表示是有身份认证
	public int RankType;//类型 0: 官方认证 1: 达人认证'
	public int DynamicStatus;//动态的状态 0：为个人（公开可见）、1：为商家（公开可见）、2：为个人（仅粉丝可见）、3：为商家（仅粉丝可见）、10便签 11：音频（音频需要放在piclist列表里）
	public String LevelCode;
	public String LevelName;
	/**
	 * toString writes this, but neither parser reads it, so it stays false after parsing.
	 */
	public boolean IsHide;
	public int IsNianFei;//是否是年费会员
	public long RID; //点赞和评论的接口
	public int ReviewNUm;
	/**
	 * Every attached file in source order, including FileType 7 entries; get_3 fills only this
	 * list.
	 */
	public ArrayList<PicBean> PicList = new ArrayList<PicBean>();
	/**
	 * get_2 sets this to the last PicList entry with FileType 7; get_3 leaves it null.
	 */
	public PicBean voiceBean; //录音pic
	/** 不含录音的图片列表 */
	public ArrayList<PicBean> PicLists = new ArrayList<PicBean>();
	/**
	 * Returns get_3's UserDynamicBean typed as FriendBean, or null when the string fails to parse.
	 */
	public static FriendBean get(String info) {
		return get_3 (info);
	}

	/**
	 * Forwards to get_2, so a missing PicList array throws to the caller instead of returning
	 * null.
	 */
	public static FriendBean get(JSONObject object) throws JSONException {
		return get_2(object);  
	}

	@Override
	public String toString(){
		JSONObject object = new JSONObject();
		try {
			object.put("ID", ID);
			object.put("UID", UID);
			object.put("Nickname", Nickname);
			object.put("IconPicUrl", IconPicUrl);
			object.put("BigPicUrl", BigPicUrl);
			object.put("PopularityNum", PopularityNum);
			object.put("PointsNum", PointsNum);
			object.put("WealthNum", WealthNum);
			object.put("LikeNum", LikeNum);
			object.put("Msg", Msg);
			object.put("Sex", Sex);
			object.put("ShopID", ShopID);
			object.put("ShopZoneID", ShopZoneID);
			object.put("ShopName", ShopName);
			object.put("Address", Address);
			object.put("CreateDate", CreateDate);
			object.put("RepostNum", RepostNum);
			object.put("ReviewNUm", ReviewNUm);
			object.put("DynamicStatus", DynamicStatus);
			object.put("SinaCreateTime", SinaCreateTime);
			object.put("longID", longID);
			object.put("ZoneName", ZoneName);
			object.put("SinaDynamicID", sinaDynamicID);
			
			object.put("LikeStatus", LikeStatus);
			object.put("LoverNum", LoverNum);
			object.put("IsLove", IsLove);
			object.put("QuanID", QuanID);
			object.put("QuanName", QuanName);
			object.put("RoleType", RoleType);
			object.put("RankType", RankType);
			object.put("LevelCode", LevelCode);
			object.put("LevelName", LevelName);
			object.put("IsNianFei", IsNianFei);
			object.put("RID", RID);
			object.put("IsHide", IsHide);
			
			// Each picture is written with the key ID for PicID, matching what get_2 and get_3
			// read, so the whole list can be parsed back.
			JSONArray mArray=new JSONArray();
			int count = PicList.size();
			for (int i = 0; i < count; i++) {
				JSONObject tObject=new JSONObject();
				PicBean mBean=PicList.get(i);
				tObject.put("ID", mBean.PicID);
				tObject.put("SmallPicUrl", mBean.SmallPicUrl);
				tObject.put("BigPicUrl", mBean.BigPicUrl);
				tObject.put("FileLen", mBean.FileLen);  
				tObject.put("FileType", mBean.FileType);
				mArray.put(tObject);
			}
			object.put("PicList", mArray);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static List<UserDynamicBean> getListFromJSONArray(String info) {
		// If parsing fails partway, the exception is printed and the entries parsed before it are
		// returned; a string that is not a JSON array gives an empty list.
		List<UserDynamicBean> mList = new LinkedList<UserDynamicBean>();
		try {
			JSONArray array = null;
			array = new JSONArray(info);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				UserDynamicBean bean = get_2(array.getJSONObject(i));
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	public static UserDynamicBean get_2(JSONObject temp) throws JSONException{
		UserDynamicBean bean = new UserDynamicBean();
		// RID is read as a long while ID is an int, and longID here is just ID widened; get_3
		// instead reads a separate longID key.
		bean.RID = temp.optLong("RID");
		bean.ID = temp.optInt("ID");
		bean.UID = temp.optInt("UID");
		bean.longID = ((long)bean.ID);
			bean.Nickname = temp.optString("Nickname");
			bean.IconPicUrl = temp.optString("IconPicUrl");
			bean.BigPicUrl = temp.optString("BigPicUrl");
			bean.Sex = temp.optInt("Sex");
			bean.LikeNum = temp.optInt("LikeNum");
			// Mood is read only here, not in get_3, while RepostNum, SinaCreateTime, ZoneName and
			// SinaDynamicID are read only in get_3.
			bean.Mood = temp.optInt("Mood");
			bean.PopularityNum = temp.optInt("PopularityNum");
			bean.WealthNum = temp.optInt("WealthNum");
			bean.PointsNum = temp.optInt("PointsNum");
			bean.ReviewNUm = temp.optInt("ReviewNUm");
			bean.DynamicStatus = temp.optInt("DynamicStatus");
			bean.Msg = temp.optString("Msg");
			
			bean.LikeStatus = temp.optInt("LikeStatus");
			bean.LoverNum = temp.optInt("LoverNum");
			bean.IsLove = temp.optString("IsLove");
			bean.QuanID = temp.optInt("QuanID");
			bean.QuanName = temp.optString("QuanName");
			bean.RoleType = temp.optInt("RoleType");
			bean.RankType = temp.optInt("RankType");
			bean.LevelCode = temp.optString("LevelCode");
			bean.LevelName = temp.optString("LevelName");
			bean.IsNianFei = temp.optInt("IsNianFei");
	
			// PicList is required; getJSONArray throws when it is absent, and that exception
			// leaves this method.
			JSONArray array = temp.getJSONArray("PicList");
			int count = array.length();
			LogUtil.v("userdynamicbean", "--------count = " + count + "  name = " + bean.Nickname);
				for (int j = 0; j < count; j++) {
					JSONObject temp_j = array.getJSONObject(j);
					PicBean mBean = new PicBean();
					mBean.PicID = temp_j.optInt("ID");
					mBean.SmallPicUrl = temp_j.optString("SmallPicUrl");
					mBean.BigPicUrl = temp_j.optString("BigPicUrl");
					mBean.FileLen = temp_j.optInt("FileLen");
					mBean.FileType = temp_j.optInt("FileType");
					// Every entry goes into PicList, but FileType 7 entries go to voiceBean
					// instead of PicLists. For types 1, 7, 1, PicList has 3 entries, PicLists has
					// 2, and voiceBean is the second entry.
					if(mBean.FileType!=7){
						bean.PicLists.add(mBean);
					}
					bean.PicList.add(mBean);
					if (mBean.FileType == 7) {
						bean.voiceBean = mBean;
					}
				}

			bean.ShopID = temp.optInt("ShopID");
			bean.ShopZoneID = temp.optInt("ShopZoneID");
			bean.ShopName = temp.optString("ShopName");
			bean.Address = temp.optString("Address");
			// optLong gives 0 when CreateDate is absent, so the boxed field is never null after
			// get_2.
			bean.CreateDate = temp.optLong("CreateDate");
		return bean;
	}

	public static UserDynamicBean get_3(String info) {
		UserDynamicBean bean = null;
		try {
			final JSONObject object = new JSONObject(info);
			bean = new UserDynamicBean();
			bean.RID = object.optLong("RID");
			bean.ID = object.optInt("ID");
			bean.UID = object.optInt("UID");
			bean.DynamicStatus = object.optInt("DynamicStatus");
			bean.Nickname = object.optString("Nickname");
			bean.IconPicUrl = object.optString("IconPicUrl");
			bean.BigPicUrl = object.optString("BigPicUrl");
			bean.PopularityNum = object.optInt("PopularityNum");
			bean.PointsNum = object.optInt("PointsNum");
			bean.WealthNum = object.optInt("WealthNum");
			bean.LikeNum = object.optInt("LikeNum");
			bean.Msg = object.optString("Msg");
			bean.ShopID = object.optInt("ShopID");
			bean.ShopZoneID = object.optInt("ShopZoneID");
			bean.ShopName = object.optString("ShopName");
			bean.Address = object.optString("Address");
			bean.CreateDate = object.optLong("CreateDate");
			bean.RepostNum = object.optInt("RepostNum");
			bean.ReviewNUm = object.optInt("ReviewNUm");
			bean.SinaCreateTime = object.optString("SinaCreateTime");
			bean.longID = object.optLong("longID");
			bean.ZoneName = object.optString("ZoneName");
			bean.Sex = object.optInt("Sex");
			bean.sinaDynamicID = object.optLong("SinaDynamicID");
			bean.LikeStatus = object.optInt("LikeStatus");
			bean.LoverNum = object.optInt("LoverNum");
			bean.IsLove = object.optString("IsLove");
			bean.QuanID = object.optInt("QuanID");
			bean.QuanName = object.optString("QuanName");
			bean.RoleType = object.optInt("RoleType");
			bean.RankType = object.optInt("RankType");
			bean.LevelCode = object.optString("LevelCode");
			bean.LevelName = object.optString("LevelName");
			bean.IsNianFei = object.optInt("IsNianFei");

			// PicList is required here too, but a missing array is caught below and the method
			// returns null.
			final JSONArray array = object.getJSONArray("PicList");
			final int count = array.length();
			for (int i = 0; i < count; i++) {
				final JSONObject temp = array.getJSONObject(i);
				PicBean picBean = new PicBean();
				picBean.PicID = temp.optInt("ID");
				// Explicit JSON null URLs are skipped, so the PicBean field keeps its default.
				if (!temp.isNull("SmallPicUrl")) {
					picBean.SmallPicUrl = temp.optString("SmallPicUrl");
				}
				if (!temp.isNull("BigPicUrl")) {
					picBean.BigPicUrl = temp.optString("BigPicUrl");
				}
				picBean.FileLen = temp.optInt("FileLen");
				picBean.FileType = temp.optInt("FileType");
				bean.PicList.add(picBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
