/*
 * Holds one visitor entry that is read from and written to JSON text. getListFromJSONArray parses
 * a string as an array and hands each element to get, which fills the fields with lenient opt
 * lookups. toString writes the fields back out as a JSON object string, and Serializable lets
 * beans be passed whole.
 */
package waco.citylife.android.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentVisitorBean implements Serializable {

    /**
     * Fixes the serialized form's version, so stored or passed instances need a matching value to
     * deserialize.
     */
    private static final long serialVersionUID = 5L;
    public static final String Tag = "RecentVisitorBean";
    public int UID;
    public String IconPicUrl;
    // 昵称
    public String Nickname;
    public int Age;
    public int Sex;
    public int Distance;
    public String AddDateDesc;
    public String Signature;

    /**
     * put with a null value drops the key, so a bean whose strings are unset yields JSON without
     * IconPicUrl, Nickname and so on.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("UID", UID);
            object.put("IconPicUrl", IconPicUrl);
            object.put("Nickname", Nickname);
            object.put("Sex", Sex);
            object.put("Age", Age);
            object.put("Signature", Signature);
            object.put("AddDateDesc", AddDateDesc);
            object.put("Distance", Distance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The whole parse shares one try block. A malformed string gives an empty list, and a
     * non-object element stops the loop and keeps the beans built before it. For an array of three
     * with a number second, one bean is returned.
     */
    public static List<RecentVisitorBean> getListFromJSONArray(String data) {
        List<RecentVisitorBean> mList = new LinkedList<>();

        try {
            JSONArray array = new JSONArray(data);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                RecentVisitorBean bean = get(array.getJSONObject(i));
                mList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Every lookup is an opt call, so missing keys give 0 for ints and an empty string for strings
     * instead of an exception.
     */
    public static RecentVisitorBean get(JSONObject object) throws JSONException {
        RecentVisitorBean bean = new RecentVisitorBean();
        bean.UID = object.optInt("UID");
        bean.Nickname = object.optString("NickName");
        bean.IconPicUrl = object.optString("IconPicUrl");
        bean.Age = object.optInt("Age");
        bean.Sex = object.optInt("Sex");
        bean.Distance = object.optInt("Distance");
        bean.Signature = object.optString("Signature");
        bean.AddDateDesc = object.optString("AddDateDesc");
        return bean;
    }

}
