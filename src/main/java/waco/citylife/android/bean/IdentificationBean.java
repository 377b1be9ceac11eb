/*
 * Holds a user's identification and business details and fills them from JSON through get, which
 * uses only opt getters and so never throws on a missing key.
 */
package waco.citylife.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class IdentificationBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public int ManagerID ;
	public int UID ;
	public String Nickname ;
	public String Tel ;
	public int    Sex;               
	public String PicUrl;
	public String   Profile ; 
	public String TrueName ;
	public String StageName ;       
	public String ShopName ;        
	public String Address;        
	/**
	 * IDCard is the identity card number as text, as UpidcifityidPicFetch sends it: all 18
	 * characters, a final X included.
	 */
	public String IDCard ;  
	public String LicenseUrl;      
	public String NLicenseUrl;    
	public String IDCardPicUrl ; 
	public String NIDCardUrl ;  
	/**
	 * get does not read this field, so beans built by get leave it at 0.
	 */
	public int LicenseID ; 
	public int ShopID ;   

	/**
	 * Missing keys give 0 for ints and an empty string for text, so the bean is always fully
	 * built, even from an empty object.
	 */
	public static IdentificationBean get(JSONObject obj) {
		IdentificationBean bean = new IdentificationBean();
		bean.ManagerID= obj.optInt("ManagerID");
		bean.UID= obj.optInt("UID");
		bean.Nickname= obj.optString("Nickname");
		bean.Tel= obj.optString("Tel");
		bean.Sex= obj.optInt("Sex");
		bean.Profile= obj.optString("Profile");
		bean.TrueName= obj.optString("TrueName");
		bean.StageName= obj.optString("StageName");
		bean.PicUrl= obj.optString("PicUrl");
		bean.ShopName= obj.optString("ShopName");
		bean.Address= obj.optString("Address");
		bean.IDCard= obj.optString("IDCard");
		bean.LicenseUrl= obj.optString("LicenseUrl");
		bean.NLicenseUrl= obj.optString("NLicenseUrl");
		bean.IDCardPicUrl= obj.optString("IDCardPicUrl");
		bean.NIDCardUrl= obj.optString("NIDCardUrl");
		bean.ShopID= obj.optInt("ShopID");
		return bean;
	}
}
