/*
 * Decides whether a chat message contains a configured sensitive keyword and which tip to show for
 * it. The keyword lists and tips are kept in shared preferences. ChatSensitiveBean fills them
 * through the setters, and getChatSensitive reads them back through the getters and tests each
 * list with CheckSensitive. One instance is shared process-wide and keeps the context passed on
 * the first request.
 */
package waco.citylife.android.data;

import android.content.Context;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.util.SharePrefs;

public class MsgChatCheckUtil {
	
	static MsgChatCheckUtil instance;
	public static MsgChatCheckUtil getInstance(Context context){
   		if(instance == null){
   			instance = new MsgChatCheckUtil(context);
   		}
   		return instance;
   	}
	
	Context context;
	public MsgChatCheckUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * 返回提示信息
	 * @param msg 需要检测的信息
	 * @return 返回为空是正常信息 反之则可提示
	 */
	public String getChatSensitive(String msg){
		String info = "";
		boolean ischeck = false;
		if(StringUtil.isEmpty(msg)){
			return info;
		}
		
		
		// The general list is tried before the pay list, so a message matching both gets the
		// general tip. An empty result means no match or no stored lists.
		ischeck = CheckSensitive(msg, getChatKeyWord());
		if(ischeck){
			info = getChatTipInfo();
			return info;
		}
		
		ischeck = CheckSensitive(msg, getChatPayKeyWord());
		if(ischeck){
			info = getChatPayTipInfo();
			return info;
		}
		
		info = "";
		
		return info;
	}

	/**
	 * Preference keys: each setter and its matching getter must use the same key, and an unset key
	 * reads back as an empty string.
	 */
	final String prefs_chatpay_keyword = "prefs_chatpay_keyword";
	final String prefs_chat_keyword = "prefs_chat_keyword";
	final String prefs_chatpay_tip = "prefs_chatpay_tip";
	final String prefs_chat_tip = "prefs_chat_tip";
	
	public void setChatKeyWord(String s){
		SharePrefs.set(context,prefs_chat_keyword, s);
	}
	public void setChatPayKeyWord(String s){
		SharePrefs.set(context,prefs_chatpay_keyword, s);
	}
	public void setChatTipInfo(String s){
		SharePrefs.set(context,prefs_chat_tip, s);
	}
	public void setChatPayTipInfo(String s){
		SharePrefs.set(context,prefs_chatpay_tip, s);
	}
	
	public String getChatKeyWord(){
		return SharePrefs.get(context,prefs_chat_keyword, "");
	}
	public String getChatPayKeyWord(){
		return SharePrefs.get(context, prefs_chatpay_keyword,"");
	}
	public String getChatTipInfo(){
		return SharePrefs.get(context, prefs_chat_tip,"");
	}
	public String getChatPayTipInfo(){
		return SharePrefs.get(context, prefs_chatpay_tip,"");
	}
	
	/**
	 * Splits senStr at commas and returns true if checkStr contains any segment. Only segments
	 * followed by a comma count: "a,b," gives a and b, while "a,b" gives only a. An empty segment,
	 * as in "a,,", matches every non-empty message.
	 */
	public static boolean CheckSensitive(String checkStr, String senStr) {
		boolean res = false;
		if(StringUtil.isEmpty(checkStr) || StringUtil.isEmpty(senStr)){
			return res;
		}
		List<String> mList = new ArrayList<String>();
		if (StringUtil.isEmpty(senStr) == false) {
			String mStr = "";
			int tempstart = 0;
			int length = senStr.length();
			for (int i = 0; i < length; i++) {
				if (senStr.charAt(i) == ',') {
					mStr = senStr.substring(tempstart, i);
					mList.add(mStr);
					if (tempstart + 1 < length) {
						tempstart = i + 1;
					}
				}
			}
		}
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			String cs = mList.get(i);
			// This is a plain case-sensitive substring test, and the first hit ends the scan.
			if(checkStr.contains(cs)){ 
				//包含敏感字段时候检查结果
				return true;
			} 
		}
		return res;
	}
}
