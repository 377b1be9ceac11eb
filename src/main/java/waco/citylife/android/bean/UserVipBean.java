/*
 * Holds a user's VIP membership details parsed from JSON and uses them to set a VIP badge on an
 * ImageView. toString writes every field as JSON text, which get(String) can read back;
 * get(JSONObject) runs the same parse on an already built object. Both parsers require the numeric
 * keys and treat Endtime, LevelCode and LevelName as optional, returning null when a required key
 * is missing. The two badge methods do nothing when the bean is null and choose the monthly or
 * yearly drawable from IsNianFei.
 */
package waco.citylife.android.bean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.hi.R;

public class UserVipBean {
	public int VipLevelID;
	public String Endtime;
	public int Growthvalue;
	public int IsNianFei;
	public String LevelCode;
	public String LevelName;
	public int SeeWeibo;
	public int HqSpecial;
	public int SeeVisterLog;
	public int MsiteRoam;
	public int MenberFlag;
	public int Indata;
	public int SearchNum;
	public int CreQuannum;
	public int JoinQuannum;
	public int CreSeQuan;
	public int UpPicNum;
	public int Yearflag;
	public int Quanzitop;
	public int Quanzired;
	public int QuanzImsgtop;
	public int VipMonthsCheckVideo;
	
	/**
	 * A JSONException is only printed; Endtime, LevelCode or LevelName left null are dropped from
	 * the output, since JSONObject.put removes a key given a null value.
	 */
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("VipLevelID", VipLevelID);
			object.put("Endtime", Endtime);
			object.put("Growthvalue", Growthvalue);
			object.put("IsNianFei", IsNianFei);
			object.put("LevelCode", LevelCode);
			object.put("LevelName", LevelName);
			object.put("SeeWeibo", SeeWeibo);
			object.put("HqSpecial", HqSpecial);
			object.put("SeeVisterLog", SeeVisterLog);
			object.put("MsiteRoam", MsiteRoam);
			object.put("MenberFlag", MenberFlag);
			object.put("Indata", Indata);
			object.put("SearchNum", SearchNum);
			object.put("CreQuannum", CreQuannum);
			object.put("JoinQuannum", JoinQuannum);
			object.put("CreSeQuan", CreSeQuan);
			object.put("UpPicNum", UpPicNum);
			object.put("Yearflag", Yearflag);
			object.put("Quanzitop", Quanzitop);
			object.put("Quanzired", Quanzired);
			object.put("QuanzImsgtop", QuanzImsgtop);
			object.put("VipMonthsCheckVideo", VipMonthsCheckVideo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	public static UserVipBean get(String content) {
		UserVipBean bean = null;
		JSONObject object;
		try {
			// When StringUtil.isEmpty reports the content empty, null is returned without
			// attempting a parse.
			if (StringUtil.isEmpty(content)) {
				bean = null;
			} else {
				object = new JSONObject(content);
				bean = new UserVipBean();
				// getInt throws on a missing or non-numeric key and the catch below turns that
				// into a null result, while optString gives an empty string for the three text
				// keys.
				bean.VipLevelID = object.getInt("VipLevelID");
				bean.Endtime = object.optString("Endtime");
				bean.Growthvalue = object.getInt("Growthvalue");
				bean.IsNianFei = object.getInt("IsNianFei");
				bean.LevelCode = object.optString("LevelCode");
				bean.LevelName = object.optString("LevelName");
				bean.SeeWeibo = object.getInt("SeeWeibo");
				bean.HqSpecial = object.getInt("HqSpecial");
				bean.SeeVisterLog = object.getInt("SeeVisterLog");
				bean.MsiteRoam = object.getInt("MsiteRoam");
				bean.MenberFlag = object.getInt("MenberFlag");
				bean.Indata = object.getInt("Indata");
				bean.SearchNum = object.getInt("SearchNum");
				bean.CreQuannum = object.getInt("CreQuannum");
				bean.JoinQuannum = object.getInt("JoinQuannum");
				bean.UpPicNum = object.getInt("UpPicNum");
				bean.Yearflag = object.getInt("Yearflag");
				bean.Quanzitop = object.getInt("Quanzitop");
				bean.Quanzired = object.getInt("Quanzired");
				bean.QuanzImsgtop = object.getInt("QuanzImsgtop");
				bean.VipMonthsCheckVideo = object.getInt("VipMonthsCheckVideo");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}

	public static UserVipBean get(JSONObject object) {
		UserVipBean bean = null;
		// The check runs on the object's JSON text, so a null object is not accepted. An empty
		// JSONObject yields null either way: its text is "{}", and if it passes the check the
		// first getInt fails.
		if (!StringUtil.isEmpty(object.toString()))
			try {
				bean = new UserVipBean();
				bean.VipLevelID = object.getInt("VipLevelID");
				bean.Endtime = object.optString("Endtime");
				bean.Growthvalue = object.getInt("Growthvalue");
				bean.IsNianFei = object.getInt("IsNianFei");
				bean.LevelCode = object.optString("LevelCode");
				bean.LevelName = object.optString("LevelName");
				bean.SeeWeibo = object.getInt("SeeWeibo");
				bean.HqSpecial = object.getInt("HqSpecial");
				bean.SeeVisterLog = object.getInt("SeeVisterLog");
				bean.MsiteRoam = object.getInt("MsiteRoam");
				bean.MenberFlag = object.getInt("MenberFlag");
				bean.Indata = object.getInt("Indata");
				bean.SearchNum = object.getInt("SearchNum");
				bean.CreQuannum = object.getInt("CreQuannum");
				bean.JoinQuannum = object.getInt("JoinQuannum");
				bean.UpPicNum = object.getInt("UpPicNum");
				bean.Yearflag = object.getInt("Yearflag");
				bean.Quanzitop = object.getInt("Quanzitop");
				bean.Quanzired = object.getInt("Quanzired");
				bean.QuanzImsgtop = object.getInt("QuanzImsgtop");
				bean.VipMonthsCheckVideo = object.getInt("VipMonthsCheckVideo");
			} catch (JSONException e) {
				e.printStackTrace();
				bean = null;
			}

		return bean;
	}

	/**
	 * Shows the badge only for a member: with a non-null bean, isMember 0 hides the view with
	 * GONE; otherwise it shows morevip when IsNianFei is 0 and yearvip for any other value. A null
	 * bean leaves the view untouched.
	 */
	public static void SetVippic(UserVipBean Mvipbean, ImageView vip,
			int isMember) {
		if (Mvipbean != null) {
			// Made visible first so a view hidden earlier reappears for a member; the non-member
			// branch then hides it again.
			vip.setVisibility(View.VISIBLE);
			if (isMember == 0) {
				vip.setVisibility(View.GONE);
			} else {
				if (Mvipbean.IsNianFei == 0)
					vip.setImageResource(R.drawable.morevip);
				else
					vip.setImageResource(R.drawable.yearvip);

			}
		}

	}

	/**
	 * Variant for the user's own badge: a non-member gets the novip image shown instead of a
	 * hidden view. For a member the monthly or yearly drawable is set as the view's background
	 * rather than its image source.
	 */
	public static void SetMyVippic(UserVipBean Mvipbean, ImageView vip,
			int isMember, Context context) {
		if (Mvipbean != null) {
			if (isMember == 0) {
				vip.setImageResource(R.drawable.novip);
				vip.setVisibility(View.VISIBLE);
			} else {
				vip.setVisibility(View.VISIBLE);
				LogUtil.v("vip", "------------vip----nian:="
						+ Mvipbean.IsNianFei + ":" + Mvipbean.LevelCode);
				if (Mvipbean.IsNianFei == 0)
					vip.setBackgroundResource(R.drawable.morevip);
				else
					vip.setBackgroundResource(R.drawable.yearvip);

			}
		}

	}

}
