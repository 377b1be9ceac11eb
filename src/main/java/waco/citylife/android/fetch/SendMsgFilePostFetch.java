/*
 * Prepares an upload of an image or file chat message to one recipient and saves it locally before
 * it is sent. Every addParams overload ends in the fourteen-argument one, with missing width,
 * height, buyer age and buyer sex passed as 0. That method fills mTParam and the files map under
 * the key File1, then calls createCurrentBean. createCurrentBean scales the thumbnail size, stores
 * the chat and recent-contact rows unless resending, and broadcasts the change. urlAppendRegion
 * supplies the User/SendMsgFileII address to the base upload class, and parse ignores the
 * response.
 */
package waco.citylife.android.fetch;

import android.content.Intent;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostByByteFetch;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.util.NTPTimeUtil;
import waco.citylife.hi.R;

public class SendMsgFilePostFetch extends BasePostByByteFetch {

	String mToNick;
	String mToIcon = "";
	int mMsgType;

	String mSmallPath;
	int mSmallHi = 0;
	int mSmallWi = 0;
	
	String mBigPath = "";
	/**
	 * Starts at 150 and is replaced by the image_trends_size dimension only when a type 6 message
	 * is prepared.
	 */
	int BaseWidth = 150;
	
	private final String TAG = "SendMsgFilePostFetch";
	private int mBuyerAge;
	private int mBuyerSex;

	@Override
	public void urlAppendRegion() {
		parse = new UrlParse("http://msg.example/API/");
		parse.appendRegion("User")
		.appendRegion("SendMsgFileII");
	}
	
	public MsgBean addParams(String bm,int toUID,int appType,int msgType,int fileLen,String toNick,String toIcon,
			String smallPath,String bigPath,boolean isResend, int buyage,int buysex){
	    return addParams(bm, 0, 0, toUID, appType, msgType, fileLen, toNick, toIcon, smallPath, bigPath, isResend, buyage, buysex);
	}
	
	public MsgBean addParams(String bm, int w, int h, int toUID,int appType,int msgType,int fileLen,
			String toNick,String toIcon,String smallPath,String bigPath,boolean isResend){
	    return addParams(bm, w, h, toUID, appType, msgType, fileLen, toNick, toIcon, smallPath, bigPath, isResend, 0, 0);
	}
	
	public MsgBean addParams(String bm,int toUID,int appType,int msgType,int fileLen,String toNick,String toIcon,
			String smallPath,String bigPath,boolean isResend){
	    return addParams(bm, 0, 0, toUID, appType, msgType, fileLen, toNick, toIcon, smallPath, bigPath, isResend, 0, 0);
	}
	
