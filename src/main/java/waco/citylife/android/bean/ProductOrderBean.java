/*
 * Holds one purchased product line and parses lists of them from a JSON array.
 * getListBeanFromJArray calls getBean for each element, and getBean fills the fields with strict
 * getters.
 */
package waco.citylife.android.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：购买商品
 */
public class ProductOrderBean {

	public String Name;
	public String Quantity;
	public int ProductDetailID;

	public static ProductOrderBean getBean(JSONObject obj) {
		ProductOrderBean bean = new ProductOrderBean();
		// Reading stops at the first missing key and leaves the later fields null or 0. The bean
		// is still returned. Quantity is read as a string.
		try {
			bean.ProductDetailID = obj.getInt("ProductDetailID");
			bean.Name = obj.getString("Name");
			bean.Quantity = obj.getString("Quantity");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static List<ProductOrderBean> getListBeanFromJArray(JSONArray array) {
		List<ProductOrderBean> mList = new LinkedList<ProductOrderBean>();

		int count = array.length();
		JSONObject obj;
		for (int i = 0; i < count; i++) {
			// The try is inside the loop, so an element that is not an object is skipped and the
			// following elements are still parsed.
			try {
				obj = array.getJSONObject(i);
				ProductOrderBean bean = getBean(obj);
				mList.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mList;
	}
}
