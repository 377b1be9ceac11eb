/*
 * Requests the mall advert list from the User/MallGetAdList endpoint and turns its AdList array
 * into MallADListBean objects. A caller picks one setParams overload, which first drops earlier
 * parameters, then makes the request; the base class calls setUrlParse and parse, and getList then
 * returns the parsed list. The list is one shared instance that each parse empties and refills, so
 * a caller holding it sees it change on the next response.
 */
package waco.citylife.android.ui.activity.more;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.MallADListBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetMallGetAdListFetch extends NewBaseFetch {
	
	List<MallADListBean> adbeanlist = new ArrayList<MallADListBean>();	
	
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User");
		urlParse.appendRegion("MallGetAdList");
	}

    public void setParams(int proid){
    	// Clearing first means the ID overload and the paging overload never mix keys left from an
    	// earlier call.
    	mParam.clear();
    	mParam.put("ID", String.valueOf(proid));
        
    }
    
    
    public void setParams(int pageIndex,int pageSize){
       mParam.clear();
       mParam.put("PageIndex",String.valueOf(pageIndex));
       mParam.put("PageSize",String.valueOf(pageSize));
           
       }

	   
	@Override
	protected void parse(JSONObject object) throws Exception {
		
		JSONArray array = object.getJSONArray("AdList");
		
		int count = array.length();
		
		// The list is cleared only after getJSONArray succeeds, so a response without AdList
		// throws before the old entries are dropped.
		adbeanlist.clear();
		
		for( int i = 0; i < count; i++)
        {
	            MallADListBean adbean = new MallADListBean();
	            
				JSONObject obj = array.getJSONObject(i);
				// 解析ad的参数
	           adbean.ID = obj.getInt("ID");
	           adbean.Title = obj.getString("Title");
	           adbean.PicUrl = obj.getString("PicUrl");
	           adbean.Url = obj.getString("Url");
	           adbean.Note = obj.getString("Note");
	           adbeanlist.add(adbean);
	     }
		
	}

	
	public List<MallADListBean> getList(){
		
		return adbeanlist;
	}
	
	@Override
	protected void solveErrorWithErorCode(int errorCode) {
	}

}
