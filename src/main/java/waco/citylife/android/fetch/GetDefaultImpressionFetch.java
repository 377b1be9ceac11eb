/*
 * Pages through default impression tags of a given type. setParams fills the type, page index and
 * page size, and request calls Shop/GetDefaultImpression. parse replaces list with the Impression
 * strings in the order the server sends them.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetDefaultImpressionFetch extends BaseFetch {

	ArrayList<String> list = new ArrayList<String>();
	/*
	 * Type		Int	标签（印象）类型
	 * PageIndex		Int	分页页码
	 * PageSize		Int	分页页的大小
	 */
	public void setParams(int Type,int PageIndex,int PageSize){
		mParam.clear();
		mParam.put("Type", String.valueOf(Type));
		mParam.put("PageIndex", String.valueOf(PageIndex));
		mParam.put("PageSize", String.valueOf(PageSize));
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse(
				"http://service.example/API/");
		parse.appendRegion("Shop").appendRegion("GetDefaultImpression");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));

		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
		
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Cleared before reading, so a failed parse leaves an empty or partial list rather than
		// the previous page.
		list.clear();
		
		JSONArray array = object.getJSONArray("ImpressionList");
		for(int i = 0;i<array.length();i++){
			JSONObject obj = array.getJSONObject(i);
			// getString throws if an entry has no Impression, which stops the loop with the
			// earlier strings already added.
			String Impression = obj.getString("Impression");
			list.add(Impression);
		}
	}
	
	public ArrayList<String> getList(){
		return list;
	}

}
