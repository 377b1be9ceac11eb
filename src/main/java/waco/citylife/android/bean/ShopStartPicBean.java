/*
 * Holds a picture entry with its image link, the long values sDate and eDate, its size, time
 * values and zone. toString writes it and getfromSting reads it back under the same keys.
 */
package waco.citylife.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopStartPicBean {

    public String imgurl;
    public long sDate;
    public long eDate;
    public int id;
    public int PicID;
    public int PicWidth;
    public int PicHeight;
    public int StartTime;
    public int EndTime;
    public int ZoneID;

    public ShopStartPicBean() {

    }

    @Override
    public String toString() {
        JSONObject mObject = new JSONObject();
        try {
            // A null imgurl is left out. getfromSting then stops at its first key and returns a
            // bean with every field at its default.
            mObject.put("imgurl", imgurl);
            mObject.put("sDate", sDate);
            mObject.put("eDate", eDate);
            mObject.put("id", id);
            mObject.put("PicID", PicID);
            mObject.put("PicHeight", PicHeight);
            mObject.put("PicWidth", PicWidth);
            mObject.put("StartTime", StartTime);
            mObject.put("EndTime", EndTime);
            mObject.put("ZoneID", ZoneID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObject.toString();
    }

    public static ShopStartPicBean getfromSting(String info) {
        ShopStartPicBean bean = new ShopStartPicBean();
        try {
            JSONObject obj = new JSONObject(info);
            // Every key uses a get lookup, so the first missing or mistyped key stops parsing.
            // Fields read before it keep their values, the rest stay 0 or null, and a bean is
            // still returned.
            bean.imgurl = obj.getString("imgurl");
            bean.sDate = obj.getLong("sDate");
            bean.eDate = obj.getLong("eDate");
            bean.id = obj.getInt("id");
            bean.PicID = obj.getInt("PicID");
            bean.PicWidth = obj.getInt("PicWidth");
            bean.PicHeight = obj.getInt("PicHeight");
            bean.StartTime = obj.getInt("StartTime");
            bean.EndTime = obj.getInt("EndTime");
            bean.ZoneID = obj.getInt("ZoneID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

}
