package waco.citylife.android.ui.activity.indents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import waco.citylife.android.bean.UserIndentBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SetTableBuyFetch;
import waco.citylife.android.fetch.SetTableBuyZeroFetch;
import waco.citylife.android.fetch.SetTableDetailFetch;
import waco.citylife.android.ui.activity.account.GetProductOrderDetail4BuyerFetch;
import waco.citylife.android.ui.activity.Time2Activity;
import waco.citylife.android.ui.activity.account.GetProductOrder4BuyerFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;
import waco.citylife.wheel.widget.WheelView;

/**
 * Job: a user picks a time and orders a shop's set table as SetTableOrderPayActivity does; unpaid, it shows in the
 * user's indent list. A set meal without deposit is booked as a free order and waits for the seller, as its detail shows.
 */
public class OrderJobTest extends AppTest {

	@Test
	public void orderShowsUnpaid() throws Exception {
		loggedIn();
		// the time, picked on Time2Activity as SetTableOrderPayActivity opens it: tomorrow, 19:00
		Time2Activity pick = Robolectric.buildActivity(Time2Activity.class).setup().get();
		((WheelView) pick.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) pick.findViewById(R.id.hour)).setCurrentItem(19);
		pick.findViewById(R.id.button1).performClick();
		assertEquals(987, shadowOf(pick).getResultCode());
		long time = shadowOf(pick).getResultIntent().getLongExtra("timeLong", 0);
		SetTableBuyFetch buy = new SetTableBuyFetch();
		buy.setParams(UserSessionManager.getSessionID(), "31", 1, "2", String.valueOf(time), 1);
		assertEquals(buy.getErrorDes(), 0, answer(buy::request));
		GetProductOrder4BuyerFetch list = new GetProductOrder4BuyerFetch();
		list.setParams("All", 0, 1, 10);
		assertEquals(0, answer(list::request));
		assertEquals(1, list.getList().size());
		UserIndentBean order = list.getList().get(0);
		assertEquals("双人套餐", order.ProductName);
		assertEquals("0", order.State);
	}

	@Test
	public void freeOrderWaitsForSeller() throws Exception {
		loggedIn();
		SetTableDetailFetch meal = new SetTableDetailFetch();
		meal.setParams(31);
		assertEquals(0, answer(meal::request));
		assertEquals(0, meal.getBeanDetail().DepositPrice);
		SetTableBuyZeroFetch buy = new SetTableBuyZeroFetch();
		buy.setParams(UserSessionManager.getSessionID(), "31", "2", "1893456000", 1);
		assertEquals(buy.getErrorDes(), 0, answer(buy::request));
		GetProductOrder4BuyerFetch list = new GetProductOrder4BuyerFetch();
		list.setParams("All", 0, 1, 10);
		assertEquals(0, answer(list::request));
		GetProductOrderDetail4BuyerFetch detail = new GetProductOrderDetail4BuyerFetch();
		detail.setParams(list.getList().get(0).ProductOrderID);
		assertEquals(0, answer(detail::request));
		assertEquals("已付订金", detail.getDetailIndentInfo().StateName);
		assertEquals(meal.getSellerBeanDetail().SellerName, detail.getDetailIndentInfo().SellerName);
	}
}
