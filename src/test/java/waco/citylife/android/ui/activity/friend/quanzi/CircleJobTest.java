/*
 * Checks circle posts and circle membership through the fetch classes and the circle screens. A
 * post is published to a circle and read back from the same circle's list; a second user's comment
 * is then fetched by the author as a type 5 circle message. A second test publishes through
 * CirclePublishActivity and compares the text exactly to check that spaces survive. The last test
 * opens circle 1, waits for the fragment's header to load, and joins, after which the member count
 * and the join button change.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.fetch.CircleSendDynamicBytesFetch;
import waco.citylife.android.fetch.GetCircleMsgListThreadFetch;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.fetch.SendUserCircleReviewFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/**
 * Jobs: a user publishes a text to a circle as CirclePublishActivity does, and reads it back in that circle's dynamics,
 * and a comment on it reaches the author's message centre;
 * a user opens a circle's screen as the circle lists do, sees its header and joins it.
 */
public class CircleJobTest extends AppTest {

	@Test
	public void publishAndRead() throws Exception {
		UserBean me = loggedIn();
		String text = "圈子" + System.nanoTime();
		CircleSendDynamicBytesFetch send = new CircleSendDynamicBytesFetch();
		// The circle "3" here must match the circle number given to the list fetch below, or the
		// post would not be in that list.
		send.addParams(text, "3", "N", "N");
		assertEquals(send.getErrorDes(), 0, answer(send::request));
		// CircleThemeFragment's list of a circle's dynamics
		GetCircleMsgListThreadFetch list = new GetCircleMsgListThreadFetch();
		list.setParams(3, 0, 0, 1, 10);
		assertEquals(0, answer(list::request));
		// The first dynamic of the list is expected to be this post, which the unique text
		// confirms.
		UserDynamicBean got = list.getList().get(0);
		assertEquals(me.UID, got.UID);
		assertEquals(text, got.Msg);

		// another user comments on it (CircleDetailActivity); the author's message centre gets it as a circle's
		loggedIn();
		SendUserCircleReviewFetch review = new SendUserCircleReviewFetch();
		// The post's ID goes in as a string, taken from the listed dynamic.
		review.setParams("", String.valueOf(got.ID), "0", "好");
		assertEquals(review.getErrorDes(), 0, answer(review::request));
		// Switching back to the author is required because MsgFetch returns the current session's
		// messages.
		login(me.Account);
		List<MsgBean> msgs = new ArrayList<MsgBean>();
		new MsgFetch().requestAync((c, l) -> msgs.addAll(l));
		// Type 5 with ObjectType "Quan" is how a comment on a circle post reaches its author.
		assertEquals(5, msgs.get(0).MsgType);
		assertEquals("Quan", msgs.get(0).ObjectType);
	}

	/** A text with spaces, published on CirclePublishActivity, reads back as typed. */
	@Test
	public void publishKeepsSpaces() throws Exception {
		loggedIn();
		String text = "夜跑 外滩 " + System.nanoTime();
		// CircleType "1" makes the post go to circle 1, which the list below reads.
		Intent intent = new Intent().putExtra("HavaPic", false).putExtra("IsSynDynamic", false).putExtra("CircleType", "1");
		CirclePublishActivity screen = Robolectric.buildActivity(CirclePublishActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.editText2)).setText(text);
		screen.findViewById(R.id.done).performClick();
		// The screen finishes only after the post is sent, so the list fetched next already holds
		// it.
		await(screen::isFinishing);
		GetCircleMsgListThreadFetch list = new GetCircleMsgListThreadFetch();
		list.setParams(1, 0, 0, 1, 10);
		assertEquals(0, answer(list::request));
		// Exact equality checks that the spaces in the text were neither trimmed nor changed.
		assertEquals(text, list.getList().get(0).Msg);
	}

	/**
	 * Opens circle 1 as a new user, checks its name and member count, and joins.
	 */
	@Test
	public void openAndJoin() throws Exception {
		loggedIn();
		// as MineQuanListFragment opens it: the circle's ID as CircleType
		CircleThemeActivity screen = Robolectric.buildActivity(CircleThemeActivity.class, new Intent().putExtra("CircleType", 1)).setup().get();
		// The fragment is found by its tag "circle"; its views are read directly.
		CircleThemeFragment circle = (CircleThemeFragment) screen.getSupportFragmentManager().findFragmentByTag("circle");
		// cirName is null until the fragment's view exists, so the wait checks for null before
		// reading its text.
		await(() -> circle.cirName != null && "夜跑团".equals(circle.cirName.getText().toString()));
		// One member before joining and two after, with the join button hidden once RoleType is 3.
		assertEquals("1", circle.cirMembers.getText().toString());
		View join = screen.findViewById(R.id.join);
		await(() -> join.getVisibility() == View.VISIBLE);
		join.performClick();
		await(() -> circle.mHeadBean.RoleType == 3);
		assertEquals("2", circle.cirMembers.getText().toString());
		assertEquals(View.GONE, join.getVisibility());
	}
}
