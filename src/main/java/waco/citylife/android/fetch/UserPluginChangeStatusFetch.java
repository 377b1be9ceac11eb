/*
 * Changes the status of one user plugin by posting the plugin ID and a status string to
 * User/UserPluginChangeStatus. SetParams must run before the request. parse and
 * solveErrorWithErorCode are empty, so neither the reply nor an error code changes any state.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.NewBaseFetch;

/**
 * @Description:用户功能开关
 */
public class UserPluginChangeStatusFetch extends NewBaseFetch {

	 public UserPluginChangeStatusFetch(){		 
   }
	 
	public void SetParams(int PluginId,String Status){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("PluginId",String.valueOf( PluginId));
		// A null Status becomes the text "null".
		mParam.put("Status", String.valueOf(Status));
	}
	
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("UserPluginChangeStatus");		
	}

	 @Override
     protected void parse(JSONObject jObject) throws Exception {
     }

		@Override
		protected void solveErrorWithErorCode(int error) {
			
		}
}
