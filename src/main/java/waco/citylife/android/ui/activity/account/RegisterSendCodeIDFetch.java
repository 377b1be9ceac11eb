/*
 * Asks the user/RegisterSendCodeID endpoint to send an SMS code to a phone number. Parse and error
 * hooks are empty; callers read the raw reply.
 */
package waco.citylife.android.ui.activity.account;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.NewBaseFetch;

public class RegisterSendCodeIDFetch extends NewBaseFetch {

    @Override
    protected void setUrlParse(UrlParse urlParse) {
        urlParse.appendRegion("user");
        urlParse.appendRegion("RegisterSendCodeID");
    }

    @Override
    protected void parse(JSONObject object) throws Exception {

    }

    @Override
    protected void solveErrorWithErorCode(int code) {

    }
    public void setParams(String tel){
        // Clearing first means the request carries only Tel.
        mParam.clear();
        mParam.put("Tel", tel);
    }
}
