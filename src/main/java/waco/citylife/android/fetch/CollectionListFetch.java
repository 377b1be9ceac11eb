/*
 * Loads the signed-in user's favourite products page by page from Shop/GetFavoritesProductList and
 * turns the ProductInfoList array into SetTableBean objects. Callers pick a setParams overload and
 * then call request with a Handler. The callback from getDefaultCallback hands the reply to the
 * fetch, after which getList returns the beans. mParam is rebuilt on every setParams call, so the
 * overload called last decides which keys are sent.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.SetTableBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class CollectionListFetch extends BaseUserFetch {

	List<SetTableBean> mList=new ArrayList<SetTableBean>();

	/**
	 * Adds the ALat and ALng position keys on top of the paging keys. A null Lat or Lng goes
	 * through String.valueOf(Object) and is sent as the text "null".
	 */
	public void setParams(int pageIndex,int pageSize,Double Lat ,Double Lng){
		mParam.clear();
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID())) ;
		mParam.put("PageIndex", String.valueOf(pageIndex)) ;
		mParam.put("PageSize", String.valueOf(pageSize)) ;
		mParam.put("ALat", String.valueOf(Lat)) ;
		mParam.put("ALng", String.valueOf(Lng)) ;
	}
	public void setParams(int pageIndex,int pageSize){
		mParam.clear();
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID())) ;
		mParam.put("PageIndex", String.valueOf(pageIndex)) ;
		mParam.put("PageSize", String.valueOf(pageSize)) ;
	}

	@Override
	protected void parse(JSONObject object ) throws Exception {
		// Clearing first makes the list hold only the most recent page, not every page fetched so
		// far.
		mList.clear();
		JSONArray array = object.getJSONArray("ProductInfoList");
		int listLen = array.length();
		for (int i = 0; i < listLen; i++) {
			JSONObject jsonObject = array.getJSONObject(i) ;
			SetTableBean mSetTableBean;
			mSetTableBean=SetTableBean.getcollection(jsonObject);
			mList.add(mSetTableBean);
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("Shop").appendRegion(
				"GetFavoritesProductList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public List<SetTableBean> getList(){
		return mList;
	}

}
