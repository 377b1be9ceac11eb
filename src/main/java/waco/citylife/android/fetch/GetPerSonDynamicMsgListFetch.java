/*
 * Requests one page of a user's dynamic messages from Quan/GetPerSonDynamicMsgList and holds them
 * as DetailTrendsBean objects. setParams stores UID, page index and page size in mParam. request
 * sends them through the default callback bound to the Handler, and parse converts MsgList into
 * the list that getBeanList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.DetailTrendsBean;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetPerSonDynamicMsgListFetch extends BaseUserFetch{
	List<DetailTrendsBean> mList = new ArrayList<DetailTrendsBean>();
	public void setParams(int uid,int pageIndex ,int pageSize){
		mParam.clear();
		mParam.put("UID", String.valueOf(uid));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		JSONArray array = object.getJSONArray("MsgList");
		// Replaces the list reference, so a list taken from getBeanList earlier is emptied by the
		// clear above and is not refilled.
		mList = DetailTrendsBean.getListFromJSONArray(array);
	}
	public  List<DetailTrendsBean>getBeanList(){
		return mList;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		
		parse.appendRegion("Quan").appendRegion("GetPerSonDynamicMsgList");

		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
	}


}
