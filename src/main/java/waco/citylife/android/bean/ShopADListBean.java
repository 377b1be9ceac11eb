/*
 * Holds one rotating ad entry plus a shop's WeChat public-account details. coverfromString fills
 * the ad fields from a JSON string, and toString writes both the ad and the WeChat fields back out
 * as JSON.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公众号轮显内容
 */
public class ShopADListBean {

    public int Icon;
    public String IconUrl;
    public String ADUrl;
    public int sortid;
    public String title;

    // 商家微信公众号
    public String WeChatRemain;
    public String WeChatLogo;
    public String WeChatDesc;

    /**
     * Null fields are dropped by put, so a bean built by coverfromString serializes without the
     * WeChat keys.
     */
    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Icon", Icon);
            obj.put("IconUrl", IconUrl);
            obj.put("ADUrl", ADUrl);
            obj.put("sortid", sortid);
            obj.put("title", title);
            obj.put("WeChatDesc", WeChatDesc);
            obj.put("WeChatLogo", WeChatLogo);
            obj.put("WeChatRemain", WeChatRemain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Null data returns a bean with defaults. Otherwise keys are read in order, and the first
     * missing one is logged and leaves it and the later fields unset: a missing sortid leaves
     * sortid 0 and title null.
     */
    public static ShopADListBean coverfromString(String data) {
        ShopADListBean adbean = new ShopADListBean();
        try {
            if (data != null) {
                JSONObject obj = new JSONObject(data);
                adbean.Icon = obj.getInt("Icon");
                adbean.IconUrl = obj.getString("IconUrl");
                adbean.ADUrl = obj.getString("ADUrl");
                // The keys sortid and title are lower case, unlike the capitalized keys above.
                adbean.sortid = obj.getInt("sortid");
                adbean.title = obj.getString("title");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return adbean;
    }
}
