package waco.citylife.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import waco.citylife.android.data.SystemConst;
import waco.citylife.hi.AppTest;

/** The app starts: LoadingActivity saves the system config and hands on to the main screen, which shows its five tabs. */
public class LoadingActivityTest extends AppTest {

	@Test
	public void mainScreenOpensAfterLoading() throws InterruptedException {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Holds the intent that the loop condition assigns.
		Intent[] started = new Intent[1];
		// without an upgrade, LoadingActivity shows its start picture for about 4.5 s first
		long end = System.currentTimeMillis() + 15000;
		// Polls for up to 15 s, idling the main looper every 100 ms so the delayed hand-off can
		// run.
		while ((started[0] = shadowOf(loading).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = started[0];
		assertEquals(CityLifeActivity.class.getName(), next.getComponent().getClassName());
		// The config file must already be written when the main screen is started.
		assertTrue("system config saved", new File(SystemConst.BASE_DIR + "/sysconfig/sysconfig.txt").isFile());

		// Built from the intent LoadingActivity started, so its extras reach the main screen.
		CityLifeActivity main = Robolectric.buildActivity(CityLifeActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		// The first tab is the one selected at start.
		assertEquals("tab1", tabs.getCurrentTabTag());
	}
}
