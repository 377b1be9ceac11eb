/*
 * Uploads a circle's avatar image through the POST-based fetch base class. addParams
 * Base64-encodes the bitmap bytes into the Pic field along with the session and circle ID.
 * urlAppendRegion points the request at Quan/UpLoadQuanPic.
 */
package waco.citylife.android.fetch;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;

/**
 * 圈子头像请求
 * 
 * 
 */
public class CircleLoadPic extends BasePostFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	public void addParams(Bitmap bm, int QuanID) {
		mParam.clear();
		// Android's Base64.DEFAULT inserts line breaks into the encoded text.
		String stream = Base64.encodeToString(Bitmap2Bytes(bm),
				Base64.DEFAULT);
		mParam.put("Pic", String.valueOf(stream));
		// The local named UID holds the session ID, which is sent as SessionID.
		String UID = UserSessionManager.getSessionID();
		mParam.put("SessionID", UID);
		mParam.put("QuanID", String.valueOf(QuanID));
		
	}

	
	@Override
	public void urlAppendRegion() {
		this.parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Quan").appendRegion("UpLoadQuanPic");
	}

}
