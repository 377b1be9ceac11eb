/*
 * Sends a refund request for a product order: addParams fills the POST parameters and
 * urlAppendRegion adds the Shop and UserApplyRefund regions to the base endpoint.
 */
package waco.citylife.android.ui.activity.indents;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.UrlParse;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;

public class UserApplyRefundFetch extends BasePostFetch {

	@Override
	public void urlAppendRegion() {
		parse = new UrlParse("https://api.example/API/");
		parse.appendRegion("Shop").appendRegion("UserApplyRefund");

	}

	public void addParams(int ProductOrderID, Double lat, Double lng, String RefundReasons, Bitmap bm)
	{
		 // Clears parameters left from an earlier call so each request carries only this order's
		 // values.
		 mParam.clear();
		 
		 // The photo is optional: with a null bm no "Pic" parameter is sent, otherwise
		 // Bitmap2Bytes output goes as Base64 text.
		 if(bm!=null)
		 {

			 String bmpString = Base64.encodeToString(Bitmap2Bytes(bm), Base64.DEFAULT);
			 mParam.put("Pic",String.valueOf(bmpString));
		 }
		 mParam.put("ProductOrderID", String.valueOf(ProductOrderID));
		 // A null lat or lng is sent as the text "null" through String.valueOf.
		 mParam.put("ALat", String.valueOf(lat));
		 mParam.put("ALng", String.valueOf(lng));
		 mParam.put("RefundReasons", RefundReasons);
		 mParam.put("SessionID", UserSessionManager.getSessionID());
	}
}
