/*
 * Loads one prize by ID from User/MallGetPrizeList, asking for page 1 with a page size of 1. parse
 * puts a single result into mBean, which getBean returns. Any other count of results is appended
 * to productlist, which getList returns.
 */
package waco.citylife.android.ui.activity.more;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class MallGetPrizeListFetch extends NewBaseFetch {
	
	List<PointsMallProductBean> productlist = new ArrayList<PointsMallProductBean>();	// 商城商品bean
	 PointsMallProductBean mBean;	// 商城商品实体

    public void setParams(int proID){
    	mParam.clear();
    	mParam.put("ID", String.valueOf(proID));
    	// Paging is fixed at index 1 and size 1, so the response normally holds only the requested
    	// product.
    	mParam.put("PageIndex", String.valueOf(1));
    	mParam.put("PageSize",String.valueOf(1));  
    }
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User");
		urlParse.appendRegion("MallGetPrizeList");
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		
		   JSONArray array = object.getJSONArray("PrizeList");         
           int count = array.length();
           // Exactly one entry sets mBean. Zero entries add nothing and leave mBean as it was. Two
           // or more entries go to productlist, and mBean is not set.
           if(count == 1)
           {
               JSONObject obj = array.getJSONObject(0);
               mBean = PointsMallProductBean.getBean(obj);
           }
           else{
	           // productlist is not cleared in this method, so entries build up across responses
	           // on the same instance.
	           for( int i = 0; i < count; i++)
	           {	        	  
	        	   JSONObject obj = array.getJSONObject(i);
	        	   PointsMallProductBean productbean = PointsMallProductBean.getBean(obj);         
	               productlist.add(productbean);
	           }
           }
	}

	
	public List<PointsMallProductBean> getList(){	
		return productlist;
	}
	
	public PointsMallProductBean getBean()
	{
	   return mBean;
	}
	@Override
	protected void solveErrorWithErorCode(int errorCode) {
		
		
	}

}
