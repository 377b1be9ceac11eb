/*
 * Requests one page of comments on a video dynamic from Video/GetUserDynamicReviewMsgList. It
 * keeps the whole Gson-mapped VideoCommentBean, which getBean returns and which is null until a
 * response has been parsed. Paging is keyed by a MinID cursor plus PageSize rather than by a page
 * number.
 */
package waco.citylife.hi.fetch.details;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.hi.bean.VideoCommentBean;

/**
 * 视频动态评论
 */
public class GetVideoDetailsCommentFetch extends BaseUserFetch {
	private int mPageIndex;
	VideoCommentBean mCommentBean;
	private Gson gson = new Gson();

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Each parse replaces the previous bean, so only the latest page is held.
		mCommentBean = gson.fromJson(object.toString(), VideoCommentBean.class);
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public VideoCommentBean getBean() {
		return mCommentBean;
	}

	public void setParams(long DynamicID, long MinID, int PageSize) {
		// Clearing the map drops any previous page's keys before the new DynamicID, MinID and
		// PageSize are set.
		mParam.clear();
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("MinID", String.valueOf(MinID));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("GetUserDynamicReviewMsgList");
		parse.putValue("ReqMsg",String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
