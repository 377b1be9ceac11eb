package waco.citylife.android.ui.activity.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.more.SettingActivity;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: the main screen's fifth tab opens settings, whose logout ends the user's session. */
public class YedsMeJobTest extends AppTest {

	@Test
	public void settingsLogout() throws Exception {
		loggedIn();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CityLifeActivity.class);
		CityLifeActivity main = Robolectric.buildActivity(CityLifeActivity.class, start).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Child 4 is the fifth tab; clicking its widget goes the way a user does.
		tabs.getTabWidget().getChildAt(4).performClick();
		// The tab's views must exist before findViewById can find the settings row.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.me_setting_rly).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		setting.findViewById(R.id.logout).performClick();
		// Item 0 of the confirmation dialog is the logout choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Settings finishes after the logout is done, so isLogin is checked only then.
		await(setting::isFinishing);
		assertFalse(UserSessionManager.isLogin());
	}
}
