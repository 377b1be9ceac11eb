/*
 * Sends a delete request for one dynamic to the Video/DeleteUserDynamic endpoint. setParams must
 * run before request, because request reads whatever mParam holds at that moment.
 */
package waco.citylife.hi.fetch.details;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class DelectVideoDetailsDataFetch extends BaseFetch{

	/** 删除动态 */ 
	public void setParams(String SessionID,long mCommentId,int Action){
		// Clearing first means a reused instance never carries keys from an earlier call. The long
		// ID and the int action are sent as decimal strings.
		mParam.clear();
		mParam.put("SessionID", SessionID);
		mParam.put("ID", String.valueOf(mCommentId));
		mParam.put("Action", String.valueOf(Action));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("DeleteUserDynamic");
		parse.putValue("ReqMsg",String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
