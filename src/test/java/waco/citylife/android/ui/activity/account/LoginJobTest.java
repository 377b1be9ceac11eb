package waco.citylife.android.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.LoginFetch;
import waco.citylife.android.fetch.RegisterFetch;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user registers, then logs in on the login screen; the app keeps the user and a new session. */
public class LoginJobTest extends AppTest {

	@Test
	public void login() throws Exception {
		UserBean user = register();
		String regSession = UserSessionManager.getSessionID();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(user.Account);
		((EditText) screen.findViewById(R.id.pwd)).setText("123456");
		screen.findViewById(R.id.login).performClick();
		await(() -> !regSession.equals(UserSessionManager.getSessionID()));
		assertEquals(user.UID, UserSessionManager.getUserInfo().UID);
		assertEquals(user.Account, UserSessionManager.getUserInfo().Account);
		assertTrue(UserSessionManager.isLogin());
	}

	/** Registers a fresh user (password 123456) as the e-mail register screen does; the app then holds it. */
	public static UserBean register() throws InterruptedException {
		String account = "job" + System.nanoTime() + "@mail.example";
		RegisterFetch fetch = new RegisterFetch();
		fetch.setParams(account, "123456", "", 1, "dev1", 0, null, null);
		assertEquals(fetch.getErrorDes(), 0, answer(fetch::request));
		return UserSessionManager.getUserInfo();
	}

	/** A fresh user, logged in. */
	public static UserBean loggedIn() throws InterruptedException {
		return login(register().Account);
	}

	/** Logs in with LoginFetch as the login screen does; returns the user the app then holds. */
	public static UserBean login(String account) throws InterruptedException {
		LoginFetch fetch = new LoginFetch();
		fetch.setParams(account, "123456", false, "dev1");
		assertEquals(fetch.getErrorDes(), 0, answer(fetch::request));
		return UserSessionManager.getUserInfo();
	}

	/** Sends a fetch and loops the main looper until its handler has the answer (at most 10 s). */
	public static int answer(Consumer<Handler> request) throws InterruptedException {
		int[] what = { Integer.MIN_VALUE };
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		await(() -> what[0] != Integer.MIN_VALUE);
		return what[0];
	}

	/** Loops the main looper until done holds (at most 10 s). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("no answer in 10 s", done.getAsBoolean());
	}
}
