/*
 * Requests the user's task list from the User/GetTask endpoint and splits the reply into plain
 * tasks and the daily-task entries whose TaskID is 5 or 12. setParams fills the shared mParam map.
 * request packs that map into the ReqMsg query value and hands the default callback to
 * NetFetcherImp, and the reply is given to parse. Afterwards, callers read the lists and the two
 * JSON strings through the getters.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.TaskBean;
import waco.citylife.android.bean.TaskEveryDaysBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * 
 * 获取用户任务列表
 * 
 */
public class GetTaskFetch extends BaseUserFetch {

	/**
	 * Filled by parse, which appends entries and never clears the list, so a second parse on the
	 * same instance keeps the earlier tasks.
	 */
	List<TaskBean> mFetchList = new ArrayList<TaskBean>();
	List<TaskEveryDaysBean> mEveryFetchListTask5 = new ArrayList<TaskEveryDaysBean>();
	List<TaskEveryDaysBean> mEveryFetchListTask12 = new ArrayList<TaskEveryDaysBean>();

	String mTask5JString;
	String mTask12JString;
	
	public void setParams(String DeviceID){		

		// Clearing first keeps keys from an earlier setParams call out of the request; ActionType
		// is always sent as the string "3".
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("DeviceID", DeviceID);
		int ActionType =3;
		mParam.put("ActionType", String.valueOf(ActionType));
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		
		JSONArray array = object.getJSONArray("Tasks");
		int count = array.length();
		for(int i = 0; i < count; i++)
		{
			JSONObject jsonBean = array.getJSONObject(i);
			TaskBean bean =	TaskBean.get(jsonBean);
			mFetchList.add(bean);
		}
		JSONArray arrayTask5 = new JSONArray();
		JSONArray arrayTask12 = new JSONArray();
		JSONArray array2 = object.getJSONArray("TaskEveryDays");
		int count2 = array2.length();
		for(int i = 0; i < count2; i++)
		{
			JSONObject jsonBean = array2.getJSONObject(i);
			TaskEveryDaysBean bean = TaskEveryDaysBean.get(jsonBean);
			// Daily entries with any TaskID other than 5 or 12 are dropped; each kept entry goes
			// into its bean list and, as the raw JSON object, into the matching array.
			if(bean.TaskID ==5)
			{
				mEveryFetchListTask5.add(bean);
				arrayTask5.put(jsonBean);
			}
			else if(bean.TaskID ==12)
			{
				mEveryFetchListTask12.add(bean);
				arrayTask12.put(jsonBean);
			}
			
		}
		// Each string is JSON array text, such as "[]" when no entry matched; both stay null until
		// parse runs.
		mTask5JString = arrayTask5.toString();
		mTask12JString = arrayTask12.toString();
	}

	public List<TaskBean> getTaskBeanList()
	{
		return mFetchList;
	}
	
	public List<TaskEveryDaysBean> getTask5EveryDaysBeanList()
	{
		return mEveryFetchListTask5;
	}
	
	public String getTask5JString()
	{
		return mTask5JString;
	}

	public List<TaskEveryDaysBean> getTask12EveryDaysBeanList()
	{
		return mEveryFetchListTask12;
	}
	
	public String getTask12JString()
	{
		return mTask12JString;
	}
	
	@Override
	public void request(Handler handle) {
		
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://citylife-api.example/API/");
		parse.appendRegion("User").appendRegion("GetTask");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		LogUtil.i("GetTaskFetch", "任务大厅url = " + parse.toString());
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

}
