/*
 * Posts a shop review that carries a Base64-encoded picture to User/ReviewShop, with the star
 * count fixed at 3 and empty review text. getJsonString is a standalone helper that flattens any
 * string map into one JSON object text; addParams does not call it.
 */
package waco.citylife.android.fetch;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;

public class UploadPic extends BasePostFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {
	}

	public void addParams(int shopId,Bitmap bm) {
		mParam.clear();
		String stream =  Base64.encodeToString(Bitmap2Bytes(bm), 0);
		mParam.put("Pic", String.valueOf(stream));
		mParam.put("ShopID",String.valueOf(shopId));
		// Every review sent through this class rates the shop 3 and has no text, and callers have
		// no parameter to change either.
		mParam.put("StarNum",String.valueOf(3));
		mParam.put("Review",String.valueOf(""));
		mParam.put("SessionID",UserSessionManager.getSessionID());
	}
	/**
	 * Entries follow the map's iteration order, and an empty map gives "{}". A null value makes
	 * JSONObject.put drop that key. A JSONException is printed and that key is skipped, so the
	 * result can lack entries.
	 */
	public String getJsonString(Map<String, String> params) {
		JSONObject jo = new JSONObject();
		for (String key : params.keySet()) {
			String value = params.get(key);
			try {
				jo.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo.toString();
	}
	@Override
	public void urlAppendRegion() {
		this.parse = new UrlParse("http://api.example/API/");
		this.parse.appendRegion("User").appendRegion("ReviewShop");
	}
}
