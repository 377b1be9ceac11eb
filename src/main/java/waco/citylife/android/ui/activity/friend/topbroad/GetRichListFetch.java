/*
 * Requests User/GetRichList for a given number of entries and turns the UserList array in the
 * response into RichBean objects kept in mList. Before any bean is built, the raw array text is
 * written to the cache under the rich-list cache key.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.RichBean;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

public class GetRichListFetch extends NewBaseFetch{

	
	List<RichBean> mList=new ArrayList<RichBean>();
	@Override
	protected void setUrlParse(UrlParse parse) {
		parse
		.appendRegion("User")
		.appendRegion("GetRichList");
	}

	@Override
	protected void parse(JSONObject json) throws Exception {
		// Cleared first so a repeated fetch replaces the previous results instead of appending to
		// them.
		mList.clear();
		JSONArray array=json.getJSONArray("UserList");
		CacheUtil.setUrlCache(array.toString(), CacheConfigUtil.RichListCache);
		int len=array.length();
		for(int i=0;i<len;i++)
		{
			JSONObject obj=array.getJSONObject(i);
			RichBean bean=RichBean.get(obj);
			mList.add(bean);
		}
	}	
	
	@Override
	protected void solveErrorWithErorCode(int code) {

	}

	
	/**
	 * Returns the live list, which the next successful parse clears and refills.
	 */
	public List<RichBean> getList()
	{
		return mList;
	}


	public void setParams(int RNum) {
		mParam.clear();
		mParam.put("RNum", String.valueOf(RNum));
	}

}
