/*
 * Fetches the gift catalogue from the User/GetGiftsList endpoint, sending the parameters set in
 * setParamters as the ReqMsg value. The reply's GiftsList array is turned into GiftBean entries
 * held in mList, which getList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetGiftsListFetch extends BaseFetch {

	/**
	 * parse appends without clearing, so reusing one instance keeps entries from earlier responses
	 * ahead of the new ones.
	 */
	List<GiftBean> mList = new ArrayList<GiftBean>();
	
	/**
	 * Parameters are sent only for action type 1. Any other value clears them and sends an empty
	 * set, and giftType is ignored.
	 */
	public void setParamters(int actionType, int giftType){
		mParam.clear();
		if(actionType == 1){
			mParam.put("ActionType", String.valueOf(actionType));
			mParam.put("GiftType", String.valueOf(giftType));
		}
	}


	@Override
	protected void parse(JSONObject jobj) throws Exception {
		JSONArray jArray=	jobj.getJSONArray("GiftsList");
		int lenth = jArray.length();
		for(int i = 0;i< lenth;i++){
			JSONObject jsonobject = jArray.getJSONObject(i);
			GiftBean bean = GiftBean.get(jsonobject);
			mList.add(bean);
			
		}
	}


	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetGiftsList");
		// The handler goes to getDefaultCallback, which supplies the callback for this request.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public List<GiftBean> getList(){
		return mList;
	}
}
