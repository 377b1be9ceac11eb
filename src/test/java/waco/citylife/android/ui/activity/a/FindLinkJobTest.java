package waco.citylife.android.ui.activity.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TabHost;

import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.shops.ShopDetailActivity;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: the 发现 tab loads its page; a tap on the page's shop link, through the tab's web view client, opens the shop. */
public class FindLinkJobTest extends AppTest {

	@Test
	public void tapOpensShop() throws Exception {
		loggedIn();
		CityLifeActivity main = Robolectric.buildActivity(CityLifeActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Idling lets the tab create its web view and start loading.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) main.findViewById(R.id.my_web);
		String page;
		// the page the web view loads, as the web view gets it
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			// Reads the whole body; readAllBytes needs Java 9 or later.
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Group 1 is the whole link and group 2 the shop ID digits.
		Matcher link = Pattern.compile("href=\"(yedushi://ShopInfo/(\\d+))\"").matcher(page);
		assertTrue(page, link.find());
		// True means the client handles the link itself instead of the web view loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The default 0 makes a missing extra fail unless the page's ID is 0.
		assertEquals(Integer.parseInt(link.group(2)), opened.getIntExtra("SHOP_ID", 0));
	}
}
