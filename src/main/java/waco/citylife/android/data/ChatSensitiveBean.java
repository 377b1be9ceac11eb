/*
 * Parses server JSON into keyword and tip pairs, and stores the first two entries of a keyword
 * list in MsgChatCheckUtil's preferences, where later message checks read them. The string form of
 * getBeanList unwraps the "ChatKeyWordList" array and hands it to the array form, which does the
 * storing. toString writes the same two keys that getBean reads, so its output parses back to an
 * equal bean.
 */
package waco.citylife.android.data;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSensitiveBean {
	private static final String TAG="ChatSensitiveBean";
	public String KeyWords = "";//关键字列表
	public String Title = "";//提示内容字段

	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("KeyWords", KeyWords);
			obj.put("Title", Title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * On malformed JSON the error is printed and a bean with both fields empty is returned, never
	 * null.
	 */
	public static ChatSensitiveBean getBean(String info){
		ChatSensitiveBean bean=new ChatSensitiveBean();
		try {
			JSONObject obj=new JSONObject(info);
			bean=getBean(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	public static ChatSensitiveBean getBean(JSONObject obj){
		ChatSensitiveBean bean=new ChatSensitiveBean();
		// optString returns an empty string for a missing key, so absent fields stay empty instead
		// of throwing.
		bean.KeyWords = obj.optString("KeyWords");
		bean.Title = obj.optString("Title");
		return bean;
	}
	
	  /**
	   * Returns nothing: its only effect is the storing done by the array form. A missing or null
	   * list leaves the stored values unchanged.
	   */
	  public static void getBeanList(String arrayStr){
		  try {
			JSONObject obj=new JSONObject(arrayStr);
			if(obj.isNull("ChatKeyWordList")){
				return ;
			}
			getBeanList(obj.getJSONArray("ChatKeyWordList"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  
	  }
	
	public static List<ChatSensitiveBean> getBeanList(JSONArray array){
		List<ChatSensitiveBean> list=new LinkedList<ChatSensitiveBean>();
		int length=array.length();
		try {
			for(int i=0;i<length;i++){
				JSONObject obj=array.getJSONObject(i);
				LogUtil.e(TAG, ""+obj.toString());
				ChatSensitiveBean bean=getBean(obj);
				// Position decides meaning. In a two-entry array, entry 0 is stored as the pay
				// list and entry 1 as the general list. Entries past index 1 are only returned.
				if(i==0){//保存支付敏感词
					MsgChatCheckUtil.getInstance(SystemConst.appContext).setChatPayKeyWord(bean.KeyWords);
					MsgChatCheckUtil.getInstance(SystemConst.appContext).setChatPayTipInfo(bean.Title);
				}
				if(i==1){//保存关键字敏感词
					MsgChatCheckUtil.getInstance(SystemConst.appContext).setChatKeyWord(bean.KeyWords);
					MsgChatCheckUtil.getInstance(SystemConst.appContext).setChatTipInfo(bean.Title);
				}
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
