package waco.citylife.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import waco.citylife.hi.AppTest;

/** The app starts: LoadingActivity hands on to the main screen, which shows its four tabs. */
public class LoadingActivityTest extends AppTest {

	@Test
	public void mainScreenOpensAfterLoading() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(CityLifeActivity.class.getName(), next.getComponent().getClassName());

		CityLifeActivity main = Robolectric.buildActivity(CityLifeActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("tab1", tabs.getCurrentTabTag());
	}
}
