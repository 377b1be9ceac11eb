/*
 * Logs in with an account and password against User/SimpleLogin and stores the returned SessionID
 * in UserSessionManager and shared preferences. request sends asynchronously through a custom
 * callback that checks the server code, broadcasts a login alert or a blocked-account intent, and
 * reports a code to a Handler. requestSync sends the same request with this object as listener, so
 * the reply lands in sendSuccessMessage. requestSyncResult uses an inline listener that sets the
 * success field, which it then returns.
 */
package waco.citylife.android.fetch;

import android.content.Intent;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.FrozenRecordBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.FetcherParams;
import waco.citylife.android.net.INetCallback;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.net.NewNetFetcher;
import waco.citylife.android.net.UrlParamsHelp;
import waco.citylife.android.util.LogoutUtil;
import waco.citylife.android.util.SharePrefs;

public class SimpleLoginFetch extends BaseFetch implements NewNetFetcher.INetFetcher {

    /**
     * Reset to false by requestSyncResult, set true by its inline listener only when the server
     * Code is 0, and returned after requestSync.
     */
    boolean success;

    public void setParams(String account, String pwd) {
        mParam.clear();
        mParam.put("Account", account);
        mParam.put("Pwd", pwd);
    }

    @Override
    protected void parse(JSONObject object) throws Exception {
        getSuccessData(object);
    }

    @Override
    public void request(Handler handle) {
        NetFetcherImp transfer = new NetFetcherImp();
        UrlParse parse = new UrlParse("http://api.host.example/API/");
        parse.appendRegion("User").appendRegion("SimpleLogin");
        parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
        transfer.setUrlparse(parse);
        transfer.setCallBack(getDefaultCallback(handle));
        transfer.request();
    }

    /**
     * Replaces the base callback so that a successful login can also raise alert broadcasts and a
     * failed one can report a frozen account.
     */
    @Override
    protected INetCallback getDefaultCallback(final Handler handle) {

        return new INetCallback() {

            @Override
            public void callback(int error, String stream) {
                try {
                    // A negative transport code skips all JSON handling and reaches the handler
                    // unchanged.
                    if (error >= 0) {
                        JSONObject object = getErrorInfo(stream);
                        String mErrorDesc = object.getString("ErrorDesc");
                        // After getErrorInfo, the handler gets the server's code in mErrorCode
                        // instead of the transport code.
                        error = mErrorCode;
                        if (error == 0) {
                            // On success, a non-empty ErrorDesc other than "OK" (case ignored) is
                            // broadcast as an alert while the login still proceeds. For example,
                            // "ok" sends nothing.
                            if (!mErrorDesc.isEmpty() && !mErrorDesc.equalsIgnoreCase("OK")) {
                                Intent intent = new Intent("WACO.CITYLIFE.HI.BLOCKED.LOGINALERT");
                                intent.putExtra("msg", mErrorDesc);
                                SystemConst.appContext.sendBroadcast(intent);
                            }
                            parse(object);
                        } else {
                            // Re-parses the raw stream to find FrozenRecord. Only when it is
                            // present and FrozenRecordBean.get returns a bean is the
                            // blocked-account intent sent with title, IsForbidden and Url.
                            JSONObject obj = new JSONObject(stream);
                            if (!obj.isNull("FrozenRecord")) {
                                JSONObject frozenObj = obj.getJSONObject("FrozenRecord");
                                FrozenRecordBean frozenBean = FrozenRecordBean.get(frozenObj);
                                if (frozenBean != null) {
                                    Intent intent = new Intent("WACO.CITYLIFE.HI.BLOCKED.ACCOUNT");
                                    intent.putExtra("title", frozenBean.BrenchCode);
                                    intent.putExtra("IsForbidden", frozenBean.IsForbidden);
                                    intent.putExtra("Url", frozenBean.Url);
                                    SystemConst.appContext.sendBroadcast(intent);
                                }
                            }
                        }
                    }

                    if (handle != null) {
                        handle.sendEmptyMessage(error);
                    }
                } catch (Exception e) {
                    // Any exception, including a missing ErrorDesc key, sends -998 instead of the
                    // server code.
                    if (handle != null) {
                        handle.sendEmptyMessage(-998);
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Builds the same endpoint with FetcherParams and an HMAC-signed parameter string, and
     * delivers the reply to this object's sendSuccessMessage or sendErrorMessage.
     */
    public void requestSync(String account, String pwd) {
        NewNetFetcher fetcher = new NewNetFetcher();
        FetcherParams params = new FetcherParams(new UrlParse("http://api.host.example/API/").appendRegion("User").appendRegion("SimpleLogin"));
        params.put("Account", account);
        params.put("Pwd", pwd);
        fetcher.requestSync(params.toString(),
                UrlParamsHelp.getHMACParamsJSONString(params.GetParams()), this);
    }

    public boolean requestSyncResult(String account, String pwd) {
        success = false;
        NewNetFetcher fetcher = new NewNetFetcher();
        FetcherParams params = new FetcherParams(new UrlParse("http://api.host.example/API/").appendRegion("User").appendRegion("SimpleLogin"));
        params.put("Account", account);
        params.put("Pwd", pwd);
        NewNetFetcher.INetFetcher fetchHandler = new NewNetFetcher.INetFetcher() {
            @Override
            public void sendSuccessMessage(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String mErrorDesc = object.getString("ErrorDesc");
                    // A reply without Code defaults to -1 and is handled as a failure.
                    int code = object.optInt("Code", -1);
                    if (code == 0) {
                        if (!mErrorDesc.isEmpty() && !mErrorDesc.equalsIgnoreCase("OK")) {
                            Intent intent = new Intent("WACO.CITYLIFE.HI.BLOCKED.LOGINALERT");
                            intent.putExtra("msg", mErrorDesc);
                            SystemConst.appContext.sendBroadcast(intent);
                        }
                        JSONObject object2 = new JSONObject(data);
                        getSuccessData(object2);
                        success = true;
                    } else {
                        if (!object.isNull("FrozenRecord")) {
                            JSONObject frozenObj = object.getJSONObject("FrozenRecord");
                            FrozenRecordBean frozenBean = FrozenRecordBean.get(frozenObj);
                            if (frozenBean != null) {
                                Intent intent = new Intent("WACO.CITYLIFE.HI.BLOCKED.ACCOUNT");
                                intent.putExtra("title", frozenBean.BrenchCode);
                                intent.putExtra("IsForbidden", frozenBean.IsForbidden);
                                intent.putExtra("Url", frozenBean.Url);
                                SystemConst.appContext.sendBroadcast(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing ErrorDesc ends here, leaving success false.
                    e.printStackTrace();
                }
            }

            @Override
            public void sendErrorMessage(Throwable error) {

            }
        };

        fetcher.requestSync(params.toString(),
                UrlParamsHelp.getHMACParamsJSONString(params.GetParams()), fetchHandler);
        return success;
    }

    @Override
    public void sendSuccessMessage(String data) {
        try {
            JSONObject object = getErrorInfo(data);
            // A nonzero server code clears local login data through LogoutUtil.CleanData. Zero
            // stores the new session.
            if (mErrorCode != 0) {
                LogoutUtil.CleanData();
            } else {
                object = new JSONObject(data);
                getSuccessData(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString yields "" when SessionID is absent, so a reply without it stores an empty session
     * instead of failing.
     */
    private void getSuccessData(JSONObject object) {
        try {
            String newSession = object.optString("SessionID");
            UserSessionManager.setSessionID(newSession);
            SharePrefs.set(SystemConst.appContext, "key_sessionID", UserSessionManager.getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendErrorMessage(Throwable error) {

    }


}
