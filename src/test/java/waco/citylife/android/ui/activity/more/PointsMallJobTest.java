package waco.citylife.android.ui.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import waco.citylife.android.bean.OrderListBean;
import waco.citylife.android.bean.PointsMallProductBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.OrderFetch;
import waco.citylife.android.fetch.OrderListFetch;
import waco.citylife.hi.AppTest;

/** Job: the points mall lists its prizes; a user short of points is refused, one with enough gets an unpaid exchange order. */
public class PointsMallJobTest extends AppTest {

	@Test
	public void exchange() throws Exception {
		GetMallGetPrizeListFetch prizes = new GetMallGetPrizeListFetch();
		prizes.setParams(1, 10);
		assertEquals(0, answer(prizes::request));
		PointsMallProductBean prize = prizes.getList().get(0);
		assertTrue(prize.NeedPoints > 0);

		loggedIn();
		OrderFetch refused = new OrderFetch();
		refused.setParamters(prize.ID, "13800000009", UserSessionManager.getSessionID(), 1);
		assertNotEquals(0, answer(refused::request));
		assertEquals("积分不足", refused.getErrorDes());

		assertTrue(login("alice").PointsNum >= prize.NeedPoints);
		OrderFetch order = new OrderFetch();
		order.setParamters(prize.ID, "13800000001", UserSessionManager.getSessionID(), 1);
		assertEquals(order.getErrorDes(), 0, answer(order::request));
		OrderListFetch list = new OrderListFetch();
		list.setParamters(UserSessionManager.getSessionID(), 1, 10);
		assertEquals(0, answer(list::request));
		OrderListBean first = list.getlist().get(0);
		assertEquals(order.getorderbean().OrderID, first.OrderID);
		assertEquals(String.valueOf(prize.ID), first.PrizeID);
		assertEquals("0", first.PayStatus);
		// the order's detail screen, opened as PointsMyOrderListDetailActivity opens it
		Robolectric.buildActivity(PointsMyOrderListDetailitemActivity.class, new Intent().putExtra("OrderListBean", first)).setup();
	}
}
