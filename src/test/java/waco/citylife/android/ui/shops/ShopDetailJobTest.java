package waco.citylife.android.ui.shops;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import waco.citylife.android.fetch.AddpressionFetch;
import waco.citylife.android.fetch.GetImpressionCountFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user adds an impression of a shop; the shop's description screen lists it, just added, and counts it. */
public class ShopDetailJobTest extends AppTest {

	@Test
	public void impressionListed() throws Exception {
		// The impression is added by a fresh, logged-in user.
		loggedIn();
		AddpressionFetch add = new AddpressionFetch();
		add.setParams(11, "味道好");
		// The server's error text is the message, so a failure shows why.
		assertEquals(add.getErrorDes(), 0, answer(add::request));
		GetImpressionCountFetch count = new GetImpressionCountFetch();
		// The count is asked for shop 11, the shop the impression was added to.
		count.setParams(11, 1, 6);
		assertEquals(0, answer(count::request));
		assertEquals("味道好", count.getList().get(0).Impression);
		assertEquals(1, count.getList().get(0).num);

		Intent intent = new Intent().putExtra("ToTitle", "商户简介").putExtra("ShopID", 11).putExtra("ShopType", 1);
		// setup runs create, start and resume, as opening from the shop screen would.
		ShopDesActivity screen = Robolectric.buildActivity(ShopDesActivity.class, intent).setup().get();
		LinearLayout list = screen.findViewById(R.id.impression);
		// The impression list fills only after its fetch answers, so the looper is run until it
		// has rows.
		await(() -> list.getChildCount() > 0);
		assertEquals("味道好", ((TextView) list.getChildAt(0).findViewById(R.id.imprression)).getText().toString());
		// "1分钟之内" shows that the impression listed is the one just added.
		assertEquals("1分钟之内", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
	}
}
