/*
 * Holds one practitioner product and builds lists of them from a JSON array string.
 * getListFormJSONArray parses the array and passes each element to getBean, which reads every key
 * leniently.
 */
package waco.citylife.android.bean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：从业者商品
 */
public class PractitionerProductBean {
	/**
	 * ID
	 */
	public int ProductID;
	/**
	 * 产品名字
	 */
	public String ProductName;
	/**
	 * 原价
	 */
	public double OriginalPrice;
	/**
	 * 优惠价
	 */
	public double PreferentialPrice;
	/**
	 * 押金
	 */
	public double DepositPrice;
	/**
	 * 点击数
	 */
	public int Hits;
	/**
	 * 销售量
	 */
	public int SaleQuantity;
	/**
	 * 是否销售
	 */
	public String IsSale;
	/**
	 * 小图片url
	 */
	public String SmallPicUrl;

	/**
	 * A missing key gives 0 for optInt, "" for optString and NaN for optDouble, so a price that is
	 * absent reads as NaN, not 0.
	 */
	public static PractitionerProductBean getBean(JSONObject obj) {
		PractitionerProductBean bean = new PractitionerProductBean();
		bean.ProductID = obj.optInt("ProductID");
		bean.ProductName = obj.optString("ProductName");
		bean.OriginalPrice = obj.optDouble("OriginalPrice");
		bean.PreferentialPrice = obj.optDouble("PreferentialPrice");
		bean.DepositPrice = obj.optDouble("DepositPrice");
		bean.Hits = obj.optInt("Hits");
		bean.SaleQuantity = obj.optInt("SaleQuantity");
		bean.IsSale = obj.optString("IsSale");
		bean.SmallPicUrl = obj.optString("SmallPicUrl");
		return bean;
	}

	public static List<PractitionerProductBean> getListFormJSONArray(String info) {
		// If the text is not a JSON array, the empty list is returned. If an element is not an
		// object, the loop stops and the beans added before it are kept.
		List<PractitionerProductBean> list = new LinkedList<PractitionerProductBean>();
		try {
			JSONArray array = new JSONArray(info);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				PractitionerProductBean bean = getBean(obj);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
