/*
 * Requests the pictures of a prize from User/MallGetPrizePicList and keeps only the PicUrl string
 * of each PicList entry. The one-argument setParams sends an ID and the two-argument form sends
 * paging, and both clear earlier parameters first. After a response, getList returns the shared
 * list of URL strings in the order the server sent them.
 */
package waco.citylife.android.ui.activity.more;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetMallGetPrizePicListFetch extends NewBaseFetch {
	
	
	List<String> propiclist = new ArrayList<String>();	
	
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User");
		urlParse.appendRegion("MallGetPrizePicList");
	}

    public void setParams(int proid){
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
		
		// Cleared before PicList is read, so a failed parse leaves an empty or partial list rather
		// than the previous response's URLs.
		propiclist.clear();
		
		   JSONArray array = object.getJSONArray("PicList");
           
           int count = array.length();
           
           
           for( int i = 0; i < count; i++)
           {

        	   JSONObject obj = array.getJSONObject(i);
        	   // This new String is replaced on the next statement; only the PicUrl value reaches
        	   // the list.
        	   String picstr = new String();
        	 
           
               // 解析每张图片的地址
        	   picstr = obj.getString("PicUrl");
        
        	   propiclist.add(picstr);
                 
           }
		
	}

	
	public List<String> getList(){
		
		return propiclist;
	}
	
	@Override
	protected void solveErrorWithErorCode(int errorCode) {
		
		
	}

}
