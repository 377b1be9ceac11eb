/*
 * Buys a gift and sends it to another user through the User/BuyGiftsAndSend endpoint. One of the
 * two setParams overloads fills mParam, and request sends it as the ReqMsg value. parse turns the
 * reply into a BaseBean that getBean returns afterwards.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BaseUserFetch;
import waco.citylife.android.net.NetFetcherImp;
import waco.citylife.hi.bean.BaseBean;

public class SendGiftsFetch extends BaseUserFetch{

	public void setParams(int ToUID,int GiftsID,String msg){
		mParam.clear();
		// Unlike the numeric fields, the session ID is stored as returned, without conversion.
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ToUID", ToUID+"");//接受礼物的UID
		mParam.put("GiftsID", GiftsID+"");//礼物id
		mParam.put("Msg", msg);//礼品留言
	}
	
	/**
	 * Same fields as the three-argument overload, plus ObjectID and Type, each sent as decimal
	 * text, so 42 becomes "42".
	 */
	public void setParams(int ToUID,int GiftsID,String msg,long ObjectID,int Type){
		mParam.clear();
		mParam.put("SessionID", UserSessionManager.getSessionID());
		mParam.put("ToUID", ToUID+"");//接受礼物的UID
		mParam.put("GiftsID", GiftsID+"");//礼物id
		mParam.put("Msg", msg);//礼品留言
		mParam.put("ObjectID", ObjectID+"");
		mParam.put("Type", Type+"");
	}
	
	/**
	 * Stays null until a reply has been parsed, so getBean returns null before that.
	 */
	BaseBean mBean;
	
	@Override
	protected void parse(JSONObject object) throws Exception {
		Gson gson=new Gson();
		// Gson maps the whole reply object onto BaseBean by field name.
		mBean=gson.fromJson(object.toString(), BaseBean.class);
	}
	
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("User").appendRegion("BuyGiftsAndSend");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();
	}

	public BaseBean getBean(){
		return mBean;
	}
	
}
