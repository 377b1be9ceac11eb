/*
 * Submits a free order to Shop/BuyFreeOrder with session, product, party size, expected time and
 * amount. Unlike the paid signing request it sends no PType, and parse keeps nothing, so the fetch
 * exposes no reply data.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/*
 * 提交免费（零元）订单
 */
public class SetTableBuyZeroFetch extends BaseUserFetch {
	public void setParams( String SessionID, String PID, String Peoplenum, String ExpectedTime, int Amount) {
		// Clears earlier keys so a reused instance sends only these five.
		mParam.clear();
		mParam.put("SessionID", String.valueOf(SessionID));
		mParam.put("PID", String.valueOf(PID));
		mParam.put("Peoplenum", String.valueOf(Peoplenum));
		mParam.put("ExpectedTime", String.valueOf(ExpectedTime));
		mParam.put("Amount", String.valueOf(Amount));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("BuyFreeOrder");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**
	 * Reads nothing from the reply; no fields are stored for callers.
	 */
	@Override
	protected void parse(JSONObject object) throws Exception {
	}
}
