/*
 * Reads one employee's info for a UID from the Shop/GetLocaleAmaldarInfo endpoint through
 * NewBaseFetch. When the reply holds a LocaleAmaldarInfo object, it is turned into the bean that
 * getBean returns.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.LocaleAmaldarInfoBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * <p>
 * Description: 获取店小二\店宝员工信息
 * </p>
 *
 */
public class GetLocaleAmaldarInfoFetch extends NewBaseFetch {

	/**
	 * @param uid 用户UID
	 */
	public void setParams(int uid){
		// Clears earlier parameters so that only the UID is sent.
		mParam.clear();
		mParam.put("UID",String.valueOf(uid));
	}
	/**
	 * Starts as an empty bean, so getBean has a value before any response arrives.
	 */
	LocaleAmaldarInfoBean mBean = new LocaleAmaldarInfoBean();
	@Override
	protected void setUrlParse(UrlParse parse) {
		parse.appendRegion("Shop").appendRegion("GetLocaleAmaldarInfo");
	}

	@Override
	protected void parse(JSONObject jobj) throws Exception {
		// A null or absent LocaleAmaldarInfo leaves mBean unchanged, keeping the previous result
		// or the initial empty bean.
		if(jobj.isNull("LocaleAmaldarInfo")){
			
		}else{
			JSONObject obj = jobj.getJSONObject("LocaleAmaldarInfo");
			mBean = LocaleAmaldarInfoBean.get(obj);
		}
	}
	/**
	 * 获取雇员信息
	 * @return
	 */
	public LocaleAmaldarInfoBean getBean(){
		return mBean;
	}
	@Override
	protected void solveErrorWithErorCode(int erroCode) {
		
	}

}
