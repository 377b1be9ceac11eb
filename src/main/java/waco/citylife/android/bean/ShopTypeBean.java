/*
 * Converts shop type records between JSON and beans. Parsing reads CodeID, CodeName, IconUrl and a
 * ChildList array into a bean that owns child beans. Serializing writes the same keys back, so the
 * two directions round-trip the fields. Parsing also passes each child, with its parent bean, to
 * SubShopTypeTable.insert. That gives parsing a database side effect and makes it depend on
 * SystemConst.appContext being set.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.SystemConst;
import waco.citylife.android.sqlite.shoptype.SubShopTypeTable;

public class ShopTypeBean {

	public int TypeCode = 0;
	public String TypeName = "";
	public String IconUrl = "";
	public List<ShopTypeChildBean> childList = new ArrayList<ShopTypeChildBean>();
	
	public static String ListToString(List<ShopTypeBean> list){
		JSONArray array = new JSONArray();
		int count = list.size();
		for(int i=0;i<count;i++){
			ShopTypeBean bean = list.get(i);
			JSONObject obj = bean.toJSON();
			array.put(obj);
		}
		
		return array.toString();
	}
	
	/**
	 * A malformed string, or an element that fails, stops the loop. The beans parsed before the
	 * failure are kept and returned, so the result is never null. An empty string gives an empty
	 * list.
	 */
	public static List<ShopTypeBean> initDataFromString(String info){
		List<ShopTypeBean> mList = new ArrayList<ShopTypeBean>();
		try {
			JSONArray array = new JSONArray(info);
			int count = array.length();
			for(int i=0;i<count;i++){
				ShopTypeBean bean = initDataFromJSONObject(array.getJSONObject(i));
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * A missing or mistyped key is caught and the partly filled bean is returned. For example, a
	 * missing IconUrl leaves IconUrl as "" and childList empty, because ChildList is read after
	 * it.
	 */
	public static ShopTypeBean initDataFromJSONObject(JSONObject temp){
		ShopTypeBean bean = new ShopTypeBean();
		try {
			bean.TypeCode = temp.getInt("CodeID");
			bean.TypeName = temp.getString("CodeName");
			bean.IconUrl = temp.getString("IconUrl");
			
			JSONArray array = temp.getJSONArray("ChildList");
			int count = array.length();
			for(int i=0;i<count;i++){
				JSONObject tObj = array.getJSONObject(i);
				ShopTypeChildBean mBean = ShopTypeChildBean.getBean(tObj);
				bean.childList.add(mBean);
				// Each child is inserted as soon as it is parsed. If child 3 fails, children 1 and
				// 2 are already in childList and in the table.
				SubShopTypeTable.insert(SystemConst.appContext, mBean, bean); 
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	public String toString(){
		JSONObject obj = toJSON();
		return obj.toString();
	}
	
	public JSONObject toJSON(){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("CodeID", TypeCode);
			obj.put("CodeName", TypeName);
			obj.put("IconUrl", IconUrl);
			
			JSONArray array = new JSONArray();
			int count = childList.size();
			for(int i=0;i<count;i++){
				ShopTypeChildBean tBean = childList.get(i);
				array.put(tBean.toJSON());
			}
			obj.put("ChildList", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
