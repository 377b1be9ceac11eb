/*
 * Updates the user's profile through User/ModUserInfo and, on reply, stores the server's
 * PerfectDegree in UserSessionManager. Three addParams overloads fill mParam with different key
 * sets: nickname only, full profile, or full profile plus the old and new password. Each overload
 * clears mParam first, so whichever one ran last before request fixes what is sent.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class EditInfoFetch extends BaseUserFetch {
	@Override
	protected void parse(JSONObject object) throws Exception {	
		// optDouble yields NaN when PerfectDegree is missing or not numeric, and that NaN is
		// stored as it is.
		double number=object.optDouble("PerfectDegree");	
		UserSessionManager.setPerfectDegree(number);;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("User").appendRegion(
				"ModUserInfo");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	/**
	 * Full profile plus a password change, with Pwd and PwdNew put as given. Numeric fields are
	 * written as decimal text, so a year of 1990 becomes "1990".
	 */
	public void addParams(String nickname, String signature, int year,
			int zoneID, int constellation, int mood, int sex,
			String pwd, String pwdnew,String hobby,int pro,int sal,int mar){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Nickname", nickname);
		mParam.put("BirthYear", String.valueOf(year));
		mParam.put("Signature", signature);
		mParam.put("ZoneID", String.valueOf(zoneID));
		mParam.put("Constellation", String.valueOf(constellation));
		mParam.put("Mood", String.valueOf(mood));
		mParam.put("Sex", String.valueOf(sex));
		mParam.put("Pwd", pwd);
		mParam.put("PwdNew", pwdnew);	
		mParam.put("UserInfoHobby",hobby);
		mParam.put("Profession", String.valueOf(pro));
		mParam.put("Salary", String.valueOf(sal));
		mParam.put("Marital", String.valueOf(mar));
		}
		
	/**
	 * Sends only Nickname with the session and leaves every other profile field out of the
	 * request.
	 */
	public void addParams(String nickname) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Nickname", nickname);
	}
	/**
	 * Uses the same keys as the password overload, minus Pwd and PwdNew.
	 */
	public void addParams(String nickname, String signature, int year,
			int zoneID, int constellation, int mood, int sex,
			String hobby,int pro,int sal,int mar){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Nickname", nickname);
		mParam.put("BirthYear", String.valueOf(year));
		mParam.put("Signature", signature);
		mParam.put("ZoneID", String.valueOf(zoneID));
		mParam.put("Constellation", String.valueOf(constellation));
		mParam.put("Mood", String.valueOf(mood));
		mParam.put("Sex", String.valueOf(sex));
		mParam.put("UserInfoHobby",hobby);
		mParam.put("Profession", String.valueOf(pro));
		mParam.put("Salary", String.valueOf(sal));
		mParam.put("Marital", String.valueOf(mar));
		}
}