	public MsgBean addParams(String bm, int w, int h, int toUID,int appType,int msgType,int fileLen,
			String toNick,String toIcon,String smallPath,String bigPath,boolean isResend, int buyage,int buysex) {
		mTParam.clear();
		mToNick = toNick;
		mToIcon = toIcon;
		
		mBuyerAge = buyage;
		mBuyerSex = buysex;
		
		mMsgType = msgType;
		mSmallPath = smallPath;
		mBigPath = bigPath;
		mFileLen = fileLen;
		
		// Without a login the SessionID sent is the literal 1.
		String mSessionID="1";
		if (UserSessionManager.isLogin())
			mSessionID= UserSessionManager.getSessionID();
		
		mTParam.put("SessionID", mSessionID);
		mTParam.put("ToUID", String.valueOf(toUID));
		mTParam.put("AppType", String.valueOf(appType));
		mTParam.put("MsgType", String.valueOf(msgType));
		
		// Clearing files stops an attachment from an earlier call on this instance from being
		// uploaded again.
		files.clear();
		JSONArray mArray = new JSONArray();
		JSONObject object = new JSONObject();
		// Type 6 uploads the file at bm and records the given width and height. Type 7 uploads
		// smallPath and reports fileLen. Any other type sends an empty file entry and no file.
		if (msgType==6) {
			mSmallWi = w;
			mSmallHi = h;
			BaseWidth = SystemConst.appContext.getResources().getDimensionPixelSize(R.dimen.image_trends_size);
			
			
			try {
				object.put("FileName", "File1");
				object.put("FileType", 6);
				object.put("FileLen", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			File file = new File(bm);
		    files.put("File1", file);
		}else if (msgType == 7) {
			try {
				object.put("FileName", "File1");
				object.put("FileType", 7);
				object.put("FileLen", fileLen);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			File file = new File(smallPath);
		    files.put("File1", file);
		}
		
		mArray.put(object);
		// FileList always holds exactly one object, and fileLen is also sent on its own as
		// FileLen.
		mTParam.put("FileList", mArray);
		mTParam.put("FileLen", String.valueOf(fileLen));
		
		return createCurrentBean(toUID,msgType,isResend);
	}
	

	/**
	 * Set by addParams and copied into the bean's FileLen.
	 */
	int mFileLen;
	/**
	 * 当前发的bean也是本地保存的数据
	 */
	public MsgBean createCurrentBean(int toUid, int msgType,boolean isResend){
		MsgBean bean = new MsgBean();
		//保存至本地，用于刷新
		bean.FromUID = UserSessionManager.getUserInfo().UID;
		bean.ToUID = toUid;
		bean.IconPicUrl = UserSessionManager.getUserInfo().IconPicUrl;
		bean.Nickname = UserSessionManager.getUserInfo().Nickname;
		bean.Sex = UserSessionManager.getUserInfo().Sex ;
		// CreateDate comes from NTPTimeUtil server time, not the device clock used by the plain
		// message fetch.
		bean.CreateDate = NTPTimeUtil.getInstance().getServerTimeLong(SystemConst.appContext);
		
		if(mParam != null && mParam.get("Msg") != null){
			bean.Msg = mParam.get("Msg").toString();
		}
		bean.MsgType = msgType;
		bean.ToIconPicUrl = mToIcon;
		bean.ToNickname = mToNick;
		bean.SmallPicUrl = mSmallPath;
		
		// 按比例缩小，使长边不超过BaseWidth
		if (mSmallHi!=0&&mSmallWi!=0) {
			if (mSmallHi>mSmallWi) {
				int be = (mSmallHi/BaseWidth);
				if (be>=1) {
					// Widening to long keeps the product from overflowing int before the division.
					mSmallWi = (int)((long)mSmallWi*BaseWidth/mSmallHi);
					mSmallHi = BaseWidth;
					
				}
			}else {
				int be = (mSmallWi/BaseWidth);
				if (be >= 1) {
					mSmallHi = (int)((long)mSmallHi*BaseWidth/mSmallWi);
					mSmallWi = BaseWidth;
					
				}
			}
		}
		bean.SmallPicHeight = mSmallHi;
		bean.SmallPicWidth = mSmallWi;
		LogUtil.e(TAG, "mSmallHi:"+mSmallHi+" mSmallWi: "+mSmallWi);
		bean.BigPicUrl = mBigPath;
		bean.FileLen = mFileLen;
		bean.read = true;
		bean.isSend = 1;// msg send failure or success:1-success
		// A type 6 message starts with isSend 0, while every other type is marked 1.
		if (mMsgType==6) {
			bean.isSend = 0;
		}
		bean.FileUrl = mSmallPath;
		
		/**
		 * 如果是重新发，就不需要存一条了
		 */
		if(!isResend)
			bean.ID = ChatToSingleUserTable.insert(SystemConst.appContext, bean);
		// The recent-contact bean is built with empty message text, unlike the plain text fetch,
		// which passes the message.
		MsgBean mBean = UserTable.GetUserMessageBean(toUid, msgType, bean.CreateDate, "", mToIcon, mToNick, mBuyerAge, mBuyerSex);
		LogUtil.v(TAG, "mBean.ToUID ： "+mBean.ToUID+" mBean.MsgType: "+mBean.MsgType);
		if(!isResend){
			UserRecentlyContantTable.InsertOrUpdate(SystemConst.appContext, mBean);
		}
				
		
		// Sent on every call, resends included, so listeners refresh the recent-contacts view.
		SystemConst.appContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED"));
		
		return bean;
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
	}
}
