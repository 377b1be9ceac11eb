/*
 * Request for the Shop/ShopActivity endpoint built on NewBaseFetch, addressed by shop ID with
 * paging. parse and the error hook are empty, so responses are not read here.
 */
package waco.citylife.android.ui.shops;

import com.nostra13.universalimageloader.utils.UrlParse;

import org.json.JSONObject;

import waco.citylife.android.fetch.base.NewBaseFetch;

public class ShopIndentFetch extends NewBaseFetch
{

    @Override
    protected void setUrlParse(UrlParse urlParse)
    {
        urlParse.appendRegion("Shop").appendRegion("ShopActivity");
    }

    @Override
    protected void parse(JSONObject obj) throws Exception
    {

    }

    @Override
    protected void solveErrorWithErorCode(int erorCode)
    {
    }

    /**
     * All values are stored in mParam as strings, and ActionType is fixed at 2.
     */
    public void setParams(int ShopID, int PageIndex, int PageSize)
    {
        mParam.put("ShopID", String.valueOf(ShopID));
        mParam.put("PageIndex", String.valueOf(PageIndex));
        mParam.put("PageSize", String.valueOf(PageSize));
        mParam.put("ActionType", String.valueOf(2));
    }
}
