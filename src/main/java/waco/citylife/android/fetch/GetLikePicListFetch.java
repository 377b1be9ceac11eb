/*
 * Names the User/GetLikePicList endpoint for NewBaseFetch and sends the PicID from setParams. The
 * response body and error codes are ignored.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetLikePicListFetch extends NewBaseFetch {

	@Override
	protected void setUrlParse(UrlParse parse) {
		parse.appendRegion("User").appendRegion("GetLikePicList");
	}

	@Override
	protected void parse(JSONObject jobj) throws Exception {
		
	}

	@Override
	protected void solveErrorWithErorCode(int erroCode) {
		
	}
	/**
	 * Earlier keys are not cleared, so any values put before stay in the request alongside PicID.
	 */
	public void setParams(int picID){
		mParam.put("PicID", String.valueOf(picID));
	}
	
}
