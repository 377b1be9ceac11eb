/*
 * Sends two bitmaps as Base64 text fields, "License" and "NLicense", to Shop/UpLoadLicense
 * together with the session, license and manager IDs. Bitmap2Bytes turns each bitmap into bytes
 * before encoding, and the reply is not parsed.
 */
package waco.citylife.android.fetch;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;

public class UpidcifityPicFetch extends BasePostFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	public void addParams(Bitmap bm,Bitmap c,String LicenseID,int ManagerID) {
		mParam.clear();
		// Flag 0 is Base64.DEFAULT, which inserts line breaks into long output, so each field
		// holds multi-line text.
		String stream =  Base64.encodeToString(Bitmap2Bytes(bm), 0);
		String streams =  Base64.encodeToString(Bitmap2Bytes(c), 0);
		mParam.put("License", String.valueOf(stream));
		mParam.put("NLicense",String.valueOf(streams));
		mParam.put("SessionID",UserSessionManager.getSessionID());
		// A null LicenseID becomes the text "null".
		mParam.put("LicenseID", String.valueOf(LicenseID));
		mParam.put("ManagerID", String.valueOf(ManagerID));
		
	}
	@Override
	public void urlAppendRegion() {
		this.parse = new UrlParse("http://api.example/API/");
		this.parse.appendRegion("Shop").appendRegion("UpLoadLicense");
	}
}
