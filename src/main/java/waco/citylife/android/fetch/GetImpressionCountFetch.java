/*
 * Requests the impression tags counted for a shop from the Shop/GetImpressionCount endpoint, paged
 * by PageIndex and PageSize. Each ImpressionList entry becomes an ImpressionBean holding the tag
 * text and its count, and getList exposes the result.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.ImpressionBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetImpressionCountFetch extends BaseUserFetch {
	
	ArrayList<ImpressionBean> list = new ArrayList<ImpressionBean>();
	/**
	 * Clears earlier values so that all three paging and shop fields come from this call.
	 */
	public void setParams(int ShopID,int PageIndex,int PageSize){
		mParam.clear();
		mParam.put("ShopID", String.valueOf(ShopID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	@Override
	public void request(Handler handle) {

		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("Shop").appendRegion("GetImpressionCount");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	@Override
	protected void parse(JSONObject jobj) throws Exception {
		// The list is emptied before filling, so each response replaces the previous page instead
		// of adding to it.
		list.clear();
		JSONArray array = jobj.getJSONArray("ImpressionList");
		for(int i=0;i<array.length();i++){
			JSONObject jsonObject = array.getJSONObject(i);
			ImpressionBean bean = new ImpressionBean();
			bean.Impression = jsonObject.getString("Impression");
			// The JSON key "Num" is stored in the bean's num field.
			bean.num = jsonObject.getInt("Num");
			list.add(bean);
		}
		
	}
	/**
	 * Returns the same list object that the next parse clears and refills.
	 */
	public ArrayList<ImpressionBean> getList(){
		return list;
	}
}
