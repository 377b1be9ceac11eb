/*
 * Fetches the session user's like list for a given action and page and turns each returned user
 * into a FriendChatBean with a pinyin sort key. setParams fills mParam with the session ID,
 * request sends it, and parse refills mList. getShopList and getStrArray both sort mList in place
 * before reading it, so the section array lines up index for index with the list.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.pinyin.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetMyLikeListFetch extends BaseUserFetch {
	List<FriendChatBean> mList = new ArrayList<FriendChatBean>();

	public void setParams(int Acction, int pageIndex, int pageSize) {
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("Action", String.valueOf(Acction));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		JSONArray array = object.getJSONArray("UserList");
		JSONArray jsonArray = new JSONArray();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject temp = new JSONObject();
			temp = array.getJSONObject(i);
			FriendChatBean bean = new FriendChatBean();
			bean.UID = temp.getInt("UID");
			bean.Nickname = temp.getString("Nickname");
			bean.IconPicUrl = temp.getString("IconPicUrl");
			bean.Signature = temp.getString("Signature");
			bean.Sex = temp.getInt("Sex");
			bean.Age = temp.getInt("Age");
			// The sort key is the first spell of the nickname from PinYinUtil, upper-cased with
			// the default locale; MyComparator orders beans by it.
			bean.sortKey = PinYinUtil.getFirstSpell(bean.Nickname)
					.toUpperCase(Locale.getDefault());
			mList.add(bean);

		}
	}

	/**
	 * Sorts mList in place and returns that same list object. A later parse therefore clears and
	 * refills what the caller already holds.
	 */
	public List<FriendChatBean> getShopList() {
		Collections.sort(mList, new MyComparator());
		return mList;
	}

	String[] sections;

	/**
	 * 获得排好序的数组
	 * 
	 * @return
	 */
	public String[] getStrArray() {
		// Sorting first means sections[i] is the getAlpha value of the bean at index i of the
		// sorted list. The array is also kept in the sections field.
		Collections.sort(mList, new MyComparator());
		ArrayList<String> sectionList = new ArrayList<String>();
		int count = mList.size();
		for (int i = 0; i < count; i++) {
			String quanInfo = mList.get(i).sortKey;
			String tmp = PinYinUtil.getAlpha(mList.get(i).sortKey);

			sectionList.add(tmp);
		}
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		return sections;
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("GetMyLikeList");

		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
	}

	class MyComparator implements Comparator<FriendChatBean> {
		@Override
		public int compare(FriendChatBean o1, FriendChatBean o2) {
			// Plain String comparison of the sort keys, which parse sets for every bean.
			// Collections.sort is stable, so beans with equal keys keep their parse order.
			return o1.sortKey.compareTo(o2.sortKey);
		}
	}
}
