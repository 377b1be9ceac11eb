/*
 * Sends a chat message to another user and records it locally. addParams builds the post
 * parameters and saves the recipient and buyer details in fields, then createCurrentBean reads
 * those fields to build the outgoing MsgBean. For a new message, the bean is stored in the chat
 * table and the recent-contact table is updated. A broadcast then announces that the
 * recent-contact list changed, and urlAppendRegion sets the User/SendMsg4Post endpoint.
 */
package waco.citylife.android.fetch;

import android.content.Intent;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostFetch;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.UserRecentlyContantTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.util.NTPTimeUtil;

public class PostSendMsgFetch extends BasePostFetch
{
	public int ID;
	private int mMsgType;
	private String mToNick;
	private String mToIcon;
	private int mBuyerAge, mBuyerSex;

	private final String TAG = "PostSendMsgFetch";

	public PostSendMsgFetch()
	{

	}

	/**
	 * Returns the locally built bean, not a server reply; when isResend is true no table rows are
	 * written, so the returned bean's ID is not assigned from the chat table.
	 */
	public MsgBean addParams(int uid, String msg, String toNick, String toIcon, String locaDesc, double lat, double lng,
			int msgType, boolean isResend, int buyerAge, int buyerSex)
	{
		mParam.clear();
		mMsgType = msgType;
		mParam.put("ToUID", String.valueOf(uid));
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("MsgType", String.valueOf(msgType));
		//是否是地图
		if(msgType == 10)
		{
			// Message type 10 carries a location, and the text sent is built from the coordinates
			// and description. For example, lat 1.5, lng 2.0 and "Park" give
			// "lat:1.5lng:2.0locades:Park", while the local bean still keeps the msg argument.
			mParam.put("ALat", String.valueOf(lat));
			mParam.put("ALng", String.valueOf(lng)) ;
			mParam.put("LocationDesc", locaDesc) ;
			
			String mMsg = "lat:"+lat + "lng:" + lng + "locades:" +locaDesc;
			mParam.put("Msg", String.valueOf(mMsg));
		}
		else
			mParam.put("Msg", String.valueOf(msg));


		// These fields must be set before createCurrentBean runs, because it reads them instead of
		// taking them as arguments.
		this.mToNick = toNick;
		this.mToIcon = toIcon;

		this.mBuyerAge = buyerAge;
		this.mBuyerSex = buyerSex;


		LogUtil.i(TAG, "----post  sendmsgfecth---------touid=" + uid + " MsgType=" + msgType + " Msg=" + msg);
		return createCurrentBean(isResend, uid, msg);
	}

	private MsgBean createCurrentBean(boolean isResend, int uid, String msg)
	{
		MsgBean bean = new MsgBean();
		bean.FromUID = UserSessionManager.getUserID(SystemConst.appContext);
		bean.ToUID = uid;
		if (UserSessionManager.getUserInfo() != null)
		{
			bean.IconPicUrl = UserSessionManager.getUserInfo().IconPicUrl;
			bean.Nickname = UserSessionManager.getUserInfo().Nickname;
			bean.Sex = UserSessionManager.getUserInfo().Sex;
		}

		bean.CreateDate = NTPTimeUtil.getInstance().getServerTimeLong(SystemConst.appContext);

		bean.Msg = msg;
		bean.MsgType = mMsgType;

		bean.ToIconPicUrl = mToIcon;
		bean.ToNickname = mToNick;
		// read is true and isSend is 1 because the message starts on this device.
		bean.read = true;
		bean.isSend = 1;

		// Resends skip the insert so the same message is not stored twice.
		if (!isResend)
			bean.ID = ChatToSingleUserTable.insert(SystemConst.appContext, bean);


		//存入聊天消息的
		MsgBean mBean = UserTable.GetUserMessageBean(uid, mMsgType,
												bean.CreateDate,
												bean.Msg,
												bean.ToIconPicUrl,
												bean.ToNickname,
												mBuyerAge,
												mBuyerSex);
		if (!isResend)
		{
			UserRecentlyContantTable.InsertOrUpdate(SystemConst.appContext, mBean);
			LogUtil.i(TAG, "------buyerage:sex ="+mBuyerAge + ":" + mBuyerSex);
		}


		// The broadcast is sent on resend too, even though no contact row was written then.
		SystemConst.appContext
				.sendBroadcast(new Intent().setAction("WACO.CITYLIFE.HI.MESSAGE.RECETENTL.CONTANT.CHANGED"));

		return bean;
	}

	@Override
	public void urlAppendRegion()
	{
		this.parse = new UrlParse("http://sms.example/API/");
		this.parse.appendRegion("User").appendRegion("SendMsg4Post");
	}
}
