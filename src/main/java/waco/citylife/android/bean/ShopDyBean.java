/*
 * Models one shop update entry with author, message and picture fields. get builds it from JSON,
 * toString writes it back with the same eight keys, and initDataFromJSONArray reads a whole array
 * through get.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDyBean {
    public int ID;
    public int UID;
    public String Nickname;
    public String IconPicUrl;
    public int Sex;
    public String Msg;
    public String PicUrl;
    public int ShopID;

    /**
     * 转换成String类型
     */
    @Override
    public String toString() {
        // Because the keys match get, get(new JSONObject(toString())) restores the bean. Null
        // strings are dropped by put and come back as empty strings.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ID", ID);
            obj.put("UID", UID);
            obj.put("Nickname", Nickname);
            obj.put("IconPicUrl", IconPicUrl);
            obj.put("Sex", Sex);
            obj.put("Msg", Msg);
            obj.put("PicUrl", PicUrl);
            obj.put("ShopID", ShopID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
    /**
     * 获取商铺动态的信息
     */
    public static ShopDyBean get(JSONObject obj) {
        ShopDyBean bean = new ShopDyBean();
        // opt lookups never throw here: missing numbers become 0 and missing strings empty, so get
        // never returns null.
        bean.ID = obj.optInt("ID");
        bean.UID = obj.optInt("UID");
        bean.Nickname = obj.optString("Nickname");
        bean.IconPicUrl = obj.optString("IconPicUrl");
        bean.Sex = obj.optInt("Sex");
        bean.Msg = obj.optString("Msg");
        bean.PicUrl = obj.optString("PicUrl");
        bean.ShopID = obj.optInt("ShopID");
        return bean;
    }  
    /**
     * 获取商铺动态列表
     */
    public static List<ShopDyBean> initDataFromJSONArray(JSONArray array)
            throws JSONException {
        JSONObject mJsonObject = null;
        List<ShopDyBean> mList = new ArrayList<ShopDyBean>();
        ShopDyBean mInfoBean = null;

        int mArraylength = array.length();
        for (int i = 0; i < mArraylength; i++) {
            // A non-object element makes getJSONObject throw and ends the whole list. Because get
            // never returns null, every other element is added.
            mJsonObject = array.getJSONObject(i);
            mInfoBean = get(mJsonObject);
            if(mInfoBean!=null)
            	mList.add(mInfoBean);
           
        }
        return mList;
    }
    
}
