/*
 * Requests the cards of one card type from User/CardList. parse turns the returned CardList array
 * into beans, and GetList returns them.
 */
package waco.citylife.android.ui.activity.friend;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.PayCardInfoBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class PayGoldCardListFetch extends NewBaseFetch{
	
	List<PayCardInfoBean> mList=new ArrayList<PayCardInfoBean>();
	public void setParams(String mCardType)
	{
		// Clears earlier parameters first, so CardType is the only one sent.
		mParam.clear();
		mParam.put("CardType", mCardType+"");
	}
	
	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("User").appendRegion("CardList");
	}

	@Override
	protected void solveErrorWithErorCode(int code) {
	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		// Cleared before parsing, so each response replaces the previous cards instead of adding
		// to them.
		mList.clear();
		JSONArray array=object.getJSONArray("CardList");
		int count=array.length();
		for(int i=0;i<count;i++)
		{
			JSONObject jsonBean=array.getJSONObject(i);
			PayCardInfoBean bean=PayCardInfoBean.getData(jsonBean);
			mList.add(bean);
		}
	}
	
	public List<PayCardInfoBean> GetList()
	{
		return mList;
	}

}
