/*
 * Checks the points mall: listing prizes, a refusal when points are short, and an exchange that is
 * ordered, listed, paid by phone code and then opened. A new user with no points is refused first,
 * and the seeded account then orders the same prize. Payment needs a code sent for the order, read
 * back from the test server by the same phone number the order used. The points are checked
 * through login, which returns the account with its current PointsNum; the second test adds a
 * prize to the server's store for the length of the test.
 */
package waco.citylife.android.ui.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.google.gson.JsonObject;

import android.content.Intent;
import android.widget.TextView;

import waco.citylife.android.bean.OrderListBean;
import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.OrderFetch;
import waco.citylife.android.fetch.OrderListFetch;
import waco.citylife.android.fetch.OrderPayFetch;
import waco.citylife.android.ui.activity.account.GetOrderSMSCodeFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/**
 * Job: the points mall lists its prizes; a user short of points is refused, one with enough gets an unpaid exchange
 * order and pays it with points and the code sent to the phone (OrderPayTestActivity).
 */
public class PointsMallJobTest extends AppTest {

	/**
	 * Lists prizes, is refused with no points, then orders and pays a prize with the seeded
	 * account's points.
	 */
	@Test
	public void exchange() throws Exception {
		GetMallGetPrizeListFetch prizes = new GetMallGetPrizeListFetch();
		prizes.setParams(1, 10);
		assertEquals(0, answer(prizes::request));
		PointsMallProductBean prize = prizes.getList().get(0);
		// A prize needing more than 0 points is required so that the new user below is sure to be
		// refused.
		assertTrue(prize.NeedPoints > 0);

		loggedIn();
		OrderFetch refused = new OrderFetch();
		refused.setParamters(prize.ID, "13800000009", UserSessionManager.getSessionID(), 1);
		assertNotEquals(0, answer(refused::request));
		assertEquals("积分不足", refused.getErrorDes());

		// The points are read before ordering so the drop after payment can be checked exactly.
		int points = login("alice").PointsNum;
		assertTrue(points >= prize.NeedPoints);
		OrderFetch order = new OrderFetch();
		order.setParamters(prize.ID, "13800000001", UserSessionManager.getSessionID(), 1);
		assertEquals(order.getErrorDes(), 0, answer(order::request));
		OrderListFetch list = new OrderListFetch();
		list.setParamters(UserSessionManager.getSessionID(), 1, 10);
		assertEquals(0, answer(list::request));
		OrderListBean first = list.getlist().get(0);
		// The first listed order is the one just placed, and its ID matches the ID the order fetch
		// returned.
		assertEquals(order.getorderbean().OrderID, first.OrderID);
		assertEquals(String.valueOf(prize.ID), first.PrizeID);
		// PayStatus "0" is unpaid; the same order reads "1" after payment.
		assertEquals("0", first.PayStatus);

		GetOrderSMSCodeFetch code = new GetOrderSMSCodeFetch();
		code.setParams(first.OrderID);
		assertEquals(code.getErrorDes(), 0, answer(code::request));
		OrderPayFetch pay = new OrderPayFetch();
		// The code is looked up by the phone number given in the order, so the order and this
		// payment must use the same number.
		pay.setParamters(UserSessionManager.getSessionID(), server.ApiServer.smsCode("13800000001"), first.OrderID);
		assertEquals(pay.getErrorDes(), 0, answer(pay::request));
		// For example, 1000 points and a prize needing 200 must leave 800.
		assertEquals(points - prize.NeedPoints, login("alice").PointsNum);
		OrderListFetch paid = new OrderListFetch();
		paid.setParamters(UserSessionManager.getSessionID(), 1, 10);
		assertEquals(0, answer(paid::request));
		assertEquals("1", paid.getlist().get(0).PayStatus);
		// the order's detail screen, opened as PointsMyOrderListDetailActivity opens it
		Robolectric.buildActivity(PointsMyOrderListDetailitemActivity.class, new Intent().putExtra("OrderListBean", first)).setup();
	}

	/** A prize without pictures still shows its detail and can be exchanged (PointsMallProductDetailActivity). */
	@Test
	public void prizeWithoutPictures() throws Exception {
		login("alice");
		List<JsonObject> prizes = stored("prize");
		// deepCopy keeps the stored prize unchanged while the copy gets its own ID 52 and name.
		JsonObject prize = prizes.get(0).deepCopy();
		prize.addProperty("ID", 52);
		prize.addProperty("Name", "无图奖品");
		prizes.add(prize);
		try {
			PointsMallProductDetailActivity screen = Robolectric.buildActivity(PointsMallProductDetailActivity.class,
					new Intent().putExtra("ProID", 52)).setup().get();
			TextView name = screen.findViewById(R.id.product_detail_proname);
			await(() -> "无图奖品".equals(name.getText().toString()));
			// A listener on the exchange button shows the prize can still be exchanged without
			// pictures.
			assertTrue(screen.findViewById(R.id.product_detail_convert_popbt).hasOnClickListeners());
		} finally {
			// The added prize is removed even when the wait fails, so later tests see the store as
			// it was.
			prizes.remove(prize);
		}
	}
}
