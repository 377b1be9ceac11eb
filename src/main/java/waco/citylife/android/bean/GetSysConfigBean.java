/*
 * Turns a JSON array of name and value pairs into GetSysConfigBean objects and, while doing so,
 * pushes a few known settings out to shared preferences and static fields. getbean is the only
 * entry point. It refills the static mlist and returns that same list, so every caller shares one
 * list whose contents change on the next call. Besides the list, the entries named NTPTime2 and
 * NTPTime3 are kept in static fields, and the chat keyword entry is handed to ChatSensitiveBean.
 */
package waco.citylife.android.bean;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.data.ChatSensitiveBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.util.SharePrefs;

public class GetSysConfigBean {
    public String ConfigName;
    public String ConfigValue;
    /**
     * Shared by every call to getbean: it is cleared at the start of each parse, so a list
     * returned earlier is emptied and refilled by the next call.
     */
    public static List<GetSysConfigBean> mlist = new ArrayList<>();
    public static GetSysConfigBean NTPTime2,NTPTime3;
    /**
     * Parse errors are not caught, and getString throws when an entry lacks ConfigName or
     * ConfigValue; mlist then holds only the entries read before the failure.
     */
    public static List<GetSysConfigBean> getbean(String data) throws Exception {
        LogUtil.e("", "data:" + data);
        mlist.clear();
        GetSysConfigBean configbean;
        JSONArray array = new JSONArray(data);
         for (int i = 0; i < array.length(); i++) {
            JSONObject obj= array.getJSONObject(i);
            configbean = new GetSysConfigBean();
            configbean.ConfigName=obj.getString("ConfigName");
            configbean.ConfigValue=obj.getString("ConfigValue");

             // Only the exact value "Y" stores true; any other value, such as "y" or "N", stores
             // false.
             if (configbean.ConfigName.equals("IsQuanShow")) {
                 if (configbean.ConfigValue.equals("Y")) {
                     SharePrefs.set(SystemConst.appContext, "is_share_quan", true);
                 } else {
                     SharePrefs.set(SystemConst.appContext, "is_share_quan", false);
                 }
             }
             if (configbean.ConfigName.equals("ProductDefaultCity")) {
                 SharePrefs.set(SystemConst.appContext, "ProductDefaultCity", configbean.ConfigValue);
             }
             if (configbean.ConfigName.equals("TelHotlineDefaultCity")) {
                 SharePrefs.set(SystemConst.appContext, "TelHotlineDefaultCity", configbean.ConfigValue);
             }
             // NTPTime2 and NTPTime3 are set only when their entry appears, so a response without
             // them keeps the bean from an earlier call.
             if (configbean.ConfigName.equals("NTPTime2")) {
                NTPTime2=configbean;
             }
            if (configbean.ConfigName.equals("NTPTime3")) {
                NTPTime3=configbean;
            }
            // The keyword value is passed on to ChatSensitiveBean.getBeanList, and its return
            // value is not used here.
            if (configbean.ConfigName.equals("ChatKeyWordList")) {
                ChatSensitiveBean.getBeanList(configbean.ConfigValue);
            }
            mlist.add(configbean);
        }
        return mlist;
    }

}
