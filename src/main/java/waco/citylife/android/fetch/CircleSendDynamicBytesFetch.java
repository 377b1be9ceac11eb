/*
 * Prepares a byte-based post to Quan/SendUserDynamicByte. The addParams overloads fill the
 * inherited mTParam map and, for uploads, the files map, and urlAppendRegion sets the inherited
 * parse field to the target URL. Each uploaded file is stored under a key that also appears as
 * FileName in a FileList JSON entry with its type, so the two must stay in step. The location
 * saved in shared preferences is added as ALat and ALng, under rules that differ between
 * overloads, and getInfo reads the new ID from a raw reply string.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.LocationTempBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostByByteFetch;

/**
 * 发表新动态
 */
public class CircleSendDynamicBytesFetch extends BasePostByByteFetch {
	private final String TAG = "CircleSendDynamicFetch";
	/**
	 * Set by getInfo, and stays 0 when the reply has no "ID".
	 */
	public int ID;

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	/**
	 * Sends one image as File1 with type "6" and an empty FileLen, and one voice clip as File2
	 * with type "7" and the given length. Both maps are cleared first, so files from an earlier
	 * call are not sent again.
	 */
	public void addParams(String bitmappath, String voicefileStr,
			String quanId, String voiceLen, String isSynchroHost) {

		mTParam.clear();
		files.clear();
		File file = new File(bitmappath);
		File voicefile = new File(voicefileStr);
		files.put("File1", file);
		files.put("File2", voicefile);

		JSONArray mArray = new JSONArray();

		JSONObject object1 = new JSONObject();
		try {
			object1.put("FileName", "File1");
			object1.put("FileType", "6");
			object1.put("FileLen", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject voiceObj = new JSONObject();
		try {
			voiceObj.put("FileName", "File2");
			voiceObj.put("FileType", "7");
			voiceObj.put("FileLen", voiceLen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mArray.put(object1);
		mArray.put(voiceObj);
		mTParam.put("FileList", mArray);
		mTParam.put("SessionID", UserSessionManager.getSessionID());
		mTParam.put("QuanID", quanId);
		mTParam.put("IsSynchronous", isSynchroHost);
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(SystemConst.appContext);
		// Both inner branches put the same values, so whenever a saved location exists its
		// coordinates are sent even if one is 0; with no saved location both are sent as "0".
		if (mBean != null) {
			if (mBean.lat == 0 || mBean.lng == 0) {
				mTParam.put("ALat", String.valueOf(mBean.lat));
				mTParam.put("ALng", String.valueOf(mBean.lng));
			} else {
				mTParam.put("ALat", String.valueOf(mBean.lat));
				mTParam.put("ALng", String.valueOf(mBean.lng));
			}
		} else {
			mTParam.put("ALat", "0");
			mTParam.put("ALng", "0");
		}

	}

	/**
	 * A text-only post that builds no FileList. Location is added only when both coordinates are
	 * non-zero, so lat 30.5 with lng 0 sends no ALat or ALng.
	 */
	public void addParams(String Msg, String quanId, String isSynWeibo,
			String isSynchroHost) {

		mTParam.clear();
		mTParam.put("SessionID", UserSessionManager.getSessionID());
		mTParam.put("Msg", String.valueOf(Msg));
		mTParam.put("QuanID", quanId);
		mTParam.put("SynWeibo", isSynWeibo);
		mTParam.put("IsSynchronous", isSynchroHost);
		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(SystemConst.appContext);
		if (mBean != null) {
			if (mBean.lat == 0 || mBean.lng == 0) {

			} else {
				mTParam.put("ALat", String.valueOf(mBean.lat));
				mTParam.put("ALng", String.valueOf(mBean.lng));
			}
		}
	}

	/**
	 * The path at index i is stored under "File" plus i, so three images give File0, File1 and
	 * File2, all of type "6". An empty list sends an empty FileList.
	 */
	public void addParams(List<String> list, String Msg, String quanId,
			String isSynWeibo, String IsSynchronous) {

		mTParam.clear();
		files.clear();

		JSONArray mArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			String bitmappath = list.get(i);
			File file = new File(bitmappath);
			files.put("File" + i, file);
			JSONObject object = new JSONObject();
			try {
				object.put("FileName", "File" + i);
				object.put("FileType", "6");
				object.put("FileLen", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArray.put(object);
		}
		mTParam.put("FileList", mArray);
		mTParam.put("SessionID", UserSessionManager.getSessionID());
		mTParam.put("SynWeibo", isSynWeibo);
		mTParam.put("Msg", String.valueOf(Msg));
		mTParam.put("QuanID", quanId);
		mTParam.put("IsSynchronous", IsSynchronous);

		LocationTempBean mBean = LocationTempBean
				.getSharePrefsLocation(SystemConst.appContext);
		if (mBean != null) {
			if (mBean.lat == 0 || mBean.lng == 0) {

			} else {
				mTParam.put("ALat", String.valueOf(mBean.lat));
				mTParam.put("ALng", String.valueOf(mBean.lng));
			}
		}
	}

	/**
	 * Throws JSONException if the string is not a JSON object.
	 */
	public void getInfo(String stream) throws Exception {
		JSONObject temp = new JSONObject(stream);
		ID = temp.optInt("ID");
	}

	@Override
	public void urlAppendRegion() {
		parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"SendUserDynamicByte");

	}
}
