/*
 * Builds a post that shares a product with one friend: addParams puts the text fields into the
 * base class's mTParam and one image file into its files map, and urlAppendRegion sets the address
 * the base class posts to. parse keeps nothing from the reply.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostByByteFetch;

public class ShareProduct2FriendFetch extends BasePostByByteFetch{
	
	/**
	 * Log tag for the parameter dump in addParams.
	 */
	private final String TAG = "ShareProduct2FriendFetch";
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		
	}
	/**
	 * friendId 接收分享的好友ID int
	 * title 分享的标题 str
	 * content 分享的内容 str
	 * shareUrl 分享的URL str
	 * bmpPath 分享图片的文件路径 str
	 */
	public void addParams(int friendId,String title,String content,String shareUrl,String bmpPath){
		mTParam.clear();
		// Both maps are cleared so a reused instance carries only one image and one set of fields.
		files.clear();
		//Feed图片类型
		JSONArray mArray=new JSONArray();
		JSONObject object=new JSONObject();
		try {
			// FileName matches the key used in files below, linking this description to the
			// attached file.
			object.put("FileName", "File1");
			object.put("FileType", 6);
			object.put("FileLen", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mArray.put(object);
		// new File throws NullPointerException on a null path; an existing file is not checked
		// here.
		File file=new File(bmpPath);
		files.put("File1", file);
		
		mTParam.put("FileList", mArray);//json array
		// The session ID is read when addParams runs, not when the post is sent.
		mTParam.put("SessionID", UserSessionManager.getSessionID());//sessionid
		mTParam.put("ToUID", String.valueOf(friendId));//int
		mTParam.put("ShareTitle", title);//str
		mTParam.put("ShareContent", content);//str
		mTParam.put("ShareURL", shareUrl);//str
		mTParam.put("AppType", "1");
		// Logs the friend ID, title, content, URL and image path of each share.
		LogUtil.i(TAG,"touid="+friendId+" shareTitle="+title+" ShareContent="+content+" ShareURL="+shareUrl+" SharePic="+bmpPath);
	}

	@Override
	public void urlAppendRegion() {
		parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("Share2YedsII");
	}
}
