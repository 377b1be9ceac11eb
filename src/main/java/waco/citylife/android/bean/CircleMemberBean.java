/*
 * Maps circle members between JSON and CircleMemberBean. get reads nine fields with opt getters,
 * so absent keys give 0 or an empty string. toString writes seven of them under the same keys but
 * omits LevelName and IsNianFei, so parsing toString output back leaves those two empty and 0.
 * CheckBoxStatus never goes to or from JSON.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 圈子成员bean类
 * 注释：该类主要用于从JSON对象中构造CircleMemberBean对象 值如下：
 * @param IconPicUrl : 圈子成员头像链接
 * @param UID ： 圈子成员id
 * @param Nickname : 圈子成员昵称
 * @param RoleType : 圈子成员在圈子中身份
 * @param Signature : 圈子成员签名
 * @param IsNianFei : 圈子成员是否是年费会员
 * @param LevelCode : 圈子成员等级
 * @param LevelName ： 圈子等级名称
 * @param CheckBoxStatus : 方便编辑状态显示，是否处于编辑删除状态
 * ***/
public class CircleMemberBean implements Serializable {
	
	/**
	 * Fixes the serialization version, so Java does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	public int UID;
	
	public String Nickname;
	
	public String IconPicUrl;
	
	/**
	 * 用于存储圈子成员的签名
	 */
	public String Signature = "";

	/**
	 * 注释：成员在群内的身份
	 */
	public int RoleType = 0;

	public int Sex;

	/**
	 * 注释：圈子成员等级编码
	 */
	public int LevelCode;

	/**
	 * 注释：圈子成员等级编码名称
	 */
	public String LevelName;

	/**
	 * 圈子成员是否为年费会员
	 */
	public int IsNianFei;

	/**
	 * 为本地添加的参数,标识是否被选中
	 */
	public boolean CheckBoxStatus = false;
	
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		// A null Nickname or IconPicUrl makes put drop that key, and get then reads it back as an
		// empty string.
		try {
			object.put("UID", UID);
			object.put("Nickname", Nickname);
			object.put("IconPicUrl", IconPicUrl);
			object.put("Signature", Signature);
			object.put("RoleType", RoleType);
			object.put("LevelCode", LevelCode);
			object.put("Sex", Sex);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static CircleMemberBean get(JSONObject object) throws JSONException {
		CircleMemberBean bean = new CircleMemberBean();
		bean.UID = object.optInt("UID");
		bean.Nickname = object.optString("Nickname");
		bean.IconPicUrl = object.optString("IconPicUrl");
		bean.Signature = object.optString("Signature");
		bean.RoleType = object.optInt("RoleType");
		bean.Sex = object.optInt("Sex");
		bean.LevelCode = object.optInt("LevelCode");
		bean.LevelName = object.optString("LevelName");
		bean.IsNianFei = object.optInt("IsNianFei");
		bean.Sex = object.optInt("Sex");
		return bean;
	}
}
