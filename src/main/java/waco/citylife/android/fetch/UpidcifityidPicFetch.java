/*
 * Sends an ID card number and a Base64-encoded card image to Shop/UpLoadIDCard, with the session
 * and manager IDs. addParams must be called before the request, and the reply body is ignored.
 */
package waco.citylife.android.fetch;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;

public class UpidcifityidPicFetch extends BasePostFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	public void addParams(Bitmap bm,String IDCard,int ManagerID) {
		mParam.clear();
		// Flag 0 is Base64.DEFAULT, so the encoded image contains line breaks.
		String stream =  Base64.encodeToString(Bitmap2Bytes(bm), 0);
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("ManagerID", String.valueOf(ManagerID));
		// A null IDCard is sent as the text "null".
		mParam.put("IDCard", String.valueOf(IDCard));
		mParam.put("IDCardPic", String.valueOf(stream));
	}

	@Override
	public void urlAppendRegion() {
		this.parse = new UrlParse("http://api.example/API/");
		this.parse.appendRegion("Shop").appendRegion("UpLoadIDCard");
	}
}
