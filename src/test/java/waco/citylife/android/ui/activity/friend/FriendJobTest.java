package waco.citylife.android.ui.activity.friend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.fetch.AddFriFetch;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.table.UserTable;
import waco.citylife.hi.AppTest;

/** Job: a user adds a friend as SendCheckInfoActivity does; the friend list the friend screens load holds him. */
public class FriendJobTest extends AppTest {

	@Test
	public void addAndList() throws Exception {
		UserBean friend = loggedIn();
		UserBean me = loggedIn();
		AddFriFetch add = new AddFriFetch();
		add.addParams(friend.UID, "你好");
		assertEquals(add.getErrorDes(), 0, answer(add::request));
		// as UserListAdapter.getFriendList: the list goes into the friend table the screens read
		new GetFriListAsyncFetch().getFriendList();
		FriendChatBean got = UserTable.searchFriendList(me.UID).get(0);
		assertEquals(friend.UID, got.UID);
		assertEquals(friend.Nickname, got.Nickname);
	}
}
