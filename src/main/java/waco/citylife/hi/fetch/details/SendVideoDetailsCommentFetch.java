/*
 * Posts a comment on a video dynamic to Video/SendUserDynamicReview. The response body is not
 * read, since parse is empty.
 */
package waco.citylife.hi.fetch.details;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class SendVideoDetailsCommentFetch extends BaseFetch {

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	/** 评论动态 */
	public void setParams(String SessionID, long DynamicID,int ToUID,long ToReviewID,String Msg) {
		// The numeric IDs become decimal strings, while Msg is put as given. All five keys come
		// from this call, since the map is cleared first.
		mParam.clear();
		mParam.put("SessionID", SessionID);
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("ToUID", String.valueOf(ToUID));
		mParam.put("ToReviewID", String.valueOf(ToReviewID));
		mParam.put("Msg", Msg);
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("SendUserDynamicReview");
		// The parameter map is folded into a single ReqMsg query value through getParams.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
