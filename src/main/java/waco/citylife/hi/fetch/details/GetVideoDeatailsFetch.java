/*
 * Fetches one video dynamic by ID from Video/GetVideoDetail. The response is mapped with Gson onto
 * VideoHotBean, and that bean's list is appended to mList. getVideoDetalis returns the first
 * element, or null while the list is empty, for example before any response has been parsed.
 */
package waco.citylife.hi.fetch.details;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.hi.bean.VideoDetalis;
import waco.citylife.hi.bean.VideoHotBean;

/**获取单条视频动态的数据*/
public class GetVideoDeatailsFetch extends BaseUserFetch{
	private Gson gson = new Gson();
	List<VideoDetalis> mList = new ArrayList<VideoDetalis>();
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		VideoHotBean bean = gson.fromJson(object.toString(), VideoHotBean.class);
		// Entries are appended, so getVideoDetalis keeps returning the first entry ever added to
		// this instance.
		mList.addAll(bean.getList());
	}
	
	public VideoDetalis getVideoDetalis(){
		if (mList.size()>0) {
			return mList.get(0);
		}
		return null;
	}
	
	public void setParams(String SessionID,long DynamicID){
		mParam.clear();
		mParam.put("SessionID", SessionID);
		mParam.put("DynamicID", String.valueOf(DynamicID));
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Video").appendRegion("GetVideoDetail");
		parse.putValue("ReqMsg",String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
}
