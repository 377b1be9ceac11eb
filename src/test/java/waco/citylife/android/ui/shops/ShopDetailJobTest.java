package waco.citylife.android.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import waco.citylife.android.fetch.AddpressionFetch;
import waco.citylife.android.fetch.GetImpressionCountFetch;
import waco.citylife.android.gaodemap.ShopMyLocationRounActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.ui.model.CacheDataPools;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user adds an impression of a shop; the shop's description screen lists it, just added, and counts it. */
public class ShopDetailJobTest extends AppTest {

	@Test
	public void impressionListed() throws Exception {
		loggedIn();
		AddpressionFetch add = new AddpressionFetch();
		add.setParams(11, "味道好");
		assertEquals(add.getErrorDes(), 0, answer(add::request));
		GetImpressionCountFetch count = new GetImpressionCountFetch();
		count.setParams(11, 1, 6);
		assertEquals(0, answer(count::request));
		assertEquals("味道好", count.getList().get(0).Impression);
		assertEquals(1, count.getList().get(0).num);

		Intent intent = new Intent().putExtra("ToTitle", "商户简介").putExtra("ShopID", 11).putExtra("ShopType", 1);
		ShopDesActivity screen = Robolectric.buildActivity(ShopDesActivity.class, intent).setup().get();
		LinearLayout list = screen.findViewById(R.id.impression);
		await(() -> list.getChildCount() > 0);
		assertEquals("味道好", ((TextView) list.getChildAt(0).findViewById(R.id.imprression)).getText().toString());
		assertEquals("1分钟之内", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
	}

	/** The route's start is a saved place that the place search does not find: the waiting view goes away again. */
	@Test
	public void savedPlaceNotFound() throws Exception {
		SharePrefs.set(RuntimeEnvironment.getApplication(), "key_address_name", ",人民广场");
		ShopMyLocationRounActivity screen = Robolectric.buildActivity(ShopMyLocationRounActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.list);
		list.performItemClick(null, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The shop maps, brought back after the app restarted, show with their shop list (held in memory) gone. */
	@Test
	public void mapsWithoutCachedShops() throws Exception {
		CacheDataPools.put(ShopLocationActivity.class.getSimpleName(), null);
		CacheDataPools.put(ShopFilterMapActivity.class.getSimpleName(), null);
		assertFalse(Robolectric.buildActivity(ShopLocationActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(ShopFilterMapActivity.class).setup().get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
