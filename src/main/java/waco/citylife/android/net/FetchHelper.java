/*
 * Parses a JSON response string once in the constructor, then reads its integer "Code" and string
 * "ErrorDesc" fields, throwing JSONException when either is missing or mistyped.
 */
package waco.citylife.android.net;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchHelper {
	private JSONObject mData;

	public FetchHelper(String data) throws JSONException {
		mData = new JSONObject(data);
	}
	
	public int getErrorCode() throws JSONException{
		return mData.getInt("Code");
	}
	
	public String getErrorDes() throws JSONException{
		return mData.getString("ErrorDesc");
	}
}
