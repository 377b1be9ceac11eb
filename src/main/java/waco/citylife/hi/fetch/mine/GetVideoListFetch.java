/*
 * Fetches pages of the video list from Video/GetVideoList. setParams builds the request with a
 * fixed page size of 10, a MinID cursor and a PassBack token. Each parsed response is mapped with
 * Gson onto VideoPlazaBean, its entries are appended to mList, and its PassBack is stored for
 * passing back in the next setParams call. The last parsed bean also backs getTotalRecords and
 * getFriVideoDetalis.
 */
package waco.citylife.hi.fetch.mine;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.bean.VideoPlazaBean;

/**获取视频列表*/ 
public class GetVideoListFetch extends BaseUserFetch{
	private Gson gson = new Gson();
	List<VideoDetalis> mList = new ArrayList<VideoDetalis>();
	VideoPlazaBean bean;
	private int MinID;
	String passBack = "";
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		bean = gson.fromJson(object.toString(), VideoPlazaBean.class);
		// A null bean or a null list leaves mList and passBack unchanged from the previous page.
		if (bean!=null&&bean.getList()!=null) {
			mList.addAll(bean.getList());
			passBack = bean.getPassBack();
		}
	}
	
	public String getPassBack(){
		return passBack;
	}
	
	public List<VideoDetalis> getList(){
		return mList;
	}
	
	/**
	 * 每页 10 条；ActionType 为 3 时附带 ToUID。
	 */
	public void setParams(long MinID,String mSessionID,int ActionType,int uid,String passBack){
		mParam.clear();
		mParam.put("PageSize", String.valueOf(10));
		mParam.put("ActionType",String.valueOf(ActionType));
		mParam.put("MinID",String.valueOf(MinID));
		mParam.put("SessionID",mSessionID);
		mParam.put("PassBack",passBack);
		// Only ActionType 3 adds ToUID; for any other type the uid argument is ignored.
		if(ActionType == 3){
			mParam.put("ToUID", String.valueOf(uid)); 
		}
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("GetVideoList");
		parse.putValue("ReqMsg",String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	/**获取总数*/
	public int getTotalRecords(){
		return bean.getTotalRecords();
	}
	
	public VideoDetalis getFriVideoDetalis(){
		if (null!=bean && getTotalRecords()>0) {
			return bean.getList().get(0);
		}
		return null;
	}
	
}
