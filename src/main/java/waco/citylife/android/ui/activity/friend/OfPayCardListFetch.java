/*
 * Fetches the list of card types from the User/CardTypeList endpoint and keeps the parsed entries,
 * which the caller reads through getList once the handler reports the outcome.
 */
package waco.citylife.android.ui.activity.friend;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PayTypeBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class OfPayCardListFetch extends BaseUserFetch{

	List<PayTypeBean> mList=new ArrayList<PayTypeBean>();
	/**
	 * Empties the parameter map, so the request carries no parameters of its own.
	 */
	public void setParamters()
	{
		mParam.clear();
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		// Cleared first, so a repeated request replaces the list instead of adding to it.
		mList.clear();
		JSONArray array=object.getJSONArray("CardTypeList");
		int count=array.length();
		for(int i=0;i<count;i++)
		{
			JSONObject jsonBean=array.getJSONObject(i);
			PayTypeBean bean=PayTypeBean.getData(jsonBean);
			mList.add(bean);
		}
	}
	
	public List<PayTypeBean> getList()
	{
		return mList;
	}
	@Override
	public void request(final Handler handle)
	{
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("CardTypeList");
		// The parameter map, serialised by getParams, travels as the single ReqMsg value.
		parse.putValue("ReqMsg", getParams(mParam) + "");

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
