/*
 * Fetches a shop's picture list. addParams records the shop ID and builds the parameters, request
 * clears earlier results and sends them to the Shop/GetShopPicList endpoint with the default
 * callback, and parse turns the reply into ShopPicBean objects. Shop pictures and user pictures
 * are parsed into separate lists and then merged, so getShopPicList returns shop pictures first
 * and user pictures after them.
 */
package waco.citylife.android.fetch;

import android.os.Handler;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.bean.ShopPicBean;
import waco.citylife.android.fetch.base.BaseFetch;
import waco.citylife.android.net.NetFetcherImp;

/**
 * @说明：商铺图片数据
 * @API 商家 获取商家图片列表
 */
public class PhotoFetch extends BaseFetch
{

	private int mId;

	@Override
	protected void parse(JSONObject jsonObject) throws Exception
	{


		// Both PicList and UserPicList must be present: getJSONArray throws if either is missing,
		// and beans added before the throw stay in the lists.
		JSONArray temp = jsonObject.getJSONArray("PicList");
		int count = temp.length();
		for (int i = 0; i < count; i++)
		{
			JSONObject jsonObjectTemp = temp.getJSONObject(i);
			ShopPicBean bean = parseShopPic(jsonObjectTemp);
			mList.add(bean);
		}

		JSONArray temp2 = jsonObject.getJSONArray("UserPicList");
		int count2 = temp2.length();
		for (int i = 0; i < count2; i++)
		{
			JSONObject jsonObjectTemp = temp2.getJSONObject(i);
			ShopPicBean bean = parseShopPic(jsonObjectTemp);
			mUserList.add(bean);
		}

		// The user pictures are appended after the shop pictures; for example, 3 shop entries and
		// 2 user entries give a 5-element list with the user entries at indexes 3 and 4.
		mList.addAll(mUserList);

	}

	private ShopPicBean parseShopPic(JSONObject jsonObject) throws JSONException
	{
		ShopPicBean bean = new ShopPicBean();
		// ShopID comes from the value stored by addParams, not from the JSON, so addParams must
		// run before a reply is parsed.
		bean.ShopID = this.mId;
		bean.SmallPicUrl = jsonObject.getString("SmallPicUrl");
		bean.BigPicUrl = jsonObject.getString("BigPicUrl");
		bean.BigPicID = jsonObject.getInt("BigPicID");
		bean.SmallPicID = jsonObject.getInt("SmallPicID");
		return bean;
	}

	public void addParams(int shopid, int action)
	{
		mId = shopid;
		mParam.clear();
		mParam.put("ShopID", String.valueOf(shopid));
		// Action is sent only when it equals 1; any other value leaves the key out.
		if (action == 1)
		{
			mParam.put("Action", String.valueOf(action));
		}
	}

	@Override
	public void request(Handler handle)
	{
		// Clearing both lists here keeps a repeated request from stacking new results onto old
		// ones.
		mList.clear();
		mUserList.clear();

		NetFetcherImp transfer = new NetFetcherImp();
		UrlParse parse = new UrlParse("http://api.example/API/");
		parse.appendRegion("Shop").appendRegion("GetShopPicList");
		parse.putValue("ReqMsg", String.valueOf(getParams(mParam)));
		transfer.setUrlparse(parse);
		transfer.setCallBack(getDefaultCallback(handle));
		transfer.request();

	}


	private List<ShopPicBean> mList = new ArrayList<ShopPicBean>();
	private List<ShopPicBean> mUserList = new ArrayList<ShopPicBean>();
	public List<ShopPicBean> getShopPicList()
	{
		return mList;
	}
}
