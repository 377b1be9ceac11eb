/*
 * Uploads one image file by path as a byte post to User/UpdateIconII. The file is described by a
 * "FileList" JSON array whose single entry names the part "File1". addParams resets and fills the
 * mTParam and files maps. parse does nothing, so getInfo is the separate step that reads "PicUrl"
 * from a raw reply string.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostByByteFetch;

public class UpHeadPicFetch extends BasePostByByteFetch {

	public String picUrl;
	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	public void addParams(String bmPath) {
		mTParam.clear();
		files.clear();
		JSONArray mArray = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			// "File1" must match the key used in files below, because that is what ties this
			// metadata entry to the file part; FileLen is sent as an empty string.
			object.put("FileName", "File1");
			object.put("FileType", 6);
			object.put("FileLen", "");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		mArray.put(object);
		File file=new File(bmPath);
		files.put("File1", file);
		mTParam.put("FileList", mArray);
		mTParam.put("SessionID", UserSessionManager.getSessionID());
	}

	/**
	 * Throws if the stream is not valid JSON or has no "PicUrl", leaving picUrl as it was.
	 */
	public void getInfo(String stream) throws Exception {
		JSONObject object = new JSONObject(stream);
		picUrl=object.getString("PicUrl");
	}

	@Override
	public void urlAppendRegion() {
		this.parse = new UrlParse("http://api.example/API/");
		this.parse.appendRegion("User").appendRegion("UpdateIconII");
	}

}
