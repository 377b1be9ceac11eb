/*
 * Fetches one user's photo list and turns each entry into a UserPicBean. Callers set the user with
 * addParams before request, which empties the list and sends the params as ReqMsg; parse then
 * fills the list that getUserPicList returns.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.UserPicBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class FriphotoFetch extends BaseFetch {

	private List<UserPicBean> mList = new ArrayList<UserPicBean>();
	private int mId;

	public void addParams(int userid) {
		mId = userid;
		// Clearing first means each request carries only the latest UID.
		mParam.clear();
		mParam.put("UID", String.valueOf(userid));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		JSONArray mPicArray = object.getJSONArray("PicList");
		int count = mPicArray.length();
		
		// pictures are added in reverse order of the server list
		for (int i = count; i > 0; i--) 
		{
			// Reads index i-1 because i runs from count down to 1; with three entries, objects 2,
			// 1 and 0 are read.
			UserPicBean bean=parseUserPic(mPicArray.getJSONObject(i-1));
			mList.add(bean);
		}
	}

	private UserPicBean parseUserPic(JSONObject jsonObject) throws JSONException
	{
		UserPicBean bean = new UserPicBean();
		// UID comes from the last addParams call, not from the JSON.
		bean.UID=mId;
		bean.ID=jsonObject.getInt("ID");
		bean.PicID=jsonObject.getInt("PicID");
		
		bean.BigPicID=jsonObject.getInt("BigPicID");
		bean.SmallPicID=jsonObject.getInt("SmallPicID");
		
		bean.SmallPicUrl=jsonObject.getString("SmallPicUrl");
		bean.BigPicUrl=jsonObject.getString("BigPicUrl");

		return bean;
	}

	@Override
	public void request(Handler handle) {
		// Emptied on each request so results never pile up across calls.
		mList.clear();
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.citylife.example/API/");
		parse.appendRegion("USER").appendRegion(
				"GetUserDetail");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public List<UserPicBean> getUserPicList() {
		// Returns the live list, which the next request empties.
		return mList;
	}

}
