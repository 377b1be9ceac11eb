/*
 * Fetches the start-screen picture for a zone and keeps a local copy in step with it. setParams
 * stores the context, zone and requested size and puts them in mParam. setUrlParse supplies the
 * User/GetStartPic path. parse fills startbean and compares its image URL with the record saved
 * under the ket_start_pic_info preference, downloading the image only when the URL has changed. An
 * empty URL or a reply without starpic clears that record and deletes the cached start.jpg on
 * external storage.
 */
package waco.citylife.android.fetch;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopStartPicBean;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.util.BitmapLoadHelper;
import waco.citylife.android.util.SharePrefs;

public class GetShopStartPicFetch extends NewBaseFetch{
	/**
	 * Filled in place by parse rather than replaced, so getbean returns the same object each time.
	 */
	public ShopStartPicBean startbean = new ShopStartPicBean();
	public Context mContext;
	public int PicWidth;
	public int PicHeight;
	private static final String TAG = "GetShopStartPicFetch";
	int mZoneID;
	int mPicWidth;
	int mPicHeight;
	
	public ShopStartPicBean getbean(){
		return startbean;
	}
	/**
	 * The context must be set here before parse runs, because parse reads and writes preferences
	 * through mContext.
	 */
	public void setParams(Context context, int zoneID, int PicWidth, int PicHeight){
		mParam.clear();
		this.mContext = context;
		this.mZoneID = zoneID;
		this.mPicWidth = PicWidth;
		this.mPicHeight = PicHeight;
		mParam.put("ZoneID", String.valueOf(zoneID));
		mParam.put("PicWidth", String.valueOf(PicWidth));
		mParam.put("PicHeight", String.valueOf(PicHeight));
	}
	
	
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("GetStartPic");
	}

	@Override
	protected void solveErrorWithErorCode(int error) {

	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		try {
			LogUtil.v(TAG+"开始执行", "");
			// getJSONObject throws JSONException when starpic is missing or is not an object; the
			// catch below then clears the saved record and the file.
			JSONObject obj = object.getJSONObject("starpic");
			if (obj != null) {
				startbean.imgurl = obj.optString("imgurl");
				startbean.sDate = obj.optLong("sDate");
				startbean.eDate = obj.optLong("eDate");
				// Zone and size come from setParams, not from the reply, so the saved record shows
				// what was requested.
				startbean.ZoneID = mZoneID;
				startbean.PicHeight = mPicHeight;
				startbean.PicWidth = mPicWidth;
				// An empty imgurl means there is no start picture, so the saved record is blanked
				// and the cached file removed; File.delete just returns false when the file does
				// not exist.
				if(StringUtil.isEmpty(startbean.imgurl)){
					SharePrefs.set(mContext, "ket_start_pic_info", "");
					File file = new File(Environment.getExternalStorageDirectory()+"/CityLife/tempImage/start.jpg");
					file.delete();
					return ;
				}
			    // With no saved record, the picture is saved and downloaded; otherwise only a
			    // changed URL triggers a download, so the same URL on every launch is downloaded
			    // once.
			    String startpicinfo = SharePrefs.get(mContext, "ket_start_pic_info", null);
			    if(StringUtil.isEmpty(startpicinfo)){
			    	SharePrefs.set(mContext, "ket_start_pic_info", startbean.toString());
			    	BitmapLoadHelper.downloadStartImage(startbean.imgurl);
			    
			    }else{
			    	// The saved record is read back, and only its imgurl is compared with the new
			    	// one.
			    	ShopStartPicBean tempBean = ShopStartPicBean.getfromSting(startpicinfo);
			    	LogUtil.v(TAG, "tempimg="+tempBean.imgurl+"---startbean.img="+startbean.imgurl);
			    	if(!tempBean.imgurl.equals(startbean.imgurl)){
			    		SharePrefs.set(mContext, "ket_start_pic_info", startbean.toString());
			    		BitmapLoadHelper.downloadStartImage(startbean.imgurl);
			    	}
			    }
			   
			}
			LogUtil.v(TAG, " 将数据保存在本地:"+startbean.toString());
		} catch (JSONException e) {
			SharePrefs.set(mContext, "ket_start_pic_info", "");
			File file = new File(Environment.getExternalStorageDirectory()+"/CityLife/tempImage/start.jpg");
			file.delete();
			e.printStackTrace();
		}
	}

}
