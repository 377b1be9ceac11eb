package waco.citylife.android.ui.activity.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.fetch.GetShopListByTypeIIIFetch;
import waco.citylife.hi.AppTest;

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
}
