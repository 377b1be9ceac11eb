package waco.citylife.android.ui.activity.friend.quanzi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.bean.UserDynamicBean;
import waco.citylife.android.fetch.CircleSendDynamicBytesFetch;
import waco.citylife.android.fetch.GetCircleMsgListThreadFetch;
import waco.citylife.hi.AppTest;

/** Job: a user publishes a text to a circle as CirclePublishActivity does, and reads it back in that circle's dynamics. */
public class CircleJobTest extends AppTest {

	@Test
	public void publishAndRead() throws Exception {
		UserBean me = loggedIn();
		String text = "圈子" + System.nanoTime();
		CircleSendDynamicBytesFetch send = new CircleSendDynamicBytesFetch();
		send.addParams(text, "3", "N", "N");
		assertEquals(send.getErrorDes(), 0, answer(send::request));
		// CircleThemeFragment's list of a circle's dynamics
		GetCircleMsgListThreadFetch list = new GetCircleMsgListThreadFetch();
		list.setParams(3, 0, 0, 1, 10);
		assertEquals(0, answer(list::request));
		UserDynamicBean got = list.getList().get(0);
		assertEquals(me.UID, got.UID);
		assertEquals(text, got.Msg);
	}
}
