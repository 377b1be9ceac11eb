/*
 * Loads the current user's power and VIP data from User/GetUserPowerList and writes it into the
 * session's user info. addParams sends only the session ID. parse reads VIP level power, member
 * flag and login counts, then stores the updated UserBean back through
 * UserSessionManager.setUserInfo.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserVipBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 获取用户权限
 * 
 * 
 */
public class CircleGetUserPowerListetch extends BaseUserFetch {
	private static final String TAG = "CircleGetUserPowerListetch";
	@Override
	protected void parse(JSONObject object) throws Exception {
		// Starts as a fresh UserVipBean, so a null or absent UserVipLevelPower still stores a
		// default bean rather than the old one.
		UserVipBean vipbean=new UserVipBean();
		JSONObject vipobject=null;
		if (!object.isNull("UserVipLevelPower")) {
			vipobject=object.getJSONObject("UserVipLevelPower");
		}
		// optInt returns 0 when Ismenber is absent, so a missing flag is stored as 0.
		int ISMember=object.optInt("Ismenber");
		 
		if (vipobject!=null) {
			 vipbean=UserVipBean.get(vipobject);
		}
		// Both counts use getInt, which throws on a missing key before the session user is
		// touched, so a failed parse changes nothing.
		int longtimes=object.getInt("LoginTimes");//总登陆次数
		int ContinuationTimes=object.getInt("ContinuationTimes");//连续登陆次数
		// Read-modify-write: the other fields of the session user are kept, and only these four
		// are replaced.
		UserBean  userinfo=UserSessionManager.getUserInfo();
		userinfo.LoginTimes=longtimes;
		userinfo.ContinuationTimes=ContinuationTimes;
		userinfo.vipbean=vipbean;
		userinfo.IsMember=ISMember;
		UserSessionManager.setUserInfo(userinfo);
	}

	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion(
				"GetUserPowerList");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public void addParams() {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
	}

}
