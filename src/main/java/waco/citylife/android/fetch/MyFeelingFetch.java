/*
 * Prepares a shop review post to User/ReviewShop. urlAppendRegion sets the endpoint, and one of
 * two addParams overloads fills mParam. Each overload clears mParam first and adds an optional
 * photo as Base64 under Pic.
 */
package waco.citylife.android.fetch;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;

public class MyFeelingFetch extends BasePostFetch{
	@Override
	public void urlAppendRegion() {
		parse =  new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("ReviewShop");
	}
	/**
	 * Full review form: StarNum is always 1 and Review is always empty, while the ratings and
	 * average price are sent as decimal strings. Pic is left out when bm is null.
	 */
	public void addParams(int shopId, Bitmap bm, int EnvironmentNum, int ServiceNum, int MoodNum, int avgPrice, String recDishes)
	{
		mParam.clear();
		if(bm != null){
			// Base64.DEFAULT wraps the encoded text with line breaks.
			String stream = Base64.encodeToString(Bitmap2Bytes(bm),Base64.DEFAULT);
			mParam.put("Pic", stream);
		}
		mParam.put("ShopID", String.valueOf(shopId));
		mParam.put("StarNum", String.valueOf(1));
		mParam.put("EnvironmentNum", String.valueOf(EnvironmentNum));
		mParam.put("ServiceNum",String.valueOf(ServiceNum));
		mParam.put("MoodNum", String.valueOf(MoodNum));
		mParam.put("Review", "");
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("AvgPrice", String.valueOf(avgPrice));
		mParam.put("RecDishes", recDishes);
	}
	
	/**
	 * Short form that sends only ShopID, SessionID and, if bm is non-null, Pic.
	 */
	public void addParams(int shopId, Bitmap bm)
	{
		mParam.clear();
		if(bm != null){
			String stream = Base64.encodeToString(Bitmap2Bytes(bm), Base64.DEFAULT);
			mParam.put("Pic", stream);
		}
		mParam.put("ShopID", String.valueOf(shopId));
		LogUtil.e("myfeeling", "mParam: "+shopId);
		mParam.put("SessionID", UserSessionManager.getSessionID());
	}
	
}
