/*
 * Loads a page of recommended Quan entries and parses them into one of two lists, depending on the
 * action type that was sent. setParams records that type both in mParam and in mActionType, and
 * parse reads mActionType later. Changing the type between request and response therefore changes
 * how the reply is read.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.bean.RecommendQuanBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetRecommendQuanInfoListFetch extends NewBaseFetch{
	List<RecommendQuanBean> list = new ArrayList<RecommendQuanBean>();
	List<CircleInfoBean> cList = new ArrayList<CircleInfoBean>();
	
	public List<RecommendQuanBean> getList(){
		return list;
	}
	public List<CircleInfoBean> getCircleInfoBeanList(){
		return cList;
	}

	@Override
	protected void solveErrorWithErorCode(int code) {

	}
	/**
	 * Defaults to 1, so parse fills the CircleInfoBean list if setParams was never called.
	 */
	int mActionType = 1;
	public void setParams(int actionType,int pageIndex, int pageSize ){
		mParam.clear();
		mActionType = actionType;
		mParam.put("ActionType",String.valueOf(actionType));
		mParam.put("PageIndex",String.valueOf(pageIndex));
		mParam.put("PageSize",String.valueOf(pageSize));
	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Quan")
		   .appendRegion("GetRecommendQuanInfoList");

	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		list.clear();
		cList.clear();
		JSONArray array = object.getJSONArray("QuanInfoList");
		int count = array.length();
		// Both lists were cleared above, so the list for the other type stays empty. An action
		// type other than 1 or 2 leaves both lists empty.
		if(mActionType == 1){
			for(int i = 0 ;i<count;i++){
				JSONObject obj = array.getJSONObject(i);
				CircleInfoBean bean = CircleInfoBean.getFormObj(obj);
				cList.add(bean);
			}
		}else if(mActionType == 2){
			for(int i = 0 ;i<count;i++){
				JSONObject obj = array.getJSONObject(i);
				RecommendQuanBean mBean = RecommendQuanBean.get(obj);
				list.add(mBean);
			}
		}
	}


}
