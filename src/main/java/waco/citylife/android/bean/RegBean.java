/*
 * Carries registration fields. get parses them from a JSON string, and toString writes them back
 * as JSON, passing each string through StringUtil.getFilterString.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegBean {

    public String Account;
    public String Password;
    public String NickName;
    // 0 女 1男
    public int Sex = -1;

    /**
     * Tag holds the fully qualified class name.
     */
    public final static String Tag = RegBean.class.getName();

    /**
     * Unlike the partial beans elsewhere, any parse failure or any missing key among the four
     * returns null, discarding the partly filled bean. Callers must check for null.
     */
    public static RegBean get(String data) {
        RegBean bean = null;

        try {

            bean = new RegBean();
            JSONObject object = new JSONObject(data);
            bean.Account = object.getString("Account");
            bean.Password = object.getString("Password");
            bean.NickName = object.getString("NickName");
            bean.Sex = object.getInt("Sex");

        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }

        return bean;
    }

    @Override
    public String toString() {

        JSONObject object = new JSONObject();
        try {
            object.put("Account", StringUtil.getFilterString(Account));
            object.put("Password", StringUtil.getFilterString(Password));
            object.put("NickName", StringUtil.getFilterString(NickName));
            object.put("Sex", Sex);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }
}
