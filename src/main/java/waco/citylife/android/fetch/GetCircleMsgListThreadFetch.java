/*
 * Loads a page of dynamic messages for a circle, either from the user's own circles or from the
 * general list. Callers set parameters field by field or from a FetcherParams map, and may call
 * setIsMineQuan(true) before a request. setUrlParse picks the endpoint from that flag and then
 * resets it, so the flag must be set again before every request that needs GetMyDynamicMsgList.
 * parse replaces mList with the latest page.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.net.FetcherParams;

public class GetCircleMsgListThreadFetch extends NewBaseFetch {
	
	private final String TAG = "GetCircleMsgListThreadFetch";

    /**
     * Holds only the latest page, because parse clears it before filling.
     */
    List<UserDynamicBean> mList = new ArrayList<UserDynamicBean>();
    
    private boolean isMineQuan = false;//是否是 我的圈子 
	
	public GetCircleMsgListThreadFetch(){
	}

	/*
	 * 
	QuanID	(int)	圈子ID
	MaxID	(int)	起始[最大]动态ID
	MinID	(int)	起始[最小]动态ID
	PageIndex	(int)	页码
	PageSize	(int)	每页记录数
	 */
	public void setParams(int quanID , int MaxID ,int MinID ,int pageIndex , int pageSize){
		mParam.clear();
		mParam.put("QuanID", String.valueOf(quanID)); // 圈子ID
		// MaxID and MinID bound the range of message IDs to load, alongside the page index and
		// size.
		mParam.put("MaxID", String.valueOf(MaxID));
		mParam.put("MinID", String.valueOf(MinID));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
	}
	
	public void setParams(FetcherParams params){
		mParam.clear();
		// Copies every entry, so any key the caller supplies goes into the request as given.
		mParam.putAll(params.GetParams());
	}
	
	public void setIsMineQuan(boolean ismyquan){
		this.isMineQuan = ismyquan;
	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		
		// With the flag off, the general GetUserDynamicMsgList endpoint is used.
		if(isMineQuan){
		    urlParse.appendRegion("Quan").appendRegion("GetMyDynamicMsgList");		
		}
		else{
		    urlParse.appendRegion("Quan").appendRegion("GetUserDynamicMsgList");
		}
		LogUtil.v(TAG, "-------ismyquan = " + isMineQuan);
		// 标志只对本次请求有效
		isMineQuan = false;
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		// getJSONArray throws if MsgList is absent, which leaves mList empty after the clear
		// above.
		JSONArray array = object.getJSONArray("MsgList");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonBean = array.getJSONObject(i);
			UserDynamicBean tempBean = UserDynamicBean.get_2(jsonBean);
			mList.add(tempBean);
		}
		
	}

	@Override
	protected void solveErrorWithErorCode(int code) {
		
	}
	
	public List<UserDynamicBean> getList(){
		return mList;
	}
}
