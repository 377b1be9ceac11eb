/*
 * Builds a shop submission with optional logo and gallery images for the
 * User/AddShopInfoWithShopPICII endpoint. addParams fills the inherited mTParam with shop fields
 * and up to two file descriptor lists. It also puts the matching File objects into files, and each
 * descriptor's FileName equals its key there. urlAppendRegion sets the inherited parse URL.
 */
package waco.citylife.android.fetch;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.nostra13.universalimageloader.utils.UrlParse;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.base.BasePostByByteFetch;

public class AddShopInfoFetch extends BasePostByByteFetch {

	private String tag = "AddShopInfoFetch";

	public AddShopInfoFetch() {
		super();

	}

	@Override
	protected void parse(JSONObject object) throws Exception {

	}

	public void addParams(String bmLogo, String shopName, String zoneID,
			int shopTypeID, String address, String tel, String price,
			String time, List<String> lists, double lat, double lng,
			String shopDesc) {
		// Both maps are cleared so that a reused instance doesn't send files or fields from an
		// earlier call.
		mTParam.clear();
		files.clear();
		JSONArray mArray = new JSONArray();

		// 商家Logo
		if (!StringUtil.isEmpty(bmLogo)) {
			JSONObject object = new JSONObject();
			try {
				object.put("FileName", "FileA1");
				object.put("FileType", 6);
				object.put("FileLen", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mArray.put(object);

			LogUtil.e("BasePostByByteFetch", "idBmVerso:" + bmLogo);
			
			File file=new File(bmLogo);
			files.put("FileA1", file);
			mTParam.put("FileList", mArray);
		}

		if (lists != null) {
			 int size = lists.size();
			if (size > 0) {
				// 商家图片
				JSONArray mArrayII = new JSONArray();
				for (int i = 0; i < lists.size(); i++) {

					String bitmappath = lists.get(i);
					File file=new File(bitmappath);
					// Gallery images are named by list position: two paths give File0 and File1,
					// both in files and in FileListII.
					files.put("File" + i, file);
					JSONObject object2 = new JSONObject();
					try {
						object2.put("FileName", "File" + i);
						object2.put("FileType", "6");
						object2.put("FileLen", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mArrayII.put(object2);

				}
				mTParam.put("FileListII", mArrayII);
			}
		}
		mTParam.put("SessionID", UserSessionManager.getSessionID());
		mTParam.put("ShopName", String.valueOf(shopName));
		// Optional fields are sent only when non-empty; ShopName and Address are always sent, and
		// String.valueOf turns a null into the text "null".
		if (!StringUtil.isEmpty(zoneID)) {
			mTParam.put("ZoneID", String.valueOf(zoneID));
		}
		mTParam.put("ShopTypeID", String.valueOf(shopTypeID));
		mTParam.put("Address", String.valueOf(address));
		if (!StringUtil.isEmpty(tel)) {
			mTParam.put("Tel", String.valueOf(tel));
		}
		if (!StringUtil.isEmpty(time)) {
			mTParam.put("ShopHours", String.valueOf(time));
		}
		// Coordinates are sent only when both are non-zero, so a point with latitude 0 or
		// longitude 0 is dropped.
		if (lat != 0 && lng != 0) {
			mTParam.put("ALat", String.valueOf(lat));
			mTParam.put("ALng", String.valueOf(lng));
		}
		if (!StringUtil.isEmpty(price)) {
			mTParam.put("AvgPrice", String.valueOf(price));
		}
		if (!StringUtil.isEmpty(shopDesc)) {
			mTParam.put("ShopDesc", String.valueOf(shopDesc));
		}
		LogUtil.v(tag, mTParam.toString());

	}

	public void getInfo(String stream) throws Exception {
		// Parses the stream only to check that it is JSON; the object is discarded, and a
		// malformed string throws JSONException.
		new JSONObject(stream);

	}

	@Override
	public void urlAppendRegion() {
		this.parse = new UrlParse("http://api.citylife.example/API/");
		this.parse.appendRegion("User").appendRegion("AddShopInfoWithShopPICII");
	}

}
