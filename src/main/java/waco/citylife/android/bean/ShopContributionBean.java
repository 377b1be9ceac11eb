/*
 * Parses contributor entries, adding identity fields and a contribution count to UserDetailBean,
 * from either a JSON array text or a single JSON object.
 */
package waco.citylife.android.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopContributionBean extends UserDetailBean {
	
	//用户ID
	public int UID;
	//头像
	public String IconPicUrl;
	//昵称
	public String Nickname;
	//性别
	public int Sex;
	//签名
	public String Signature;
	//贡献值
	public int contributionNum;
	
	
	
	/**
	 * 贡献表，解析失败时返回null
	 * 
	 * @return ShopContributionBean
	 */
	public static ShopContributionBean get(String data) {
		JSONArray arr = null;
		ShopContributionBean bean = null;
		try {
			arr = new JSONArray(data);
			
			bean = new ShopContributionBean();
			// Every element writes into the same bean, so the result holds the last element's
			// values. An empty array gives a bean with default fields, and any missing key makes
			// the result null.
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.getJSONObject(i);
				bean.UID = obj.getInt("UID");
				bean.IconPicUrl = obj.getString("IconPicUrl");
				bean.Nickname = obj.getString("Nickname");
				bean.Sex = obj.getInt("Sex");
				bean.Signature = obj.getString("Signature");
				bean.contributionNum = obj.getInt("contributionNum");
			}
		} catch (Exception e) {
			bean = null;
		}
		return bean;
	}
	public static ShopContributionBean getData(JSONObject obj) {
		ShopContributionBean bean = null;
		
		try{
			bean = new ShopContributionBean();
			bean.UID = obj.getInt("UID");
			bean.IconPicUrl = obj.getString("IconPicUrl");
			bean.Nickname = obj.getString("Nickname");
			bean.Sex = obj.getInt("Sex");
			bean.Signature = obj.getString("Signature");
			// Reads "ContributionNum" with a capital C, unlike get. A missing key stops parsing
			// and returns the bean with only the earlier fields set; Age belongs to the
			// superclass.
			bean.contributionNum = obj.getInt("ContributionNum");
			bean.Age = obj.getInt("Age");
		}catch(Exception e){
			// 解析失败时返回已解析的部分
		}
		
		return bean;
	}
	

}
