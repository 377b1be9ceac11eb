/*
 * Fetches the first dynamic messages posted at a shop, given by shop ID, from
 * User/GetShopFirstDynamicMsg. It builds a UserDynamicBean for each message by hand, including its
 * pictures. addParams replaces mParam with the shop ID and request sends it with the default
 * callback for the Handler. parse clears and refills mList in place, so a list already taken from
 * getDynamicList sees the new contents.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

public class GetShopFirstDynamicMsgFetch extends BaseFetch{
	List<UserDynamicBean> mList = new ArrayList<UserDynamicBean>();
	public void addParams(int shopId) {
		mParam.clear();
		mParam.put("ShopID", String.valueOf(shopId));
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		JSONArray array = object.getJSONArray("MsgList");
		int count = array.length();
		// Every field is read with a throwing getter, so a missing key stops the loop partway and
		// mList keeps only the messages parsed before it.
		for(int i = 0;i<count;i++){
			JSONObject temp = array.getJSONObject(i);
			UserDynamicBean bean = new UserDynamicBean();
			bean.ID = temp.getInt("ID");
			bean.UID = temp.getInt("UID");
			// longID is the int ID widened to long; for example, ID 42 gives longID 42L.
			bean.longID = (long) bean.ID;
			bean.Nickname = temp.getString("Nickname");
			bean.IconPicUrl = temp.getString("IconPicUrl");
			bean.BigPicUrl = temp.getString("BigPicUrl");
			bean.Sex = temp.getInt("Sex");
			bean.LikeNum = temp.getInt("LikeNum");
			bean.Mood = temp.getInt("Mood");
			bean.PopularityNum = temp.getInt("PopularityNum");
			bean.WealthNum = temp.getInt("WealthNum");
			bean.PointsNum = temp.getInt("PointsNum");
			// ReviewNUm must match the reply's key exactly, because getInt throws on a missing key
			// and aborts the whole parse.
			bean.ReviewNUm = temp.getInt("ReviewNUm");
			bean.Msg = temp.getString("Msg");
			bean.LoverNum = temp.getInt("LoverNum");
			// Each message must carry a PicList array, which may be empty. Its pictures are
			// appended to bean.PicList in reply order.
			JSONArray picArray = temp.getJSONArray("PicList");
			int pCount = picArray.length();
			for(int j = 0;j<pCount;j++){
				JSONObject picobject = picArray.getJSONObject(j);
				PicBean mBean = new PicBean();
				mBean.PicID=  picobject.getInt("ID");
				mBean.SmallPicUrl = picobject.getString("SmallPicUrl");
				mBean.BigPicUrl = picobject.getString("BigPicUrl");
				bean.PicList.add(mBean);
			}
			bean.ShopID = temp.getInt("ShopID");
			bean.ShopZoneID = temp.getInt("ShopZoneID");
			bean.ShopName = temp.getString("ShopName");
			bean.Address = temp.getString("Address");
			// CreateDate is read as a long number, not as a string.
			bean.CreateDate = temp.getLong("CreateDate");
			mList.add(bean);
		}
	}
	@Override
	public void request(Handler handle) {
		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		
		parse.appendRegion("User")
				.appendRegion("GetShopFirstDynamicMsg");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(this.getDefaultCallback(handle));
		transfer.request();
	}
	public List<UserDynamicBean> getDynamicList(){
		return mList;
	}

}
