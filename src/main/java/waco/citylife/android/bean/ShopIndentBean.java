/*
 * Holds a shop introduction item's title, note and link, filled by getBean from a JSON object,
 * with empty strings for missing keys.
 */
package waco.citylife.android.bean;

import org.json.JSONObject;

/**
 * 门店介绍
 */
public class ShopIndentBean {

	/**
	 * 标题
	 */
	public String Title;
	/**
	 * 描述
	 */
	public String Note;
	/**
	 * 链接
	 */
	public String Url;
	
	
	
	   public static ShopIndentBean getBean(JSONObject mJsonObject) {
	        ShopIndentBean mBean = new ShopIndentBean();
	        mBean.Title = mJsonObject.optString("Title");
	        mBean.Note = mJsonObject.optString("Note");
	        mBean.Url = mJsonObject.optString("Url");
	        return mBean;
	    }

}
