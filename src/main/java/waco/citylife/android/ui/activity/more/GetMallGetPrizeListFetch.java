/*
 * Requests a page of prize products from User/MallGetPrizeList and keeps each entry as a
 * PointsMallProductBean built by PointsMallProductBean.getBean. Call setParams with a page index
 * and page size, then request; the base class drives setUrlParse and parse, and getList then
 * returns the shared list that each parse refills.
 */
package waco.citylife.android.ui.activity.more;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetMallGetPrizeListFetch extends NewBaseFetch {
	
	
	List<PointsMallProductBean> productlist = new ArrayList<PointsMallProductBean>();	
	
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User");
		urlParse.appendRegion("MallGetPrizeList");
	}

    public void setParams(int pageIndex,int pageSize){
       mParam.clear();
       mParam.put("PageIndex",String.valueOf(pageIndex));
       mParam.put("PageSize",String.valueOf(pageSize));
           
       }
	   
	@Override
	protected void parse(JSONObject object) throws Exception {
		
		// Cleared before PrizeList is read, so a response without the array leaves the list empty
		// instead of holding the previous page.
		productlist.clear();
		
		   JSONArray array = object.getJSONArray("PrizeList");
           
           int count = array.length();
           
           
           for( int i = 0; i < count; i++)
           {
        	   
        	   JSONObject obj = array.getJSONObject(i);
        	   PointsMallProductBean productbean = PointsMallProductBean.getBean(obj);
               
               productlist.add(productbean);
           }
		
	}

	
	public List<PointsMallProductBean> getList(){
		
		return productlist;
	}
	
	@Override
	protected void solveErrorWithErorCode(int errorCode) {
		
		
	}

}
