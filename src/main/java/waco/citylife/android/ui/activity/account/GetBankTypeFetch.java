/*
 * Fetches the list of bank types from the Shop/GetBankType endpoint with paging parameters. parse
 * replaces mList with the beans read from the BankTypeList array, and getList hands that list to
 * callers.
 */
package waco.citylife.android.ui.activity.account;

import com.nostra13.universalimageloader.utils.UrlParse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import waco.citylife.android.bean.BankTypeBean;
import waco.citylife.android.fetch.base.NewBaseFetch;

public class GetBankTypeFetch extends NewBaseFetch {

	List<BankTypeBean> mList = new LinkedList<BankTypeBean>();

	public void setParams(int pageIndex, int pageSize) {
		// Clears earlier parameters so each call sends only this page's index and size.
		mParam.clear();
		mParam.put("PageIndex", String.valueOf(pageIndex));
		mParam.put("PageSize", String.valueOf(pageSize));
	}

	@Override
	protected void solveErrorWithErorCode(int err) {

	}

	@Override
	protected void setUrlParse(UrlParse urlParse) {
		urlParse.appendRegion("Shop").appendRegion("GetBankType");

	}

	@Override
	protected void parse(JSONObject object) throws Exception {
		mList.clear();
		JSONArray array = object.getJSONArray("BankTypeList");
		// Assigns a new list object, so a list obtained from getList before this parse does not
		// see the new items.
		mList = BankTypeBean.getBeanList(array);
	}

	public List<BankTypeBean> getList() {

		return mList;
	}

}
