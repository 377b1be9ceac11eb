/*
 * Reports either a user picture through User/ReportPic or, when flagged, a circle item through
 * Quan/ReportDynamic. The overload you call decides the keys sent. The two-argument form sends
 * PicID, and the three-argument form sends ObjectID and stores isQuan, which request reads to
 * choose the path.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * @说明：举报图片
 * @API 用户 举报图片
 */
public class ReportPicFetch extends BaseUserFetch {

	public void setParams(int PicID, int action) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("PicID", String.valueOf(PicID));
		mParam.put("Action", String.valueOf(action));
	}

	/*>>>设置圈子ID*/
	public void setParams(int id, int action, boolean isQuan) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ObjectID", String.valueOf(id));
		mParam.put("Action", String.valueOf(action));
		this.mIsQuan = isQuan;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {

	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		// Example: setParams(5, 2, true) sends ObjectID=5 to Quan/ReportDynamic, while
		// setParams(5, 2) on a new instance sends PicID=5 to User/ReportPic.
		if (this.mIsQuan)
			parse.appendRegion("Quan").appendRegion("ReportDynamic");
		else
			parse.appendRegion("User").appendRegion("ReportPic");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	/**
	 * False on a new instance and changed only by the three-argument setParams.
	 */
	private boolean mIsQuan;
}
