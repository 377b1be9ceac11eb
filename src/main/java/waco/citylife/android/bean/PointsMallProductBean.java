/*
 * Holds one points-mall product. toString writes every field to JSON as text, and getBean reads
 * the fields back with strict getters. A missing key stops the parse part way, but a bean is still
 * returned.
 */
package waco.citylife.android.bean;

import com.brabetix.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//积分商品
public class PointsMallProductBean implements Serializable {

	public int ID;

	public String Name;

	public String PicUrl;

	public int NeedPoints;

	public int Type;

	public String Identifier;

	public long BeginTime;

	public long EndTime;

	public String Note;

	public int Amount;

	public int Balance;
	
	@Override
	public String toString() {
		// Numbers are written as decimal text, for example NeedPoints 300 becomes "300". Any
		// exception is swallowed, so the keys put before it are still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("ID", String.valueOf(ID));
			object.put("Name", StringUtil.getFilterString(Name));
			object.put("PicUrl", StringUtil.getFilterString(PicUrl));
			object.put("NeedPoints", String.valueOf(NeedPoints));
			object.put("Type", String.valueOf(Type));
			object.put("Identifier",StringUtil.getFilterString(Identifier));
			object.put("BeginTime", String.valueOf(BeginTime));
			object.put("EndTime", String.valueOf(EndTime));
			object.put("Note", StringUtil.getFilterString(Note));
			object.put("Amount", String.valueOf(Amount));
			object.put("Balance", String.valueOf(Balance));
		} catch (Exception e) {
		}
		return object.toString();
	}

	public static PointsMallProductBean getBean(JSONObject obj) {
		PointsMallProductBean productbean = new PointsMallProductBean();
		try {
			// The fields are read in this order, and the first missing key stops the reading. For
			// example, if "Type" is absent, ID, Name, PicUrl and NeedPoints are set and the rest
			// keep their defaults. The bean is never null.
			productbean.ID = obj.getInt("ID");
			productbean.Name = obj.getString("Name");
			productbean.PicUrl = obj.getString("PicUrl");
			productbean.NeedPoints = obj.getInt("NeedPoints");
			productbean.Type = obj.getInt("Type");
			productbean.Identifier = obj.getString("Identifier");
			productbean.BeginTime = obj.getLong("BeginTime");
			productbean.EndTime = obj.getLong("EndTime");
			productbean.Note = obj.getString("Note");
			productbean.Amount = obj.getInt("Amount");
			productbean.Balance = obj.getInt("Balance");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productbean;
	}

}
