/*
 * Logs in through User/Login, with the account, password and a hidden-or-normal Action flag. On
 * success, the reply's UserInfo, UserHobbies and UserVipLevelPower build a UserBean, which is
 * stored with SessionID and PerfectDegree in UserSessionManager and saved to shared preferences.
 * On error, only the in-memory user info is cleared.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.util.SharePrefs;

/**
 * 登录接口
 */
public class SyncLoginFetch extends NewBaseFetch {

    /**
     * Sent as the Action parameter: 1 for a hidden login, 2 for a normal one.
     */
    public static final int ACITON_HIDE_LOGIN = 1;
    public static final int ACITON_LOGIN = 2;

    @Override
    public void sendSuccessMessage(String data) {
        try {
            JSONObject info = new JSONObject(data);
            JSONObject object = info.getJSONObject("UserInfo");
            JSONArray hobArray = info.getJSONArray("UserHobbies");
            // A missing UserVipLevelPower gives null here. A missing UserInfo, UserHobbies,
            // Ismenber or SessionID throws instead, is caught, and stores nothing.
            JSONObject vipArray = object.optJSONObject("UserVipLevelPower");
            UserBean bean = UserBean.parseJSONObject(object.getInt("Ismenber"), object, hobArray, vipArray);
            // optDouble without a fallback yields NaN when PerfectDegree is absent.
            initPrefs(bean, object.getString("SessionID"), object.optDouble("PerfectDegree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: setUserInfo must run before getUserInfo().UID is read, and the session is set
     * before it is read back for saving. The login type is always saved as 0.
     */
    private void initPrefs(UserBean bean, String sid, double perfectDegree) {
        UserSessionManager.setUserInfo(bean);
        UserSessionManager.setSessionID(sid);
        UserSessionManager.setPerfectDegree(perfectDegree);
        SharePrefs.set(SystemConst.appContext, "key_user_detailinfo", bean.toString());
        SharePrefs.set(SystemConst.appContext, "key_user_uid", UserSessionManager
                .getUserInfo().UID);
        SharePrefs.set(SystemConst.appContext, "key_login_type", 0);
        SharePrefs.set(SystemConst.appContext, "key_sessionID", UserSessionManager.getSessionID());
    }

    @Override
    public void sendErrorMessage(Throwable error) {
        UserSessionManager.UserInfo = null;
    }

    public void setParams(String account, String pwd, boolean hidden) {
        mParam.clear();
        mParam.put("Account", account);
        mParam.put("Pwd", pwd);
        if (hidden) {
            mParam.put("Action",
                    String.valueOf(SyncLoginFetch.ACITON_HIDE_LOGIN));
        } else {
            mParam.put("Action", String.valueOf(SyncLoginFetch.ACITON_LOGIN));
        }
    }

    @Override
    protected void parse(JSONObject object) throws Exception {

    }

    @Override
    protected void setUrlParse(UrlParse urlParse) {
        urlParse.appendRegion("User").appendRegion("Login");
    }

    @Override
    protected void solveErrorWithErorCode(int error) {
    }


}
