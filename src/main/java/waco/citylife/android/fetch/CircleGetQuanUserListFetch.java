/*
 * Fetches a circle's member list from Quan/GetQuanUserList and sorts the members by role into
 * public lists. addParams sets paging, the keyword and the ID bounds before request. parse then
 * routes each CircleMemberBean by RoleType.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.CircleMemberBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 圈成员
 * 
 * 
 */
public class CircleGetQuanUserListFetch extends BaseUserFetch {
	/**
	 * Holds RoleType 3 members; the only list cleared at the start of each parse.
	 */
	public ArrayList<CircleMemberBean> memberlist = new ArrayList<CircleMemberBean>();
	/**
	 * Also holds RoleType 3 members, but is not cleared in parse, so it keeps entries across
	 * responses.
	 */
	public ArrayList<CircleMemberBean> memberlists = new ArrayList<CircleMemberBean>();
	/**
	 * RoleType 1 and 2 entries; not cleared in parse.
	 */
	public ArrayList<CircleMemberBean> membermanger = new ArrayList<CircleMemberBean>();
	public ArrayList<CircleMemberBean> membermainmanger = new ArrayList<CircleMemberBean>();//圈主
	@Override
	protected void parse(JSONObject object) throws Exception {
		// Only memberlist is emptied. memberlists, membermanger and membermainmanger keep entries
		// from earlier parses.
		memberlist.clear();
		JSONArray array = object.getJSONArray("MsgList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			CircleMemberBean bean=CircleMemberBean.get(jsonObject);
			// RoleType 1 goes to both membermainmanger and membermanger, 2 to membermanger, and 3
			// to memberlist and memberlists; other values are dropped. Roles [1,2,3,4] give one
			// main manager, two managers and one member.
			if (bean.RoleType==1) {
				membermainmanger.add(bean);
				membermanger.add(bean);
			}if (bean.RoleType==2) {
				
				membermanger.add(bean);
			}if (bean.RoleType==3) {
				memberlist.add(bean);
				memberlists.add(bean);
			}
		}
	}

	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Quan").appendRegion(
				"GetQuanUserList");
		parse.putValue("ReqMsg", getParams(mParam) + "");
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public void addParams(int QuanID,int PageIndex,int PageSize,String UID,int MinID,int MaxID) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("QuanID", String.valueOf(QuanID));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
		// The UID argument is sent as KeyWord; a null value becomes the text "null". Both MinID
		// and MaxID are always sent.
		mParam.put("KeyWord", String.valueOf(UID));
		mParam.put("MinID", String.valueOf(MinID));
		mParam.put("MaxID", String.valueOf(MaxID));
	}

}
