package waco.citylife.android.ui.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.bean.ShopBean;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** 分页列表的 FOOT：请求时加载中，追加一页后可点击取下一页，末页时没有更多 */
public class ListPagingTest extends AppTest {

	@Test
	public void footFollowsPaging() {
		Context ctx = RuntimeEnvironment.getApplication();
		final List<Integer> requests = new ArrayList<Integer>();
		// doRequest records the item count at each request and does not go to the server: 0 for
		// the first page, 2 once a page of two shops is shown.
		ShopListAdapter adapter = new ShopListAdapter(ctx, false) {
			@Override
			protected void doRequest() {
				requests.add(getCount());
			}
		};
		ListView list = new ListView(ctx);
		adapter.initListView(list);
		adapter.request();
		assertFoot(adapter.mFootView, "加载中...", View.VISIBLE, false);

		adapter.appendData(Arrays.asList(new ShopBean(), new ShopBean()));
		// Two shops plus the foot view make 3 rows.
		assertEquals(3, list.getCount());
		assertFoot(adapter.mFootView, "点击加载更多", View.INVISIBLE, true);
		// Clicking the foot asks for the page after the 2 shops shown and turns it back to
		// loading.
		adapter.mFootView.performClick();
		assertEquals(Arrays.asList(0, 2), requests);
		assertFoot(adapter.mFootView, "加载中...", View.VISIBLE, false);

		// With 5 the foot reports no more data and can no longer be clicked.
		adapter.changeFooter(adapter.mFootView, 5);
		assertFoot(adapter.mFootView, "没有更多数据了", View.INVISIBLE, false);
	}

	static void assertFoot(View foot, String text, int wait, boolean clickable) {
		assertEquals(text, ((TextView) foot.findViewById(R.id.status_text)).getText().toString());
		assertEquals(wait, foot.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(clickable, foot.isClickable());
	}
}
