/*
 * Describes a task with its name, rewards, button text, gift and share links, parsed from a single
 * JSON object.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TaskBean implements Serializable{

	/**任务名*/
	public String TaskName;
	/**任务编号*/
	public int TaskId = 0;
	/**完成任务获得荣誉值*/
	public int TaskAwardPopularity = 0;
	/**完成任务获得金币*/
	public int TaskAwardGold = 0;
	/**按钮文字*/
	public String ButtonText = "";
	/**描述*/
	public String IfYouCanGet = "";
	/**任务详情*/
	public String TaskDetail = "";
	/**获奖*/
	public int TaskAwardGift = 0;
	/**如果有奖品要显示的图*/
	public String TaskAwardGiftUrl = "";
	/**奖品名*/
	public String GiftName = "";
	/**点击分享要跳转的网页*/
	public String ShareUrl = "";
	/**分享时的图*/
	public String SharePicUrl = "";
	
	/**任务图标*/
	public String TaskIconUrl = "";
	
	
	/**
	 * Every field is read with an opt getter, so a missing key replaces the field default with 0
	 * or "". For example, an absent TaskName becomes "" instead of null. A null obj throws
	 * NullPointerException on the first read. That exception is caught, and a bean with default
	 * fields is returned.
	 */
	public static TaskBean get(JSONObject obj){
		TaskBean bean = new TaskBean();
		try{
			bean.TaskName= obj.optString("TaskName");
			bean.TaskId= obj.optInt("TaskId");
			bean.TaskAwardPopularity= obj.optInt("TaskAwardPopularity");
			bean.TaskAwardGold= obj.optInt("TaskAwardGold");
			bean.ButtonText= obj.optString("ButtonText");
			bean.IfYouCanGet= obj.optString("IfYouCanGet");
			bean.TaskDetail= obj.optString("TaskDetail");
			bean.TaskAwardGift= obj.optInt("TaskAwardGift");
			bean.TaskAwardGiftUrl= obj.optString("TaskAwardGiftUrl");
			bean.GiftName = obj.optString("GiftName");
			bean.ShareUrl = obj.optString("ShareUrl");
			bean.SharePicUrl = obj.optString("SharePicUrl");
			bean.TaskIconUrl = obj.optString("TaskIconUrl");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bean;
	}
	
	
}
