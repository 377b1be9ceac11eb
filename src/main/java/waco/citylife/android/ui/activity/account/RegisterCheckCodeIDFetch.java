/*
 * Sends a phone number and SMS code to the User/RegisterCheckCodeID endpoint. Its parse and error
 * hooks do nothing, so callers read the raw reply in sendSuccessMessage.
 */
package waco.citylife.android.ui.activity.account;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.NewBaseFetch;

public class RegisterCheckCodeIDFetch extends NewBaseFetch {

    @Override
    protected void setUrlParse(UrlParse urlParse) {
        urlParse.appendRegion("User");
        urlParse.appendRegion("RegisterCheckCodeID");
    }

    @Override
    protected void parse(JSONObject object) throws Exception {

    }

    @Override
    protected void solveErrorWithErorCode(int code) {

    }
    /**
     * Puts Tel and ValiCode into mParam without clearing it first.
     */
    public void setParams(String tel,String valiCode){
        mParam.put("Tel", tel);
        mParam.put("ValiCode", valiCode);
    }

}
