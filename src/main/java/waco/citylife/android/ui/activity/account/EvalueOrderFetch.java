/*
 * Sends a buyer's order evaluation to the Shop/Evaluate4Buyer endpoint. setParams fills the
 * inherited mParam map, and request serialises that map into a single ReqMsg value, so setParams
 * must be called first.
 */
package waco.citylife.android.ui.activity.account;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class EvalueOrderFetch extends BaseUserFetch {
	public void setParams(int orderID, int evalue,String msg) {
		// Clearing first keeps values from an earlier call on a reused instance from being sent
		// again.
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Evaluation", String.valueOf(evalue));
		mParam.put("EvaluationContent", msg);
		mParam.put("ProductOrderID", String.valueOf(orderID));
	}

	/**
	 * Nothing is read from the reply body here.
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();

		UrlParse parse = new UrlParse("http://server.example/API/");
		parse.appendRegion("Shop").appendRegion("Evaluate4Buyer");

		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		// The default callback posts the outcome to the given Handler, which the screen checks
		// through msg.what.
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
