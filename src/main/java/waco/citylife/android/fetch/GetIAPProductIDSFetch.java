/*
 * Fetches in-app purchase products from the User/GetIAPProductIDS endpoint and turns each PIDList
 * element into a GoldCoinBean. After parsing, the beans are sorted by price with MyComparator, and
 * getList returns them.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.GoldCoinBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetIAPProductIDSFetch extends BaseFetch {

	List<GoldCoinBean> mList = new ArrayList<GoldCoinBean>();
	
	/**
	 * Type is always sent as "1". Only PType comes from the caller.
	 */
	public void setParamters(int pType){
		mParam.clear();
		mParam.put("Type",String.valueOf(1));
		mParam.put("PType", String.valueOf(pType));
	}


	@Override
	protected void parse(JSONObject jobj) throws Exception {
		// Each field is read with getString or getInt, which throw when a key is missing. One
		// incomplete product therefore ends parse with the earlier products already added.
		JSONArray ja =	jobj.getJSONArray("PIDList");
		int count = ja.length();
		for(int i =0;i < count;i++){
			JSONObject obj = ja.getJSONObject(i);
            GoldCoinBean bean = new GoldCoinBean();
            bean.PicUrl = obj.getString("PicUrl");
            bean.ID= obj.getInt("ID");
            bean.PID= obj.getString("PID");
            bean.Pname= obj.getString("Pname");
            bean.PicID= obj.getInt("PicID");
            bean.Price= obj.getInt("Price");
            bean.WealthNum= obj.getInt("WealthNum");
            bean.CloseState= obj.getInt("CloseState");
            bean.OrderIndex= obj.getInt("OrderIndex");
            bean.CreateDate= obj.getString("CreateDate");
            bean.EntityState= obj.getInt("EntityState");
            bean.EntityKey= obj.getString("EntityKey");
            bean.Remark= obj.getString("Remark");
			mList.add(bean);
		}
		// The sort is ascending by Price. With prices 600 and 100, compare returns 500, so the 600
		// product is placed after the 100 one.
		Collections.sort(mList, new MyComparator());
	}


	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.service.example/API/");
		parse.appendRegion("User").appendRegion("GetIAPProductIDS");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
	
	public List<GoldCoinBean> getList(){
		return mList;
	}
	
	/**
	 * Compares products by their integer Price and nothing else, so equal prices keep their order
	 * from the response under the stable sort used by Collections.sort.
	 */
	public class MyComparator implements Comparator<GoldCoinBean>{

		@Override
		public int compare(GoldCoinBean o1, GoldCoinBean o2) {
			// Returns the difference of the prices: negative, zero or positive as o1 is cheaper,
			// equal or dearer.
			return o1.Price - o2.Price;
		}
	}

}
