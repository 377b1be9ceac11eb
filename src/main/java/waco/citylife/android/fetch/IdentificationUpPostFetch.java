/*
 * Builds an upload request that sends a manager's identity-card and license images to the
 * Shop/ModManagerII endpoint. Each setParams overload clears the inherited mTParam and files maps,
 * then calls setFileParams, then adds the session and shop fields. setFileParams writes two JSON
 * descriptor arrays into mTParam and maps each non-empty image path to a File under a matching key
 * in files. The descriptors and the files map are filled together, so the key in each descriptor's
 * FileName is also the key of that image's File.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostByByteFetch;

public class IdentificationUpPostFetch extends BasePostByByteFetch {
	public IdentificationUpPostFetch() {
		super();
	}

	/**
	 * Overload for an existing shop, which is identified by ShopID; SessionID is read from the
	 * current user session on every call.
	 */
	public void setParams(String StageName, int ShopID, int ManagerID,
			String idBm, String idBmVerso, String cardBm,
			String cardBmVerso) {
		// files is cleared as well, because setFileParams only adds entries for non-empty paths;
		// without this, an image from a previous call would still be attached after its slot
		// became empty.
		mTParam.clear();
		files.clear();
		
		setFileParams(idBm, idBmVerso, cardBm, cardBmVerso);
		mTParam.put("SessionID",
				String.valueOf(UserSessionManager.getSessionID()));
		mTParam.put("StageName", String.valueOf(StageName));
		mTParam.put("ShopID", String.valueOf(ShopID));
		mTParam.put("ManagerID", String.valueOf(ManagerID));
	}

	/**
	 * Overload that sends ShopName and Address instead of ShopID; the file handling is the same.
	 */
	public void setParams(String StageName,int ManagerID,
			String idBm, String idBmVerso, String cardBm,
			String cardBmVerso,String shopName,String shopAddress) {
		mTParam.clear();
		files.clear();
		
		setFileParams(idBm, idBmVerso, cardBm, cardBmVerso);
		mTParam.put("SessionID",
				String.valueOf(UserSessionManager.getSessionID()));
		mTParam.put("StageName", String.valueOf(StageName));
		// String.valueOf turns a null name or address into the text "null" rather than leaving the
		// key out.
		mTParam.put("ShopName", String.valueOf(shopName));
		mTParam.put("Address", String.valueOf(shopAddress));
		mTParam.put("ManagerID", String.valueOf(ManagerID));
	}

	/**
	 * Placeholder for an empty image slot: same FileType as a real entry but a blank FileName, so
	 * each array still gets one entry per slot.
	 */
	public JSONObject getEmptyObj(){
		JSONObject mObj = new JSONObject();
		try {
			mObj.put("FileName", "");
			mObj.put("FileType", 6);
			mObj.put("FileLen", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mObj;
	}
	/**
	 * Each of the four slots always adds exactly one descriptor, so FileList (ID front, back) and
	 * FileListII (license front, back) always hold two entries each. Example: only idBm and
	 * cardBmVerso given gives FileList = [File0, empty], FileListII = [empty, File3], and files
	 * with keys File0 and File3.
	 */
	public void setFileParams(String idBm,String idBmVerso,String cardBm,String cardBmVerso){
		JSONArray mArray = new JSONArray();
		JSONArray mArrayII = new JSONArray();
		JSONObject mObj;
		File f;
		// 身份证正面
		if(StringUtil.isEmpty(idBm)){
			mArray.put(getEmptyObj());
		}else{
			mObj = new JSONObject();
			try {
				mObj.put("FileName", "File0");
				mObj.put("FileType", 6);
				mObj.put("FileLen", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArray.put(mObj);
			// The path is only wrapped in a File here; whether the file exists is not checked.
			f = new File(idBm);
			LogUtil.e("BasePostByByteFetch", "idBm:" + idBm);
			files.put("File0", f);
		}

		// 身份证背面
		if(StringUtil.isEmpty(idBmVerso)){
			mArray.put(getEmptyObj());
		}else{
			mObj = new JSONObject();
			try {
				mObj.put("FileName", "File1");
				mObj.put("FileType", 6);
				mObj.put("FileLen", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArray.put(mObj);
			LogUtil.e("BasePostByByteFetch", "idBmVerso:" + idBmVerso);
			f = new File(idBmVerso);
			files.put("File1", f);

		}
		//执照
		if(StringUtil.isEmpty(cardBm)){
			mArrayII.put(getEmptyObj());
		}else{
			mObj = new JSONObject();
			try {
				mObj.put("FileName", "File2");
				mObj.put("FileType", 6);
				mObj.put("FileLen", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArrayII.put(mObj);
			LogUtil.e("BasePostByByteFetch", "cardBm:" + cardBm);
			f = new File(cardBm);
			files.put("File2", f);
		}

		//执照背面
		if(StringUtil.isEmpty(cardBmVerso)){
			mArrayII.put(getEmptyObj());
		}else{
			mObj = new JSONObject();
			try {
				mObj.put("FileName", "File3");
				mObj.put("FileType", 6);
				mObj.put("FileLen", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArrayII.put(mObj);
			LogUtil.e("BasePostByByteFetch", "cardBmVerso:" + cardBmVerso);
			f = new File(cardBmVerso);
			files.put("File3", f);
		}

		// The arrays are stored as JSONArray objects, not converted to strings like the other
		// values.
		mTParam.put("FileList", mArray);
		mTParam.put("FileListII", mArrayII);

	}


	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}

	@Override
	public void urlAppendRegion() {
		// Endpoint is the base API URL plus the Shop and ModManagerII segments.
		parse = new UrlParse("http://api.app.example/API/");
		parse.appendRegion("Shop").appendRegion("ModManagerII");
	}
	
	
	
}
