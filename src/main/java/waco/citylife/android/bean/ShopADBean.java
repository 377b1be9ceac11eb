package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商家广告图
 */
public class ShopADBean {
    /**
     * Icon		int	广告图标	无	内容筛选，0-全部，1-市井热点，2-特价活动
     * IconUrl	string	图标内容	无	图标内容，图标地址或者文字（约定约束）
     * ADUrl	string	广告地址url	无
     * Time		int	显示时间	无	单位：秒
     */
    public int Icon;
    public String IconUrl;
    public String ADUrl;
    public int Time;

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Icon", Icon);
            obj.put("IconUrl", IconUrl);
            obj.put("ADUrl", ADUrl);
            obj.put("Time", Time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * A null or malformed data string yields a bean with defaults.
     */
    public static ShopADBean coverfromString(String data) {
        ShopADBean adbean = new ShopADBean();
        try {
            if (data != null) {
                JSONObject obj = new JSONObject(data);
                adbean.Icon = obj.getInt("Icon");
                adbean.IconUrl = obj.getString("IconUrl");
                adbean.ADUrl = obj.getString("ADUrl");
                adbean.Time = obj.getInt("Time");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return adbean;
    }

}
