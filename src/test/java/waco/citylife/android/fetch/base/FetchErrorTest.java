/*
 * Checks how fetches report server errors through a main-looper Handler that records each msg.what
 * in arrival order. Each test sends fetch requests. answer waits for the oldest recorded code and
 * removes it, so assertions consume codes in the order they arrived. The session tests vary the
 * saved credentials and session ID to show when a -1 is retried and when it is passed through.
 */
package waco.citylife.android.fetch.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.EditInfoFetch;
import waco.citylife.android.fetch.FavoriteListFetch;
import waco.citylife.android.fetch.PostSendMsgFetch;
import waco.citylife.android.fetch.RegisterFetch;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.AppTest;

/** 请求失败时调用者拿到什么：服务器的错误码与 ErrorDesc；会话过期时重新登录再发 */
public class FetchErrorTest extends AppTest {

	/**
	 * A FIFO of message codes: the handler adds to it on the main thread and answer drains it.
	 */
	private final List<Integer> answers = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(msg.what);
		}
	};

	/** 非 0 的 Code 原样交给 Handler，ErrorDesc 由 getErrorDes 取得（BaseFetch 与 BaseUserFetch） */
	@Test
	public void errorCodeAndDescReachHandler() throws Exception {
		String account = register("pw1");
		RegisterFetch again = new RegisterFetch();
		again.setParams(account, "pw1", "n", 1, "d", 0, "", "");
		again.request(handler);
		// Registering the same account a second time must answer 1002 with the already-registered
		// description.
		assertEquals(1002, answer());
		assertEquals("该账号已被注册", again.getErrorDes());

		EditInfoFetch edit = new EditInfoFetch();
		// The old-password argument is "wrong", so the edit answers 1001; the registration above
		// left the user logged in.
		edit.addParams("n", "", 1990, 310100, 1, 1, 1, "wrong", "pw2", "", 0, 0, 0);
		edit.request(handler);
		assertEquals(1001, answer());
		assertEquals("原密码错误", edit.getErrorDes());
	}

	/** Code -1（会话过期）：用保存的账号密码重新登录，换上新 SessionID 重发，Handler 只见到成功 */
	@Test
	public void expiredSessionLogsInAgainAndResends() throws Exception {
		String account = register("pw1");
		Context ctx = RuntimeEnvironment.getApplication();
		// The relogin uses these saved credentials; the session is then replaced with one the
		// server treats as expired.
		SharePrefs.set(ctx, "account", account);
		SharePrefs.set(ctx, "password", "pw1");
		UserSessionManager.setSessionID("expired");
		PostSendMsgFetch send = new PostSendMsgFetch();
		send.addParams(1, "你好", "", "", "", 0, 0, 1, false, 0, 0);
		send.request(handler);
		// The handler's first and only answer must be success, 0.
		assertEquals(0, answer());
		assertNotEquals("expired", UserSessionManager.getSessionID());
		// With that 0 removed the queue must be empty, so the -1 never reached the handler.
		assertEquals(0, answers.size());
	}

	/** 未登录时 Code -1：不重新登录，-1 原样交给 Handler */
	@Test
	public void expiredSessionLoggedOutReachesHandler() throws Exception {
		// This test saves no credentials and registers no account, so the -1 comes back unchanged.
		UserSessionManager.setSessionID("expired");
		new FavoriteListFetch().request(handler);
		assertEquals(-1, answer());
	}

	/** 注册一个新账号，成功后即为登录状态 */
	private String register(String pwd) throws Exception {
		// nanoTime gives every run a new account name, so registration answers 0.
		String account = "t" + System.nanoTime();
		RegisterFetch fetch = new RegisterFetch();
		fetch.setParams(account, pwd, "n", 1, "d", 0, "", "");
		fetch.request(handler);
		assertEquals(0, answer());
		return account;
	}

	private int answer() throws Exception {
		// Polls up to 100 times. Each round sleeps 100 ms and advances the main looper by 100 ms
		// so that messages posted from fetch threads are delivered. The wait is about 10 seconds
		// at most.
		for (int i = 0; i < 100 && answers.isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertFalse("no answer", answers.isEmpty());
		return answers.remove(0);
	}
}
