/*
 * Holds one product evaluation parsed from server JSON, with an optional reply and a list of
 * attached pictures. getBean(String) parses the text and hands the object to getBean(JSONObject).
 * That method reads the flat fields leniently with opt reads, then reads the nested
 * EvaluationReview object and the PicList array. getListFormJSONArray applies the same parser to
 * each array element. toString writes only the flat fields back, so the reply and the pictures are
 * lost in a round trip through toString and getBean.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论翻页
 * 
 */
public class EvaluationBean {

	public int ProductID;//产品id

	public String ProductName;// 产品名称

	public int ProductOrderID;// 产品规格id

	public String ProductOrder;// 产品规格

	public String AddDate;// 时间

	public int Evaluation;// 评价（好中差）

	public String EvaluationDesc;// 评价描述

	public String EvaluationContent;// 评价内容

	public int BuyerUID;

	public String BuyerName;

	public String BuyerPicUrl;
	
	/**
	 * Stays null when the source object has no EvaluationReview key or holds JSON null there.
	 */
	public EvaluationReviewBean mExBean; // 扩展信息
	
	/**
	 * Starts empty, is never null, and is filled in source order by getBean(JSONObject).
	 */
	public ArrayList<PicBean> PicList = new ArrayList<PicBean>();

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("ProductID", this.ProductID);
			obj.put("ProductName", this.ProductName);
			obj.put("ProductOrderID", this.ProductOrderID);
			obj.put("ProductOrder", this.ProductOrder);
			obj.put("AddDate", this.AddDate);
			obj.put("Evaluation", this.Evaluation);
			obj.put("EvaluationDesc", this.EvaluationDesc);
			obj.put("EvaluationContent", this.EvaluationContent);
			obj.put("BuyerUID", this.BuyerUID);
			obj.put("BuyerName", this.BuyerName);
			obj.put("BuyerPicUrl", this.BuyerPicUrl);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 用JSON字符串解析评价
	 */
	public static EvaluationBean getBean(String info) {
		// If info is not valid JSON, the exception is caught and this empty bean is returned, with
		// zero ids and null strings, never null.
		EvaluationBean bean = new EvaluationBean();
		try {
			JSONObject obj = new JSONObject(info);
			bean = getBean(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	public static EvaluationBean getBean(JSONObject obj) {
		EvaluationBean bean = new EvaluationBean();
		// optInt and optString give 0 and an empty string for absent keys, so these reads never
		// throw.
		bean.ProductID = obj.optInt("ProductID");
		bean.ProductName = obj.optString("ProductName");
		bean.ProductOrderID = obj.optInt("ProductOrderID");
		bean.ProductOrder = obj.optString("ProductOrder");
		bean.AddDate = obj.optString("AddDate");
		bean.Evaluation = obj.optInt("Evaluation");
		bean.EvaluationDesc = obj.optString("EvaluationDesc");
		bean.EvaluationContent = obj.optString("EvaluationContent");
		bean.BuyerUID = obj.optInt("BuyerUID");
		bean.BuyerName = obj.optString("BuyerName");
		bean.BuyerPicUrl = obj.optString("BuyerPicUrl");
		try {
			// isNull is true both for a missing key and for JSON null, so either case skips the
			// reply.
			if (!obj.isNull("EvaluationReview")) {
				JSONObject objEx = obj.getJSONObject("EvaluationReview");
				bean.mExBean = EvaluationReviewBean.getBean(objEx);
			}
			if (!obj.isNull("PicList")){
				JSONArray picArray = obj.getJSONArray("PicList");
				int pCount = picArray.length();
				for (int j=0;j<pCount;j++){
					// A non-object element here, or a non-object EvaluationReview, throws; the
					// catch then ends parsing and keeps the pictures already added.
					JSONObject picobject = picArray.getJSONObject(j);
					PicBean mBean = new PicBean();
					
					// The picture id is read from the key ID, not PicID.
					mBean.PicID = picobject.optInt("ID");
					mBean.SmallPicUrl = picobject.optString("SmallPicUrl");
					mBean.BigPicUrl = picobject.optString("BigPicUrl");
					mBean.FileLen = picobject.optInt("FileLen");
					mBean.FileType = picobject.optInt("FileType");
					mBean.MP3Url = picobject.optString("MP3Url");
					
					bean.PicList.add(mBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return bean;
	}
	
	public static Collection<? extends EvaluationBean> getListFormJSONArray(String cacheConfigString) {
		
		// On invalid text or a non-object element, the catch returns the beans parsed so far,
		// possibly an empty list, never null.
		List<EvaluationBean> list = new LinkedList<EvaluationBean>();
		
		try {
			JSONArray array = new JSONArray(cacheConfigString);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				EvaluationBean bean = EvaluationBean.getBean(obj);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
