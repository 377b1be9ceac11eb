/*
 * Holds a full user profile on top of FriendBean, adding account, login, contact, hobby and
 * membership data. toString writes a wrapper object whose three values, UserInfo, UserHobbies and
 * UserVipLevelPower, are themselves JSON strings. get_2 reverses this by parsing each string again
 * before passing the parts to parseJSONObject. parseWeiBoJSONObject builds the same bean from
 * objects that are already parsed. It also reads Pwd and saves it to SharePrefs. HobbiesListToStr
 * joins hobby ids into a comma-separated string.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.util.SharePrefs;

public class UserBean extends FriendBean {

	public String Account;// 账号
	public String Password;
	public int Profession;// 职业
	public int Salary;// 薪资
	public int Marital;// 婚姻状况
	public int LoginTimes = 0;// 登录次数
	public int ContinuationTimes = 0;// 连续登录
	public String Status;// 状态
	public String Tel = "";// 手机号码
	public String BalanceRemark = ""; // 我的点评余额描述
	public int IsAuthLogo = 0;// 认证标识
	public String hobbyStr;// 兴趣
	public String vipStr;// 会员信息
	/**
	 * hobbies and vipbean start non-null, so a bean whose parsing fails still has an empty list
	 * and a default VIP bean.
	 */
	public List<UserDetailHobbyBean> hobbies = new ArrayList<UserDetailHobbyBean>();//喜欢
	public UserVipBean vipbean = new UserVipBean();
	public int IsMember = 0;// 是否是会员
	


	/**
	 * The nested values are stored as strings, not objects, so a reader must parse them twice, as
	 * get_2 does. Password goes into the UserInfo string. hobbyStr and vipStr are not written.
	 */
	public String toString() {
		JSONObject temp = new JSONObject();
		JSONObject object = new JSONObject();

		try {
			object.put("UID", UID);
			object.put("Account", Account);
			object.put("Password", Password);
			object.put("Nickname", Nickname);
			object.put("IconPicUrl", IconPicUrl);
			object.put("Constellation", Constellation);
			object.put("Age", Age);
			object.put("Mood", Mood);
			object.put("Sex", Sex);
			object.put("PointsNum", PointsNum);
			object.put("Profession", Profession);
			object.put("Salary", Salary);
			object.put("Marital", Marital);
			object.put("LoginTimes", LoginTimes);
			object.put("ContinuationTimes", ContinuationTimes);
			object.put("Status", Status);
			object.put("Tel", Tel);

			object.put("BalanceRemark", BalanceRemark);
			object.put("IsAuthLogo", IsAuthLogo);
			object.put("IsMember", IsMember);

			// Each hobby is written with only HobbyName and UserInfoHobbyId, the two keys
			// parseJSONObject reads back.
			JSONArray hArray = new JSONArray();
			 int hSize=hobbies.size();
			 for(int i=0;i<hSize;i++){
				 UserDetailHobbyBean bean=hobbies.get(i);
				 JSONObject tempOb = new JSONObject();
				 tempOb.put("HobbyName", bean.HobbyName);
				 tempOb.put("UserInfoHobbyId", bean.UserInfoHobbyId);
				 
				 hArray.put(tempOb);
			 }

			temp.put("UserInfo", object.toString());
			temp.put("UserHobbies", hArray.toString());
			temp.put("UserVipLevelPower", vipbean.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return temp.toString();
	}

	/**
	 * Declared to return FriendBean, but the object returned is the UserBean built by get_2.
	 */
	public static FriendBean get(String s){
		return get_2(s);
	}
	
	/**
	 * If any stage throws, the exception is caught and the empty UserBean created first is
	 * returned, never null. For example, a missing UserInfo gives "" from optString, and new
	 * JSONObject("") then throws. IsMember is taken from UserInfo and passed separately.
	 */
	public static UserBean get_2(String data) {
		UserBean bean = new UserBean();
		try {
			JSONObject object = new JSONObject(data);
			String info = object.optString("UserInfo");
			String hobStr = object.optString("UserHobbies");
			String vip = object.optString("UserVipLevelPower");
			
			JSONObject infoObject = new JSONObject(info);
			JSONObject vipobject=null;
			// An empty VIP string leaves vipobject null, so parseJSONObject keeps the default
			// vipbean.
			if(!StringUtil.isEmpty(vip))
				vipobject = new JSONObject(vip);
			JSONArray array = new JSONArray(hobStr);
			
			bean = parseJSONObject(infoObject.optInt("IsMember"), infoObject, array,vipobject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Account, Status, Tel and BalanceRemark use opt getters. The other keys use get getters,
	 * which throw when a key is missing or has the wrong type. Parsing stops at that key, and the
	 * bean is returned with the fields read so far. For example, if Age is missing, the fields up
	 * to Constellation are set, later ones keep their defaults, hobbies stays empty and IsMember
	 * stays 0. Password is not read here.
	 */
	public static UserBean parseJSONObject(int Ismenber,JSONObject object,JSONArray hobArray, JSONObject vipobject) {
		UserBean bean=new UserBean();
		try {
		
			bean.UID = object.getInt("UID");
			bean.Account = object.optString("Account");
			bean.Nickname = object.getString("Nickname");
			bean.IconPicUrl = object.getString("IconPicUrl");
			bean.Constellation = object.getInt("Constellation");
			bean.Age = object.getInt("Age");
			bean.Mood = object.getInt("Mood");
			bean.Sex = object.getInt("Sex");
			bean.PointsNum = object.getInt("PointsNum");
			bean.LoginTimes = object.getInt("LoginTimes");
			bean.ContinuationTimes = object.getInt("ContinuationTimes");
			bean.Status = object.optString("Status");
			bean.Tel = object.optString("Tel");
			bean.BalanceRemark = object.optString("BalanceRemark");
			bean.IsAuthLogo = object.getInt("IsAuthLogo");
			bean.Profession = object.getInt("Profession");
			bean.Salary = object.getInt("Salary");
			bean.Marital = object.getInt("Marital");

			 // hobbyStr keeps the raw array text before any element is parsed, so it is set even
			 // if an element fails.
			 bean.hobbyStr=hobArray.toString();
			 int aSize=hobArray.length();
			 for(int i=0;i<aSize;i++){
				 JSONObject obj2=hobArray.getJSONObject(i);
				 UserDetailHobbyBean hobbybena = new UserDetailHobbyBean();
				 hobbybena.UserInfoHobbyId = obj2.getInt("UserInfoHobbyId");
				 hobbybena.HobbyName = obj2.getString("HobbyName");
				 bean.hobbies.add(hobbybena);
			 }
			 /**是否是VIP*/
			 bean.IsMember = Ismenber;
			 // Because IsMember is assigned after the hobby loop, a bad hobby element leaves
			 // IsMember at 0 even when Ismenber is 1. vipStr and vipbean change only when a VIP
			 // object is given.
			 if(vipobject!=null){
				 bean.vipStr=vipobject.toString();
				 bean.vipbean=UserVipBean.get(vipobject);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/** 微博登录调用方法 */
	public static UserBean parseWeiBoJSONObject(int Ismenber,JSONObject object,JSONArray hobArray, JSONObject vipobject) {
		// Differs from parseJSONObject in three ways. Account is required here, so a missing
		// Account stops parsing early. Pwd is read into Password and written to SharePrefs. vipStr
		// is never set.
		UserBean bean=new UserBean();
		try {
		
			bean.UID = object.getInt("UID");
			bean.Account = object.getString("Account");
			bean.Nickname = object.getString("Nickname");
			bean.IconPicUrl = object.getString("IconPicUrl");
			bean.Constellation = object.getInt("Constellation");
			bean.Age = object.getInt("Age");
			bean.Mood = object.getInt("Mood");
			bean.Sex = object.getInt("Sex");
			bean.PointsNum = object.getInt("PointsNum");
			bean.LoginTimes = object.getInt("LoginTimes");
			bean.ContinuationTimes = object.getInt("ContinuationTimes");
			bean.Status = object.optString("Status");
			bean.Tel = object.optString("Tel");
			bean.BalanceRemark = object.optString("BalanceRemark");
			bean.IsAuthLogo = object.getInt("IsAuthLogo");
			bean.Password =object.optString("Pwd");
			// The write happens before the remaining required keys are read, so it still runs when
			// a later key fails. An absent Pwd stores "".
			SharePrefs.set(SystemConst.appContext, "password", bean.Password);//存储密码
			bean.Profession = object.getInt("Profession");
			bean.Salary = object.getInt("Salary");
			bean.Marital = object.getInt("Marital");

			 bean.hobbyStr=hobArray.toString();
			 int aSize=hobArray.length();
			 for(int i=0;i<aSize;i++){
				 JSONObject obj2=hobArray.getJSONObject(i);
				 UserDetailHobbyBean hobbybena = new UserDetailHobbyBean();
				 hobbybena.UserInfoHobbyId = obj2.getInt("UserInfoHobbyId");
				 hobbybena.HobbyName = obj2.getString("HobbyName");
				 bean.hobbies.add(hobbybena);
			 }
			 /**是否是VIP*/
			 bean.IsMember = Ismenber;
			 if(vipobject!=null){
				 bean.vipbean=UserVipBean.get(vipobject);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Joins UserInfoHobbyId values with commas and no trailing comma. For example, ids 3, 7 and 12
	 * give "3,7,12", and an empty list gives "".
	 */
	public  static String HobbiesListToStr(List<UserDetailHobbyBean> hobbytype){
		int fetcherListSize = hobbytype.size();
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < fetcherListSize; i++) {
			int child = hobbytype.get(i).UserInfoHobbyId;
			buffer.append(String.valueOf(child));
			
			if (i != fetcherListSize - 1) {
				buffer.append(",");
			}
		}
		String hobbystr=buffer.toString();
		
		return hobbystr;
	}
}
