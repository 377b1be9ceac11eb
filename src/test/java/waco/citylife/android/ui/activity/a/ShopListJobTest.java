package waco.citylife.android.ui.activity.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetShopListByTypeIIIFetch;
import waco.citylife.android.fetch.GetShopTypeListForCityFetch;
import waco.citylife.android.sqlite.shoptype.CityDBHelper;
import waco.citylife.android.table.CityTable;
import waco.citylife.android.ui.activity.CityLifeActivity;
import waco.citylife.android.ui.activity.MayBeLikeShopActivity;
import waco.citylife.android.ui.shops.NearbyShopsActivity;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: the shops tab lists the current city's shops of a type, first page, as YedsFragment asks for them. */
public class ShopListJobTest extends AppTest {

	@Test
	public void listShops() throws Exception {
		GetShopListByTypeIIIFetch fetch = new GetShopListByTypeIIIFetch();
		fetch.setParams(SystemConst.getCurrentZoneID(), 1, 0, 10, 0, 0, "Distance", "");
		assertEquals(0, answer(fetch::request));
		assertFalse(fetch.getList().isEmpty());
		for (ShopBean shop : fetch.getList()) {
			assertEquals(SystemConst.getCurrentZoneID(), shop.ZoneID);
			assertTrue(shop.ShopName, shop.ShopTypeIDList.contains("1"));
		}
	}

	/** Located in Xiamen, the app's default city, the shops tab shows its first page once. */
	@Test
	public void firstPageOnceWhenLocated() throws Exception {
		System.setProperty("amap.location.city", "厦门市");
		YedsFragment yeds = shopsTab(startLocated());
		await(() -> yeds.pageStart > 0 && "厦门市".equals(SystemConst.getGPSCityName()));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(yeds.mNearShopAdapter.mBeanList.stream().map(s -> s.ShopID).distinct().count(),
				yeds.mNearShopAdapter.getCount());
	}

	/** Choosing 全部 in the shops tab's type menu reloads the list; the list scrolled while the new page is on its way shows what it holds. */
	@Test
	public void typeChosenReloadsList() throws Exception {
		System.setProperty("amap.location.city", "厦门市");
		YedsFragment yeds = shopsTab(startLocated());
		await(() -> yeds.pageStart > 0 && yeds.mNearShopAdapter.getCount() > 0);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		yeds.page.findViewById(R.id.choose_type_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// the first page's answer clears the rows; the new rows come in a message after it
		for (int i = 0; i < 1000 && yeds.mNearShopAdapter.getCount() > 0; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// the user scrolls the list meanwhile
		yeds.listView.scrollListBy(400);
		await(() -> yeds.mNearShopAdapter.getCount() > 0);
	}

	/** Locating is confirmed on the nearby people while the nearby shops open and locate too: the nearby shops still get their fix and list their shops. */
	@Test
	public void nearbyShopsLocatedBesideNearbyPeople() throws Exception {
		System.setProperty("amap.location.lat", "24.4554");
		System.setProperty("amap.location.lng", "118.0780");
		launch();
		NearbyPersonActivity people = Robolectric.buildActivity(NearbyPersonActivity.class).setup().get();
		people.findViewById(R.id.order_test).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NearbyShopsActivity near = Robolectric.buildActivity(NearbyShopsActivity.class).setup().get();
		ListView list = (ListView) near.findViewById(R.id.shop_list);
		await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
	}

	/** The shops tab is pulled to refresh, which locates again, while the 发现 tab opens and locates too: the 发现 tab still gets its fix. */
	@Test
	public void findTabLocatedBesideShopsTab() throws Exception {
		CityLifeActivity main = startLocated();
		YedsFragment yeds = shopsTab(main);
		await(() -> yeds.pageStart > 0);
		FindWebFragment.mLocation = null;
		yeds.mOnrefreshListener.onRefresh();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		await(() -> FindWebFragment.mLocation != null);
	}

	/** On the recommended shops (猜你喜欢), "load more" adds the next page under the shops already listed, also once its gift flags are in. */
	@Test
	public void recommendedShopsKeepEarlierPage() throws Exception {
		MayBeLikeShopActivity like = Robolectric.buildActivity(MayBeLikeShopActivity.class).setup().get();
		ListView list = (ListView) like.findViewById(R.id.shop_list);
		ListAdapter shops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> shops.getCount() > 0);
		int first = shops.getCount();
		Object top = shops.getItem(0);
		list.getAdapter().getView(first, null, list).performClick();
		await(() -> shops.getCount() > first);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shops.getCount() > first);
		assertTrue(shops.getItem(0) == top);
	}

	/** A listed shop without coordinates reaches its detail screen whole: the row goes there as its toString. */
	@Test
	public void rowWithoutCoordinatesPassedWhole() throws Exception {
		ShopBean row = ShopBean.get("{\"ShopID\":11,\"ShopName\":\"江边小馆\",\"Distance\":300}");
		assertEquals(300, ShopBean.get(row.toString()).Distance);
	}

	/** Starts the app in Xiamen (the location the phone reports) and opens its main screen. */
	static CityLifeActivity startLocated() throws InterruptedException {
		System.setProperty("amap.location.lat", "24.4554");
		System.setProperty("amap.location.lng", "118.0780");
		launch();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CityLifeActivity.class);
		return Robolectric.buildActivity(CityLifeActivity.class, start).setup().get();
	}

	static YedsFragment shopsTab(CityLifeActivity main) {
		return (YedsFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
	}

	/** With no shop types stored, the shops tab fetches and stores them; a read of the city database begun meanwhile (the tab's city and type lookups) still answers, also after the shop sync has read the zone's delete time. */
	@Test
	public void cityDatabaseStaysOpenWhileTypesStored() throws Exception {
		launch();
		SQLiteDatabase db = CityDBHelper.getInstance(SystemConst.appContext).getReadableDatabase();
		GetShopTypeListForCityFetch fetch = new GetShopTypeListForCityFetch();
		fetch.setParams(SystemConst.getCurrentZoneID(), "");
		assertEquals(0, answer(fetch::request));
		CityTable.getCityDeleteTimeStamp(SystemConst.getCurrentZoneID());
		Cursor cursor = db.query(CityTable.TABLE_NAME, null, null, null, null, null, null);
		assertTrue(cursor.moveToNext());
		cursor.close();
	}
}
