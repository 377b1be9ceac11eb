/*
 * Requests one page of the users who liked a dynamic message, identified by DynamicID, and keeps
 * the parsed result. A caller fills the inherited mParam through setParams and calls request with
 * a Handler. Once the default callback has passed the response JSON to parse, the caller reads the
 * bean through get, which returns null until then.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.bean.GetLoveListFromDynamicBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetLoveListFromDynamicFetch extends BaseFetch{
	GetLoveListFromDynamicBean mbean;
	
	/**
	 * Chooses the Quan route in request instead of the User route. Only the four-argument
	 * setParams sets it, so the three-argument one leaves the previous value, false on a new
	 * instance.
	 */
	private boolean mIsQuan;
	public void setParams(long DynamicID,int PageSize,int PageIndex){
		mParam.clear();
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("PageSize", String.valueOf(PageSize));
		mParam.put("PageIndex", String.valueOf(PageIndex));
	}
	
	public void setParams(long DynamicID ,int PageSize,int PageIndex,boolean isQuan){
		mParam.clear();
		mParam.put("DynamicID", String.valueOf(DynamicID));
		mParam.put("PageSize", String.valueOf(PageSize));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		this.mIsQuan = isQuan;
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		mbean =  GetLoveListFromDynamicBean.get(object);
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		
		UrlParse parse = new UrlParse("http://api.example/API/");
		if(mIsQuan){
			parse.appendRegion("Quan")
			.appendRegion("GetLoverListForDynamic");
		}else{
			parse.appendRegion("User")
			.appendRegion("GetLoverListForDynamic");
		}

		// Whatever mParam holds at this moment is sent under ReqMsg, so setParams has to run
		// before request.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		
		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
	}
	public GetLoveListFromDynamicBean get(){
		return mbean;
	}
	

}
