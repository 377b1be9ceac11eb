/*
 * A shop type bean that adds a second list, typed to hold nested shop type beans.
 */
package waco.citylife.android.bean;

import java.util.ArrayList;
import java.util.List;

public class ShopTypeListBean extends ShopTypeBean{
	public List<ShopTypeBean> ChildList = new ArrayList<ShopTypeBean>();
}
