/*
 * Parses circle details from JSON into CircleInfoBean. get takes a wrapper object holding a
 * "QuanInfo" child, while getFormObj takes a flat object, and getListFromJSONArray builds a list
 * from a JSON array of flat objects. Both parsers fill the same eleven fields with opt getters, so
 * missing values become 0 or an empty string. None of them reads RoleType, IsSendDynamic,
 * userStatus or ActionStatus, so beans parsed here hold 0 in those four fields.
 */
package waco.citylife.android.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**圈子详细信息类
 * 该类主要用于从JSON对象中构造CircleInfoBean对象，值如下：
 * @param DynamicNum : 圈子动态总数
 * @param ID : 圈子ID
 * @param LevelNum ：圈子等级id
 * @param Nickname ：圈子创建人昵称
 * @param PicUrl ：主要用于显示圈子图标的地址
 * @param PV : 圈子人气
 * @param QName : 圈子名称
 * @param QuanUsers : 圈子用户数
 * @param Remark : 圈子简介
 * @param Status : 状态
 * @param UID ： 创建人ID
 * */

public class CircleInfoBean implements Serializable{
	
	public int ID;
	
	public int UID;
	
	public String QName;
	
	public int DynamicNum;
	
	public int QuanUsers;
	
	public String Nickname;
	
	/**
	 * 注释：圈子等级Id
	 */
	public int LevelNum;
	
	/**
	 * 注释：圈子图标的地址
	 */
	public String PicUrl;
	
	public int PV;

	public String Remark;
	
	public int Status;

	/**
	 * 注释：登录者在圈内的身份
	 */
	public int RoleType;

	/**
	 * 注释：登录者是否可以在该圈子发动态
	 */
	public int IsSendDynamic;
	/**
	 * 注释：用户状态
	 */
	public int userStatus;

	/**
	 * 注释：活动状态
	 */
	public int ActionStatus;

	public static CircleInfoBean get(JSONObject temp) throws JSONException {
		// getJSONObject throws JSONException if "QuanInfo" is missing or is not an object. This is
		// the method's only failure point, since every field after it uses an opt getter.
		JSONObject quanObj = temp.getJSONObject("QuanInfo");
		CircleInfoBean bean = new CircleInfoBean();
		bean.ID = quanObj.optInt("ID");
		bean.DynamicNum = quanObj.optInt("DynamicNum");
		bean.LevelNum = quanObj.optInt("LevelNum");
		bean.PicUrl = quanObj.optString("PicUrl");
		bean.PV = quanObj.optInt("PV");
		bean.QName = quanObj.optString("QName");
		bean.Remark = quanObj.optString("Remark");
		bean.QuanUsers = quanObj.optInt("QuanUsers");
		bean.Nickname = quanObj.optString("Nickname");
		bean.Status = quanObj.optInt("Status");
		bean.UID = quanObj.optInt("UID");
	
		return bean;
	}
	
	/**
	 * Uses the same field mapping as get, but the argument is the circle object itself rather than
	 * its wrapper. This matches the elements read by getListFromJSONArray.
	 */
	public static CircleInfoBean getFormObj(JSONObject quanObj) throws JSONException{
		CircleInfoBean bean = new CircleInfoBean();
		bean.ID = quanObj.optInt("ID");
		bean.DynamicNum = quanObj.optInt("DynamicNum");
		bean.LevelNum = quanObj.optInt("LevelNum");
		bean.PicUrl = quanObj.optString("PicUrl");
		bean.PV = quanObj.optInt("PV");
		bean.QName = quanObj.optString("QName");
		bean.Remark = quanObj.optString("Remark");
		bean.QuanUsers = quanObj.optInt("QuanUsers");
		bean.Nickname = quanObj.optString("Nickname");
		bean.Status = quanObj.optInt("Status");
		bean.UID = quanObj.optInt("UID");
		return bean;
	}

	/**
	 * Reads each element with getFormObj, so each must be a flat circle object. Bad text yields an
	 * empty list; a non-object element stops the loop and the beans parsed before it are returned.
	 */
	public static List<CircleInfoBean> getListFromJSONArray(String info){
		List<CircleInfoBean> mList = new LinkedList<CircleInfoBean>();
		try {
			JSONArray array = new JSONArray(info);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject quanObj = array.getJSONObject(i);
				CircleInfoBean bean = CircleInfoBean.getFormObj(quanObj);
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
}
