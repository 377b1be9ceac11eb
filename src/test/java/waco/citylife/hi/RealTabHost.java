package waco.citylife.hi;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Host setting: Robolectric's own TabHost and TabSpec shadows keep tabs to themselves and never
 * put their indicators in the TabWidget; these empty shadows replace them, so TabHost runs as on a
 * phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
