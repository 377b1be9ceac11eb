/*
 * Fetches a popularity ranking from User/GetUserPopularitybyDate and parses the UserList array
 * into FriendBean objects. Unlike the other fetches here, it builds its own URL and network call
 * in request. The parameter map goes out as the single ReqMsg value, and the reply reaches the
 * given handler through the base class's default callback. parse keeps both the bean list and the
 * raw array text, and the static helpers can rebuild a list from that text later.
 */
package waco.citylife.android.ui.activity.friend.topbroad;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.FriendBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.util.CityZoneIdUtil;

public class GetUserPopularitybyDateFetch extends BaseFetch {
	List<FriendBean> mList=new ArrayList<FriendBean>();
	String jarrayString="";
	
	public void setParams(int PopularityType,int RNum,int DateFlag)
	{
		mParam.clear();
		// Only popularity type 1 limits the ranking to a zone, converting the current zone ID
		// first; any other type sends no ZoneID at all.
		if(PopularityType==1)
		mParam.put("ZoneID", String.valueOf(CityZoneIdUtil.ZoneIDChanger(SystemConst.getCurrentZoneID())));
		mParam.put("DateFlag", String.valueOf(DateFlag));
		mParam.put("RNum", String.valueOf(RNum));
	}
	
	@Override
	protected void parse(JSONObject json) throws Exception {
		mList.clear();
		JSONArray array=json.getJSONArray("UserList");
		jarrayString=array.toString();
		mList.addAll(getListFromJarry(array));
	}
	
	/**
	 * Returns null rather than an empty list when the text is not a valid JSON array.
	 */
	public static List<FriendBean> getListFromJarryStr(String jarryString){
		List<FriendBean> tempL=null;
		try {
			JSONArray json=new JSONArray(jarryString);
			tempL = getListFromJarry(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempL;
		
	}
	
	public static List<FriendBean> getListFromJarry(JSONArray array){
		List<FriendBean>  tempL=new LinkedList<FriendBean>();
		int count=array.length();
		for(int i=0;i<count;++i)
		{
			// Each element is parsed in its own try, so an entry missing any of these keys is
			// logged and skipped while the other entries are still returned.
			try {
				JSONObject temp=array.getJSONObject(i);
				FriendBean bean=new FriendBean();
				bean.UID=temp.getInt("UID");
				bean.Nickname=temp.getString("Nickname");
				bean.IconPicUrl=temp.getString("IconPicUrl");
				bean.Age=temp.getInt("Age");
				bean.Signature=temp.getString("Signature");
				bean.Sex=temp.getInt("Sex");
				bean.Mood=temp.getInt("Mood");
				bean.ZoneID=temp.getInt("ZoneID");
				bean.PopularityNum=temp.getInt("PopularityNum");
				bean.Constellation=temp.getInt("Constellation");
				bean.WealthNum=temp.getInt("WealthNum");
				bean.PointsNum=temp.getInt("PointsNum");
				tempL.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tempL;
	}
	
	/**
	 * Empty until a parse succeeds; afterwards it holds the text of the last UserList array,
	 * suitable for getListFromJarryStr.
	 */
	public String getJarrayString()
	{
		return jarrayString;
	}
	

	@Override
	public void request(Handler handle)
	{
		NetFetcherImp transfer=new NetFetcherImp();
		UrlParse parse = new UrlParse("http://citylife-api.example/API/");
		parse
		.appendRegion("User")
		.appendRegion("GetUserPopularitybyDate");
		// The whole parameter map is passed through getParams and sent as one ReqMsg value rather
		// than as separate query keys.
		parse.putValue("ReqMsg", String.valueOf(this.getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();	
	}
	
	public List<FriendBean> GetFetchList()
	{
		return mList;
	}
	
	
}
