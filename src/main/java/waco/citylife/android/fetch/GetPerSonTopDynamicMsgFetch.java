/*
 * Fetches the top dynamic message of one user, given by UID, from Quan/GetPerSonTopDynamicMsg.
 * setParams replaces mParam with the UID, and request sends it with a callback bound to the
 * Handler. parse builds the DetailTopTrendBean that getInfoBean returns, which is null until a
 * response has been parsed.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.DetailTopTrendBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetPerSonTopDynamicMsgFetch extends BaseUserFetch{
	DetailTopTrendBean mBean;
	public void setParams(int UID){
		mParam.clear();
		mParam.put("UID", String.valueOf(UID));
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Quan")
		.appendRegion("GetPerSonTopDynamicMsg");

		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mBean = DetailTopTrendBean.get(object);
	}

	public DetailTopTrendBean getInfoBean(){
		return mBean;
	}

}
