/*
 * Loads one page of the logged-in user's visit log from User/Getvisitlog and turns its UserList
 * array into RecentVisitorBean objects. The caller fills mParam with one of the setParams
 * overloads. The overridden setUrlParse supplies the path, and parse fills mList, which getList
 * then hands out.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.RecentVisitorBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;
import waco.citylife.android.net.FetcherParams;

/*最近来访客*/
public class RecentVisitorFetch extends NewBaseFetch
{
	@Override
	protected void solveErrorWithErorCode(int code)
	{

	}

	private final String TAG = "RecentVisitorFetch";

	List<RecentVisitorBean> mList;

	public RecentVisitorFetch()
	{
		this.mList = new ArrayList<RecentVisitorBean>();
	}

	public void setParams(int pageIndex, int pageSize)
	{
		mParam.clear();
		// The user ID comes from the session manager, not from the caller, so this overload always
		// queries the logged-in user.
		mParam.put("UID", String.valueOf(UserSessionManager.getUserID(SystemConst.appContext)));
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
	}

	public void setParams(FetcherParams params)
	{
		mParam.clear();
		// Replaces the previous parameters with the supplied ones instead of merging them, and
		// adds no UID of its own.
		mParam.putAll(params.GetParams());
	}

	@Override
	protected void setUrlParse(UrlParse urlParse)
	{
		urlParse.appendRegion("User").appendRegion("Getvisitlog");
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception
	{
		// The list is cleared before reading, so it holds only the latest page. A reply without
		// UserList throws from getJSONArray and leaves the list empty.
		mList.clear();
		JSONArray temp = jsonObject.getJSONArray("UserList");
		int count = temp.length();
		for (int i = 0; i < count; i++)
		{
			JSONObject jsonBean = temp.getJSONObject(i);
			RecentVisitorBean tempBean = RecentVisitorBean.get(jsonBean);

			this.mList.add(tempBean);
		}

	}

	public List<RecentVisitorBean> getList()
	{
		// Returns the live list, which the next parse clears and refills in place.
		return this.mList;
	}
}
