/*
 * Requests the current user's circles, either joined or created, from the Quan/GetMyQuanList API.
 * It parses the MsgList array into CircleInfoBean objects and caches the raw array. setParamters
 * must run before request, because request serialises mParam into the ReqMsg value and parse picks
 * its cache key from the stored action type. After a response, getList and getJarrayString hold
 * the latest page.
 */
package waco.citylife.android.ui.activity.account.myquanzi;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CacheConfigUtil;
import waco.citylife.android.util.CacheUtil;

public class GetMineQuanListFetch extends BaseUserFetch {

	/**
	 * @des：提供了获取我的圈子列表的接口
	 */

	List<CircleInfoBean> mList = new ArrayList<CircleInfoBean>();

	int mActionType = 0;
	String jarrayString  = "";
	
	public List<CircleInfoBean> getList() {
		return mList;
	}

	/*
	 * Action,请求类型，0.加入的圈子，1.自己创建的圈子 PageIndex,分页页码 PageSize,分页每页大小
	 * MaxOminDID、DFlag 当前不提交
	 */
	public void setParamters(int Action, int PageIndex, int PageSize,int MaxOminDID,int DFlag) {
		// Clearing first keeps parameters from an earlier call out of the next request.
		mParam.clear();
		mActionType = Action;
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Action", String.valueOf(Action));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}

	@Override
	protected void parse(JSONObject data) throws Exception {
		// Each parse replaces the previous page in mList, so a caller that keeps rows has to copy
		// them before the next request.
		mList.clear();

		JSONArray arraya = data.getJSONArray("MsgList");
		
		jarrayString =  arraya.toString();
		
		int count = arraya.length();
		for (int i = 0; i < count; i++) {
			JSONObject obj = arraya.getJSONObject(i);
			CircleInfoBean bean = CircleInfoBean.getFormObj(obj);
			mList.add(bean);
		}
		
		//缓存
		if(mActionType == 0){//加入的
			// Action 0 writes the joined-circle cache, and any other value writes the
			// created-circle cache. Both keys include the user ID, and MineQuanListAdapter reads
			// the same keys in its constructor. Only the most recent page is kept under each key.
			CacheUtil.setUrlCache(arraya.toString(), CacheConfigUtil.MineAddQuanListCache+UserSessionManager.getUserID(SystemConst.appContext));
		}else{//我的
			CacheUtil.setUrlCache(arraya.toString(), CacheConfigUtil.MineCreateQuanListCache + UserSessionManager.getUserID(SystemConst.appContext));
		}
		
	}

	public String getJarrayString() {
		return jarrayString;
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("Quan").appendRegion("GetMyQuanList");
		parse.putValue("ReqMsg",String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
