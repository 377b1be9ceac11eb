/*
 * Checks friend requests and the friend tables using the fetch classes and the local UserTable,
 * plus two screens that have to load without failing. Users are created with loggedIn, and the
 * last one created is the one who acts until login switches the session. The add test follows a
 * request from the sender's friend list to the receiver's message fetch and then to his sorted
 * friend list. The last test counts the friend-list broadcasts over a fixed span of time, to check
 * that a user with no friends does not make the screen fetch again and again.
 */
package waco.citylife.android.ui.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.bean.UserBean;
import waco.citylife.android.fetch.AddFriFetch;
import waco.citylife.android.fetch.GetFriListAsyncFetch;
import waco.citylife.android.fetch.MsgFetch;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.table.UserTable;
import waco.citylife.hi.AppTest;

/** Job: a user adds a friend as SendCheckInfoActivity does; the friend list the friend screens load holds him, and the friend gets the request. */
public class FriendJobTest extends AppTest {

	@Test
	public void addAndList() throws Exception {
		// The friend is created first so that the second user, the one sending the request, is the
		// session.
		UserBean friend = loggedIn();
		UserBean me = loggedIn();
		AddFriFetch add = new AddFriFetch();
		// The text "你好" is what the receiver later sees after the sender's nickname.
		add.addParams(friend.UID, "你好");
		assertEquals(add.getErrorDes(), 0, answer(add::request));
		// as UserListAdapter.getFriendList: the list goes into the friend table the screens read
		new GetFriListAsyncFetch().getFriendList();
		FriendChatBean got = UserTable.searchFriendList(me.UID).get(0);
		assertEquals(friend.UID, got.UID);
		assertEquals(friend.Nickname, got.Nickname);
		// the friend screens ask again on each open: the table still holds him once
		new GetFriListAsyncFetch().getFriendList();
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, UserTable.TABLE_NAME, "UID=?", new String[] { String.valueOf(friend.UID) }));
		// The helper's database is closed once the count has been read.
		db.close();

		login(friend.Account);
		List<MsgBean> msgs = new ArrayList<MsgBean>();
		// as MsgUtil asks for new messages
		new MsgFetch().requestAync((c, list) -> msgs.addAll(list));
		// Type 2 is how a friend request arrives in the receiver's messages.
		assertEquals(2, msgs.get(0).MsgType);
		// the message centre shows it as "sender: text"
		assertEquals(me.Nickname + ": 你好", msgs.get(0).Msg);
		// he accepts as MsgListAdapter does: the sender goes into his friend table, and the sorted friend list shows him
		FriendChatBean accepted = new FriendChatBean();
		accepted.UID = me.UID;
		accepted.Nickname = me.Nickname;
		// The sender's row is written directly to the table, which is what accepting the request
		// leaves behind; sortFriendList then reads it.
		UserTable.insert(RuntimeEnvironment.getApplication(), accepted);
		SFriendListFetch sorted = new SFriendListFetch();
		sorted.sortFriendList();
		// The sender is the only friend in the sorted list, so he comes first.
		assertEquals(me.UID, sorted.getShopList().get(0).UID);
	}

	/** A user opens another's detail screen with his icon, as FriendUtil does. */
	@Test
	public void detailWithIcon() throws Exception {
		UserBean other = loggedIn();
		loggedIn();
		Intent intent = new Intent().putExtra("UID", other.UID).putExtra("isFriend", false)
				.putExtra("IconUrl", "http://api.example/pic/1.jpg");
		// The screen is only created; the test passes if creating it with an icon URL throws
		// nothing.
		Robolectric.buildActivity(FriDetailInfoActivity.class, intent).create();
	}

	/** A user with no friends opens the friend list as the message centre does: it asks the server a few times, then settles. */
	@Test
	public void emptyListSettles() throws Exception {
		// launch runs before the user exists, so the app's start-up happens before the friend
		// screen opens.
		launch();
		loggedIn();
		Context app = RuntimeEnvironment.getApplication();
		int[] fetched = { 0 };
		// each friend-list answer from the server ends in this broadcast (GetFriListAsyncFetch)
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				fetched[0]++;
			}
		}, new IntentFilter("WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
		Robolectric.buildActivity(FriActivity.class, new Intent(app, FriActivity.class).putExtra("frompos", "message")).setup();
		// Counting starts only after the first answer, so the three-second window below covers any
		// requests that repeat it.
		await(() -> fetched[0] > 0);
		long end = System.currentTimeMillis() + 3000;
		// The wait ends on wall-clock time, so the screen gets three full seconds to send more
		// requests.
		await(() -> System.currentTimeMillis() > end);
		// At most 3 answers in that span are allowed; a number above that means the empty list
		// keeps setting off new requests.
		assertTrue(fetched[0] + " friend-list requests in 3 s", fetched[0] <= 3);
	}
}
