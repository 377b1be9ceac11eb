/*
 * Parses trend details from JSON into DetailTrendsBean, splitting each entry's attachments by file
 * type into a picture list and a single voice entry. Both list builders read a JSON array element
 * by element through get. They stop at the first element that fails and return what was parsed
 * before it. toString writes the scalar fields plus PicList through DetailTrendPicBean.toObj but
 * not voiceBean, so reparsing that text restores the pictures and loses the voice entry.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 动态详情bean类
 * 
 * @param RID ： 动态id
 * @param SourcePicUrl : 原文头像地址
 * @param SourceTitle ： 原文名字
 * @param SourceUrl: 原文地址
 * @param MsgUrl : 原文内容链接
 * @param Msg : 原文消息内容
 * @param MsgType : 原文消息类型
 * @param CreateDate : 原文创建日期
 * */
public class DetailTrendsBean {
	
	public long RID;
	
	/**
	 * Starts empty and only get appends to it, so beans built directly have no pictures.
	 */
	public ArrayList<DetailTrendPicBean> PicList = new ArrayList<DetailTrendPicBean>();
	
	/**
	 * Stays null when the entry has no attachment of file type 7.
	 */
	public DetailTrendPicBean voiceBean;
	
	public String SourcePicUrl;
	
	public String SourceTitle;
	
	public String SourceUrl;
	
	public String MsgUrl;
	
	public String Msg;
	
	public int MsgType;
	
	public long CreateDate;
	
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("RID", RID);
			object.put("SourcePicUrl", SourcePicUrl);
			object.put("SourceTitle", SourceTitle);
			object.put("SourceUrl", SourceUrl);
			object.put("MsgUrl", MsgUrl);
			object.put("Msg", Msg);
			object.put("CreateDate", CreateDate);
			object.put("MsgType", MsgType);
			// Each picture is written as a JSON object, so the array reads back through get as
			// long as each picture keeps FileType 6.
			JSONArray mArray = new JSONArray();
			int count = PicList.size();
			for (int i = 0; i < count; i ++) {
				DetailTrendPicBean mBean = PicList.get(i);
				mArray.put(mBean.toObj());
			}
			object.put("PicList", mArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Bad text gives an empty list. After parsing, it behaves like the JSONArray overload below.
	 */
	public static List<DetailTrendsBean> getListFromJSONArray(String info) {
		List<DetailTrendsBean> mList = new LinkedList<DetailTrendsBean>();
		try {
			JSONArray array = new JSONArray(info);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				DetailTrendsBean bean = DetailTrendsBean.get(obj);
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public static List<DetailTrendsBean> getListFromJSONArray(JSONArray array) {
		List<DetailTrendsBean> mList = new LinkedList<DetailTrendsBean>();
		try {
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				DetailTrendsBean bean = DetailTrendsBean.get(obj);
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	
	/**
	 * Scalar fields use opt getters, but PicList is required. getJSONArray throws JSONException
	 * when it is missing; the exception reaches the caller, and inside the list builders it ends
	 * the list.
	 */
	public static DetailTrendsBean get(JSONObject temp) throws JSONException {
		DetailTrendsBean bean = new DetailTrendsBean();
		bean.RID = temp.optLong("RID");
		bean.SourcePicUrl = temp.optString("SourcePicUrl");
		bean.SourceTitle = temp.optString("SourceTitle");
		bean.SourceUrl = temp.optString("SourceUrl");
		bean.MsgUrl = temp.optString("MsgUrl");
		bean.Msg = temp.optString("Msg");
		bean.CreateDate = temp.optLong("CreateDate");
		bean.MsgType = temp.optInt("MsgType");
		JSONArray picArray = temp.getJSONArray("PicList");
		int pCount = picArray.length();
		for (int j = 0; j < pCount; j++) {
			JSONObject picobject = picArray.getJSONObject(j);
			DetailTrendPicBean mBean = DetailTrendPicBean.get(picobject);
			// 类型 6 放入图片列表，类型 7 作为语音
			if (mBean.FileType == 6) {
				bean.PicList.add(mBean);
			} else if (mBean.FileType == 7) {
				// With several type-7 attachments, each one overwrites the previous, so only the
				// last in array order is kept. For example, types 6, 7, 6, 7 give two pictures and
				// the second voice entry.
				bean.voiceBean = mBean;
			}
		}
		return bean;
	}
	
}
