/*
 * Binds a bank card for the logged-in user. setParams clears mParam before filling in the session
 * ID, card number, BankTypeID, holder name, bank, phone and ValiCode, so values from an earlier
 * call do not linger. request packs them into ReqMsg for the Shop/BindBankAccount call and routes
 * the reply to the handler through the default callback. parse reads nothing.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class BindBankAccountFetch extends BaseUserFetch{
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}
	
	public void setParams(String BankCard ,String BankTypeID ,String BankUserName,String Bank,String Tel,String ValiCode){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("BankCard", BankCard);
		mParam.put("BankTypeID", BankTypeID);
		mParam.put("BankUserName", BankUserName);
		mParam.put("Bank", Bank);
		mParam.put("Tel", Tel);
		mParam.put("ValiCode", ValiCode);
	}
	@Override
    public void request(Handler handle){
    	NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse  = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Shop").appendRegion("BindBankAccount");
		parse.putValue("ReqMsg", getParams(mParam)+"");
		transfer.setUrlparse(parse);

		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
    }


	

}
