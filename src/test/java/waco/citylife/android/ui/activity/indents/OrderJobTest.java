/*
 * Checks set-table orders from picking a time to refunding, mostly through screens, with fetch
 * classes to read back the server state. Time2Activity is used for every date: its wheels are set,
 * its button returns result code 987 with the time as a long extra, and receiveResult passes that
 * to the screen that asked. The free-order test walks the order detail screen through a delay
 * request and a refund, reusing its started intents so results reach it, and waits after each
 * result for the loading dialog to close. The last test adds a product to the test server's store
 * and removes it in finally.
 */
package waco.citylife.android.ui.activity.indents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brabetix.util.TimeUtil;
import com.google.gson.JsonObject;

import waco.citylife.android.bean.UserIndentBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SetTableBuyFetch;
import waco.citylife.android.fetch.SetTableBuyZeroFetch;
import waco.citylife.android.fetch.SetTableDetailFetch;
import waco.citylife.android.ui.activity.account.DelayApplyActivity;
import waco.citylife.android.ui.activity.account.GetProductOrderDetail4BuyerFetch;
import waco.citylife.android.ui.activity.account.IndentDetailActivity;
import waco.citylife.android.ui.activity.account.MyIndentlatertimeActivity;
import waco.citylife.android.ui.activity.Time2Activity;
import waco.citylife.android.ui.activity.account.GetProductOrder4BuyerFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;
import waco.citylife.wheel.widget.WheelView;

/**
 * Job: a user picks a time and orders a shop's set table as SetTableOrderPayActivity does; unpaid, it shows in the
 * user's indent list. A set meal without deposit is booked as a free order and waits for the seller, as its detail shows;
 * the detail, opened as the indent list opens it, shows the saving, takes a delay and a refund.
 */
public class OrderJobTest extends AppTest {

