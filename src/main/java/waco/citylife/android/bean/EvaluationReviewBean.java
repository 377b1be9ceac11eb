/*
 * Holds one reply to an evaluation, read from JSON leniently and written back by toString under
 * the same four keys.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationReviewBean {
	
	public int ID;
	
	public int EvaluationID;
	
	public String ReviewContent;//回复内容

	public String AddDate;// 时间

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("ID", this.ID);
			obj.put("EvaluationID", this.EvaluationID);
			obj.put("ReviewContent", this.ReviewContent);
			obj.put("AddDate", this.AddDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 用JSON字符串解析评价回复
	 */
	public static EvaluationReviewBean getBean(String info) {
		// Invalid JSON text is caught and this empty bean is returned, so callers never get null.
		EvaluationReviewBean bean = new EvaluationReviewBean();
		try {
			JSONObject obj = new JSONObject(info);
			bean = getBean(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	public static EvaluationReviewBean getBean(JSONObject obj) {
		EvaluationReviewBean bean = new EvaluationReviewBean();
		// Missing keys become 0 or an empty string rather than raising an error.
		bean.ID = obj.optInt("ID");
		bean.EvaluationID = obj.optInt("EvaluationID");
		bean.ReviewContent = obj.optString("ReviewContent");
		bean.AddDate = obj.optString("AddDate");
		
		return bean;
	}

}
