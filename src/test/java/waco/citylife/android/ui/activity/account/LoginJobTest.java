package waco.citylife.android.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.EditText;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user registers, then logs in on the login screen; the app keeps the user and a new session. */
public class LoginJobTest extends AppTest {

	@Test
	public void login() throws Exception {
		UserBean user = register();
		// Registering leaves a session, so a changed session ID marks the login as done.
		String regSession = UserSessionManager.getSessionID();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(user.Account);
		((EditText) screen.findViewById(R.id.pwd)).setText("123456");
		screen.findViewById(R.id.login).performClick();
		// isLogin may already be true after registering, so the wait is on the session ID instead.
		await(() -> !regSession.equals(UserSessionManager.getSessionID()));
		assertEquals(user.UID, UserSessionManager.getUserInfo().UID);
		assertEquals(user.Account, UserSessionManager.getUserInfo().Account);
		assertTrue(UserSessionManager.isLogin());
	}
}
