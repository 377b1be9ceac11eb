/*
 * Builds and sends a one-to-one chat message. setParams fills the shared parameter map and, before
 * any network call, saves the outgoing message locally and broadcasts that recent contacts
 * changed. request then sends the whole map as the single ReqMsg value to User/SendMsg. setParams
 * must therefore run before request on the same instance, and clearing mParam at its start keeps
 * values from an earlier message off the new one.
 */
package waco.citylife.android.fetch;

import android.content.Intent;
import android.os.Handler;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.TimeUtil;

import org.json.JSONObject;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;

public class SendMsgFetch extends BaseUserFetch {

	String mToNick;
	String mToIcon = "";
	int mMsgType = 0;
	private int mBuyerAge;
	private int mBuyerSex;

	public final String TAG="SendMsgFetch";
	/**
	 * Returns the locally saved copy of the message, not the server's reply, so the caller can
	 * show it at once.
	 */
	public MsgBean setParams(int uid, String msg, String toNick, String toIcon,
	 String locaDesc,double lat,double lng,int msgType,boolean isResend,int buyerAge,int buyerSex) {
		mParam.clear();
		
		mMsgType = msgType;
		mParam.put("ToUID", String.valueOf(uid));
		mParam.put("SessionID", String.valueOf(UserSessionManager.getSessionID()));
		mParam.put("MsgType", String.valueOf(msgType));
		// For type 10 the coordinates and description go out as their own fields, and Msg becomes
		// a built string such as lat:1.5lng:2.0locades:text; the msg argument is ignored in the
		// request.
		if(msgType == 10){
			mParam.put("ALat", String.valueOf(lat));
			mParam.put("ALng", String.valueOf(lng));
			mParam.put("LocationDesc", locaDesc);
			String mMsg = "lat:"+lat+"lng:"+lng+"locades:"+locaDesc;
			mParam.put("Msg", String.valueOf(mMsg));
		}else{
			mParam.put("Msg", String.valueOf(msg));
		}
		
		mToNick = toNick;
		mToIcon = toIcon;
		
		mBuyerAge = buyerAge;
		mBuyerSex = buyerSex;
		// The local bean always gets the raw msg argument, so for type 10 the stored text differs
		// from the Msg that is sent.
		return createCurrentBean(isResend,uid,msg);
	}
	
	/**
	 * 当前发的bean也是本地保存的数据
	 */
	private MsgBean createCurrentBean(boolean isResend,int uid,String msg){
		if(UserSessionManager.isLogin()){}
		MsgBean bean = new MsgBean();
		//保存至本地，用于刷新
		bean.FromUID = UserSessionManager.getUserInfo().UID;
		bean.ToUID = uid;
		bean.IconPicUrl = UserSessionManager.getUserInfo().IconPicUrl;
		bean.Nickname = UserSessionManager.getUserInfo().Nickname;
		bean.Sex = UserSessionManager.getUserInfo().Sex ;
		bean.CreateDate = TimeUtil.getCurrentTime();
		bean.Msg = msg;
		bean.MsgType = mMsgType;
		bean.ToIconPicUrl = mToIcon;
		bean.ToNickname = mToNick;
		bean.read = true;
		bean.isSend = 1;// msg send failure or success:1-success
		
		/**
		 * 如果是重新发，就不需要存一条了
		 */
		if(!isResend)
			bean.ID = ChatToSingleUserTable.insert(SystemConst.appContext, bean);
		
		// A second bean is derived from UserTable for the recent-contacts list, carrying the buyer
		// age and sex taken from setParams.
		MsgBean mBean = UserTable.GetUserMessageBean(uid, mMsgType, bean.CreateDate,bean.Msg,bean.ToIconPicUrl,bean.ToNickname,mBuyerAge,mBuyerSex);
	
		// On a resend both the chat row and the recent-contact row already exist, so only a first
		// send writes them.
		if(!isResend){
			UserRecentlyContantTable.InsertOrUpdate(SystemConst.appContext, mBean);
			
			LogUtil.i(TAG,"------buyerage:sex =" + mBuyerAge + ":" + mBuyerSex);
		}
		
				
		// The broadcast goes out on resends too, so listeners refresh either way.
		SystemConst.appContext.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED"));
		
		return bean;
	}
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		// A nonzero error code stops parsing; on success there is nothing further to read.
		if (mErrorCode != 0) {
			return; 
		}
	}

	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://msg.example/API/");
		parse.appendRegion("User").appendRegion("SendMsg");
		// getParams turns the whole map into one value, so every field travels inside ReqMsg.
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}
}
