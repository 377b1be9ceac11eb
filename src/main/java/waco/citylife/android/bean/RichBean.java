/*
 * Models one entry of a wealth ranking. get(String) parses text and delegates to get(JSONObject),
 * and getListFormJSONArray applies the object version to each array element. toString serializes
 * the displayed fields back to JSON.
 */
package waco.citylife.android.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 土豪榜数据类
 *
 */
public class RichBean {

    public RichBean() {
    }

    public int UID;
    public String Nickname;
    public String IconPicUrl;
    // 0 离线
    // 1在线
    public int IsOnline;
    /**
     * Starting from an empty string keeps toString from dropping the Signature key when no value
     * was set.
     */
    public String Signature = "";
    public int Constellation;
    public int Age;
    public int Mood;
    // 0 女 1男
    public int Sex;
    // 财富值数字
    public int WealthNum = 0;
    /**
     * ZoneID is neither read by get nor written by toString, so it stays 0 unless set directly.
     */
    public int ZoneID;

    /**
     * Writes ten fields; ZoneID is left out.
     */
    @Override
    public String toString() {

        JSONObject object = new JSONObject();
        try {
            object.put("UID", UID);
            object.put("Nickname", Nickname);
            object.put("IconPicUrl", IconPicUrl);
            object.put("IsOnline", IsOnline);
            object.put("Signature", Signature);
            object.put("Constellation", Constellation);
            object.put("Age", Age);
            object.put("Mood", Mood);
            object.put("Sex", Sex);
            object.put("WealthNum", WealthNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns null when the text is not a JSON object, so callers must check before use.
     */
    public static RichBean get(String data) {
        RichBean bean = null;
        try {
            JSONObject object = new JSONObject(data);
            bean = get(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * All lookups are opt calls, so nothing here throws; missing keys give 0 or an empty string.
     */
    public static RichBean get(JSONObject object) throws JSONException {
        RichBean bean;
        bean = new RichBean();
        bean.UID = object.optInt("UID");

        bean.Nickname = object.optString("Nickname");
        bean.IconPicUrl = object.optString("IconPicUrl");
        bean.IsOnline = object.optInt("IsOnline");
        bean.Signature = object.optString("Signature");
        bean.Constellation = object.optInt("Constellation");
        bean.Age = object.optInt("Age");
        bean.Mood = object.optInt("Mood");

        bean.Sex = object.optInt("Sex");
        bean.WealthNum = object.optInt("WealthNum");

        return bean;
    }

    /**
     * A malformed string yields an empty list, and a non-object element ends the loop with the
     * beans collected so far.
     */
    public static List<RichBean> getListFormJSONArray(String info) {
        List<RichBean> list = new LinkedList<RichBean>();

        try {
            JSONArray array = new JSONArray(info);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);

                RichBean bean = get(obj);
                list.add(bean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
