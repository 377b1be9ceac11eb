/*
 * Sends the same manager identification data inline, as Base64 strings inside mParam, to the
 * Shop/ModManager endpoint. The two setParams overloads differ only in sending ShopID or else
 * ShopName and Address. Each image is encoded through the inherited Bitmap2Bytes and then Base64.
 * parse is empty, so nothing is read back from the response body here.
 */
package waco.citylife.android.fetch;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;

public class IdentificationUpPostFetchII extends BasePostFetch {
	public IdentificationUpPostFetchII() {
		super();
	}

	/**
	 * mParam is cleared first, so a bitmap that was set in an earlier call but is null now is not
	 * sent again.
	 */
	public void setParams(String StageName, int ShopID, int ManagerID,
			Bitmap idBm, Bitmap idBmVerso, Bitmap cardBm,
			Bitmap cardBmVerso) {
		mParam.clear();
		// A null bitmap leaves its key out entirely; there is no placeholder value.
		if (idBm != null) {
			// Base64.DEFAULT wraps the output with line breaks, so each encoded value is a
			// multi-line string.
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(idBm), Base64.DEFAULT);
			mParam.put("IDCardPic", String.valueOf(cityIdStr));
		}
		if (idBmVerso != null) {
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(idBmVerso), Base64.DEFAULT);
			mParam.put("NIDCardPic", String.valueOf(cityIdStr));
		}
		if (cardBm != null) {
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(cardBm), Base64.DEFAULT);
			mParam.put("License", String.valueOf(cityIdStr));
		}
		if (cardBmVerso != null) {
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(cardBmVerso), Base64.DEFAULT);
			mParam.put("NLicense", String.valueOf(cityIdStr));
		}
		// SessionID is read fresh from the user session on each call.
		mParam.put("SessionID",
				String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("StageName", String.valueOf(StageName));
		mParam.put("ShopID", String.valueOf(ShopID));
		mParam.put("ManagerID", String.valueOf(ManagerID));
	}

	/**
	 * Variant for a shop without an ID: sends ShopName and Address instead; the image handling is
	 * the same.
	 */
	public void setParams(String StageName,int ManagerID,
			Bitmap idBm, Bitmap idBmVerso, Bitmap cardBm,
			Bitmap cardBmVerso,String shopName,String shopAddress) {
		mParam.clear();
		if (idBm != null) {
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(idBm), Base64.DEFAULT);
			mParam.put("IDCardPic", String.valueOf(cityIdStr));
		}
		if (idBmVerso != null) {
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(idBmVerso), Base64.DEFAULT);
			mParam.put("NIDCardPic", String.valueOf(cityIdStr));
		}
		if (cardBm != null) {
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(cardBm), Base64.DEFAULT);
			mParam.put("License", String.valueOf(cityIdStr));
		}
		if (cardBmVerso != null) {
			String cityIdStr = Base64.encodeToString(
					Bitmap2Bytes(cardBmVerso), Base64.DEFAULT);
			mParam.put("NLicense", String.valueOf(cityIdStr));
		}
		mParam.put("SessionID",
				String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("StageName", String.valueOf(StageName));
		// String.valueOf makes a null name or address the text "null".
		mParam.put("ShopName", String.valueOf(shopName));
		mParam.put("Address", String.valueOf(shopAddress));
		mParam.put("ManagerID", String.valueOf(ManagerID));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}

	@Override
	public void urlAppendRegion() {
		// Differs from the byte-upload request only in the last segment, ModManager.
		parse = new UrlParse("http://api.app.example/API/");
		parse.appendRegion("Shop").appendRegion("ModManager");
	}
	
	
	
}
