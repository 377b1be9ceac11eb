/*
 * Holds the record of an account freeze, read leniently from JSON.
 */
package waco.citylife.android.bean;

import org.json.JSONObject;

public class FrozenRecordBean {
	/** * 上一次封号记录 * */
	public String FrozenEndDate;

	public String BrenchCode;

	public int IsForbidden;

	public String Url;

	public static FrozenRecordBean get(JSONObject obj) {
		// A null object yields null; otherwise absent keys become empty strings or 0, and a bean
		// is returned.
		if (obj != null) {
			FrozenRecordBean bean = new FrozenRecordBean();
			bean.FrozenEndDate = obj.optString("FrozenEndDate");
			bean.BrenchCode = obj.optString("BrenchCode");
			bean.IsForbidden = obj.optInt("IsForbidden");
			bean.Url = obj.optString("Url");
			return bean;
		} else {
			return null;
		}
	}
}
