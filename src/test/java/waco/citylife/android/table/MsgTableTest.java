/*
 * Writes received messages straight into the message table, then checks MsgTable's unread counts,
 * last times, friend-request deletion and read marking, and the search that MsgSearchFetch runs. A
 * second test checks that the message pages mark only the tapped row read. msg builds every
 * received MsgBean used. Each batch of inserts goes through the helper database, which is closed
 * before MsgTable's context-based queries run.
 */
package waco.citylife.android.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.sql.MsgSearchFetch;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.ui.activity.a.MsgHomeFragment;
import waco.citylife.android.ui.activity.message.MixDialogueFragment;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** 消息表 t_msg：MsgFetch 写入，消息页读回、计未读、删好友验证、置已读 */
public class MsgTableTest extends AppTest {

	@Test
	public void storesCountsAndMarksMessages() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		// Four messages go to 10001: a type 0 from 3 at time 100, type 2 requests from 20001 at
		// 200 and from 20002 at 300, and a type 1 chat from 20001 at 400.
		MsgTable.insert(db, msg(0, 3, "系统消息", 100, 10001));
		MsgTable.insert(db, msg(2, 20001, "请求加你为好友", 200, 10001));
		MsgTable.insert(db, msg(2, 20002, "请求加你为好友", 300, 10001));
		MsgTable.insert(db, msg(1, 20001, "你好", 400, 10001));
		db.close();
		assertEquals(3, MsgTable.getMsgConversationCount(ctx, "10001"));
		assertEquals(1, MsgTable.getConversationCount(ctx, "10001", "20001"));
		// The conversation's last time is the chat's 400, not the earlier request's 200.
		assertEquals(400, MsgTable.getLastTime(ctx, "10001", "20001"));

		// Exactly one row goes, the request from 20001; the request from 20002 stays for the
		// search below.
		assertEquals(1, MsgTable.DeleteMsgType2(10001, 20001, ctx));
		// The search runs as a logged-in user, so a uid preference and a session id are set first.
		SharePrefs.set(ctx, "key_user_uid", 10001);
		UserSessionManager.setSessionID("s");
		MsgSearchFetch fetch = new MsgSearchFetch();
		final boolean[] done = { false };
		// The handler on the main looper sets done when the fetch answers. The loop below waits up
		// to 100 rounds of 100 ms, idling the main looper each round so that message is delivered.
		fetch.request(new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message m) {
				done[0] = true;
			}
		}, TableSQL.SEARCHE_SYS_MSG1);
		for (int i = 0; i < 100 && !done[0]; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		List<MsgBean> list = fetch.getList();
		assertEquals(2, list.size());
		// The first row is the remaining request from 20002 at time 300, still unread.
		assertEquals(20002, list.get(0).FromUID);
		assertEquals("请求加你为好友", list.get(0).Msg);
		assertEquals(300, list.get(0).CreateDate);
		assertFalse(list.get(0).read);

		// Two rows are marked read for 10001, which brings its unread count to 0.
		assertEquals(2, MsgTable.readSysMsg(ctx, "10001"));
		assertEquals(0, MsgTable.getMsgConversationCount(ctx, "10001"));
		MsgTable.UpdateALLMsgRead(ctx);
		// After every message is marked read, both the count and the last time for the 20001
		// conversation read 0.
		assertEquals(0, MsgTable.getConversationCount(ctx, "10001", "20001"));
		assertEquals(0, MsgTable.getLastTime(ctx, "10001", "20001"));
	}

	/** 消息页（消息 tab 与 MixDialogueFragment）：点一段聊天不动系统消息，点【系统消息】才把它们置为已读 */
	@Test
	public void tappedRowMarksItsOwnMessagesRead() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		int me = loggedIn().UID;
		// The contact rows put the chat at 200 ahead of the system entry at 100, so the list shows
		// the chat first.
		UserRecentlyContantTable.insert(ctx, msg(0, 0, "系统消息", 100, me));
		UserRecentlyContantTable.insert(ctx, msg(1, 20001, "你好", 200, me));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each page gets one fresh unread system message before it is added.
		for (Fragment page : new Fragment[] { new MsgHomeFragment(), new MixDialogueFragment() }) {
			SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
			MsgTable.insert(db, msg(0, 3, "系统消息", 100, me));
			db.close();
			host.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
			ListView list = page.getView().findViewById(R.id.msg_list);
			int head = list.getHeaderViewsCount();
			// The adapter counts header rows too, so the wait is for the headers plus the two
			// contact rows.
			await(() -> list.getAdapter().getCount() == head + 2);
			// newest first: the chat, then the system messages
			list.performItemClick(null, head, 0);
			assertEquals(1, MsgTable.getMsgConversationCount(ctx, String.valueOf(me)));
			list.performItemClick(null, head + 1, 0);
			assertEquals(0, MsgTable.getMsgConversationCount(ctx, String.valueOf(me)));
		}
		// the row itself, as MixDialogueListAdapter binds it
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		MsgTable.insert(db, msg(0, 3, "系统消息", 100, me));
		db.close();
		// Fragment index 1 is the second page added in the loop.
		ListView list = host.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.msg_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.msg_item_ry).performClick();
		assertEquals(0, MsgTable.getMsgConversationCount(ctx, String.valueOf(me)));
	}

	/** 收到的消息：发件人 fromUID，收件人 toUID，未读 */
	static MsgBean msg(int type, int fromUID, String text, long time, int toUID) {
		MsgBean bean = new MsgBean();
		// The tests pass type 0 with system-message text, 1 with chat text and 2 with
		// friend-request text.
		bean.MsgType = type;
		bean.FromUID = fromUID;
		bean.ToUID = toUID;
		bean.Msg = text;
		bean.CreateDate = time;
		return bean;
	}
}