	/**
	 * Picks tomorrow at 19:00, orders product 31 with that time, and expects one unpaid order in a
	 * new user's list.
	 */
	@Test
	public void orderShowsUnpaid() throws Exception {
		loggedIn();
		// the time, picked on Time2Activity as SetTableOrderPayActivity opens it: tomorrow, 19:00
		Time2Activity pick = Robolectric.buildActivity(Time2Activity.class).setup().get();
		((WheelView) pick.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) pick.findViewById(R.id.hour)).setCurrentItem(19);
		// The wheel positions are read only when the button is clicked, so both must be set first.
		pick.findViewById(R.id.button1).performClick();
		assertEquals(987, shadowOf(pick).getResultCode());
		// The chosen time comes back in the "timeLong" extra; 0 would mean the extra was missing.
		long time = shadowOf(pick).getResultIntent().getLongExtra("timeLong", 0);
		SetTableBuyFetch buy = new SetTableBuyFetch();
		buy.setParams(UserSessionManager.getSessionID(), "31", 1, "2", String.valueOf(time), 1);
		assertEquals(buy.getErrorDes(), 0, answer(buy::request));
		GetProductOrder4BuyerFetch list = new GetProductOrder4BuyerFetch();
		list.setParams("All", 0, 1, 10);
		assertEquals(0, answer(list::request));
		// The user is new, so the only order in the list is the one just placed.
		assertEquals(1, list.getList().size());
		UserIndentBean order = list.getList().get(0);
		assertEquals("双人套餐", order.ProductName);
		// State "0" is the unpaid state of a new order.
		assertEquals("0", order.State);
	}

	@Test
	public void freeOrderWaitsForSeller() throws Exception {
		loggedIn();
		SetTableDetailFetch meal = new SetTableDetailFetch();
		meal.setParams(31);
		assertEquals(0, answer(meal::request));
		// A deposit of 0 is why this meal is booked through the zero-deposit fetch.
		assertEquals(0, meal.getBeanDetail().DepositPrice);
		SetTableBuyZeroFetch buy = new SetTableBuyZeroFetch();
		// For example, with the clock at 1000000 seconds the plan is 1000000 + 28800 + 3600 =
		// 1032400.
		String plan = String.valueOf(System.currentTimeMillis() / 1000 + 8 * 3600 + 3600); // 一小时后，按北京时间移八小时
		buy.setParams(UserSessionManager.getSessionID(), "31", "2", plan, 3);
		assertEquals(buy.getErrorDes(), 0, answer(buy::request));
		GetProductOrder4BuyerFetch list = new GetProductOrder4BuyerFetch();
		list.setParams("All", 0, 1, 10);
		assertEquals(0, answer(list::request));
		GetProductOrderDetail4BuyerFetch detail = new GetProductOrderDetail4BuyerFetch();
		detail.setParams(list.getList().get(0).ProductOrderID);
		assertEquals(0, answer(detail::request));
		// A free order is shown with the paid-deposit state.
		assertEquals("已付订金", detail.getDetailIndentInfo().StateName);
		assertEquals(meal.getSellerBeanDetail().SellerName, detail.getDetailIndentInfo().SellerName);
		// the detail as UserIndentAdapter opens it: no delay yet, so the delay entry opens the delay form
		Intent open = new Intent(RuntimeEnvironment.getApplication(), IndentDetailActivity.class);
		open.putExtra("ProductOrderID", list.getList().get(0).ProductOrderID);
		IndentDetailActivity page = Robolectric.buildActivity(IndentDetailActivity.class, open).setup().get();
		View late = page.findViewById(R.id.thetime_late);
		// The delay entry gets its listener only once the detail has loaded, so this wait marks
		// the end of loading.
		await(late::hasOnClickListeners);
		// The loading dialog must have closed before the page's texts are read.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("未到店", ((TextView) page.findViewById(R.id.check_in_time)).getText().toString());
		// The saving is the difference in price as set up on the test server.
		assertEquals("120元", ((TextView) page.findViewById(R.id.price_spread_money)).getText().toString());
		assertEquals("13800000002", ((TextView) page.findViewById(R.id.sale_tel)).getText().toString());
		late.performClick();
		Intent form = shadowOf(page).getNextStartedActivity();
		// With no delay yet, the delay entry opens the delay form and not the delay list.
		assertEquals(DelayApplyActivity.class.getName(), form.getComponent().getClassName());
		// a delay: the day after the planned one, picked on Time2Activity as the form opens it
		DelayApplyActivity delay = Robolectric.buildActivity(DelayApplyActivity.class, form).setup().get();
		delay.findViewById(R.id.delay_time_rly).performClick();
		Intent pickIntent = shadowOf(delay).getNextStartedActivity();
		Time2Activity pick = Robolectric.buildActivity(Time2Activity.class, pickIntent).setup().get();
		((WheelView) pick.findViewById(R.id.day)).setCurrentItem(1);
		pick.findViewById(R.id.button1).performClick();
		// The picked time reaches the form only through this result, so it must be delivered
		// before the confirm click.
		shadowOf(delay).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		delay.findViewById(R.id.ensure_ly).performClick();
		await(delay::isFinishing);
		assertEquals("延时申请已提交", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// Returning the form's result makes the detail reload, which is why the test waits for the
		// dialog again.
		shadowOf(page).receiveResult(form, shadowOf(delay).getResultCode(), null);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Now that a delay exists, the same entry opens the delay list instead of the form.
		late.performClick();
		Activity delays = Robolectric.buildActivity(MyIndentlatertimeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// The delay list shows the planned time formatted without seconds.
		assertEquals(TimeUtil.getTimeNoSS(plan), ((TextView) delays.findViewById(R.id.plan_check_time)).getText().toString());
		// a refund: the second tap on the button opens the refund screen; it confirms the request
		View refund = page.findViewById(R.id.refound_commit);
		assertEquals(View.VISIBLE, refund.getVisibility());
		refund.performClick();
		refund.performClick();
		// These properties give the refund screen a location; they are cleared once its location
		// bean is set, so no other test sees them.
		System.setProperty("amap.location.lat", "24.4554");
		System.setProperty("amap.location.lng", "118.0780");
		IndentChargebackActivity back = Robolectric.buildActivity(IndentChargebackActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		await(() -> back.mLocationTempBean != null);
		System.clearProperty("amap.location.lat");
		System.clearProperty("amap.location.lng");
		((RadioGroup) back.findViewById(R.id.radio_group)).check(R.id.radio1);
		back.findViewById(R.id.commit).performClick();
		await(back::isFinishing);
		assertEquals("退款申请已提交", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// back on the detail, the order reloads: each item of the meal and its tip show once
		shadowOf(page).receiveResult(new Intent(page, IndentChargebackActivity.class), shadowOf(back).getResultCode(), null);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Two meal items and one tip mean the reload replaced the rows and did not add them a
		// second time.
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.order_detail_list)).getChildCount());
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.tip_detail_list)).getChildCount());
	}

	/** A set meal whose original price is a whole number, as SetTableByTypeActivity opens its detail. */
	@Test
	public void mealWithWholePrice() throws Exception {
		loggedIn();
		// The stored list belongs to the test server, so the added copy is removed in finally to
		// keep other tests unaffected.
		List<JsonObject> meals = stored("product");
		JsonObject meal = meals.get(0).deepCopy();
		meal.addProperty("ProductID", 32);
		// The price is given as the whole number "198" and is expected to show as "￥198".
		meal.addProperty("OriginalPrice", "198");
		meals.add(meal);
		try {
			SetTableDetailActivity page = Robolectric.buildActivity(SetTableDetailActivity.class,
					new Intent().putExtra("ProductID", 32)).setup().get();
			TextView price = page.findViewById(R.id.OriginalPrice);
			await(() -> "￥198".equals(price.getText().toString()));
		} finally {
			meals.remove(meal);
		}
	}
}
