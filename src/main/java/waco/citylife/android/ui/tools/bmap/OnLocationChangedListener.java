package waco.citylife.android.ui.tools.bmap;

import android.location.Location;

/**
 * 地图的定位源把新的位置交给地图显示
 */
public interface OnLocationChangedListener {
	public void onLocationChanged(Location location);
}
