/*
 * Looks up the URL of a file by its numeric ID through admin/GetFileUrlByRID. addParams puts the
 * ID in mParam, request sends it, and parse stores the Url field for getPicUrl.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetPicByIdFetch extends BaseFetch{
	/**
	 * Starts empty, so getPicUrl does not return null before a response arrives.
	 */
	String mPicUrl="";
	public void addParams(int picID) {
		mParam.clear();
		mParam.put("ID", String.valueOf(picID));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// optString gives an empty string when Url is absent instead of throwing, so such a reply
		// resets the URL to empty.
		mPicUrl= object.optString("Url");
	}
	

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		
		parse.appendRegion("admin")
				.appendRegion("GetFileUrlByRID");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
	}
	
	public String getPicUrl(){
		return mPicUrl;
	}

}
