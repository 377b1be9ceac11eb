/*
 * Drives the account screens as a user would. The first test registers through AppTest's register,
 * fills the login form and waits for the session id to change before checking the stored user. The
 * second test submits the e-mail registration form and switches to the phone tab while the answer
 * is pending. Both tests rely on await polling until the asynchronous answer lands.
 */
package waco.citylife.android.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.EditText;
import android.widget.RadioButton;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: a user registers, then logs in on the login screen; the app keeps the user and a new session. */
public class LoginJobTest extends AppTest {

	@Test
	public void login() throws Exception {
		UserBean user = register();
		// The registration session is kept so the wait below can tell a new login session apart
		// from it.
		String regSession = UserSessionManager.getSessionID();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(user.Account);
		((EditText) screen.findViewById(R.id.pwd)).setText("123456");
		screen.findViewById(R.id.login).performClick();
		// A changed session id is the sign that the login answer has been handled.
		await(() -> !regSession.equals(UserSessionManager.getSessionID()));
		// The logged-in user must match the registered one by both UID and account.
		assertEquals(user.UID, UserSessionManager.getUserInfo().UID);
		assertEquals(user.Account, UserSessionManager.getUserInfo().Account);
		assertTrue(UserSessionManager.isLogin());
	}

	/** Job: a user sends the e-mail registration form, then turns to the phone tab before the answer comes; the screen stays. */
	@Test
	public void emailRegisterThenPhoneTab() throws Exception {
		RegisterAccountActivity screen = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
		((RadioButton) screen.findViewById(R.id.reg_btn)).setChecked(true);
		// The account field is looked up only after the tab change has been handled.
		await(() -> screen.findViewById(R.id.reg_account) != null);
		// nanoTime gives each run a fresh account, so registration never meets an account that is
		// already taken.
		String account = "tab" + System.nanoTime() + "@mail.example";
		((EditText) screen.findViewById(R.id.reg_account)).setText(account);
		((EditText) screen.findViewById(R.id.reg_pwd)).setText("123456");
		((EditText) screen.findViewById(R.id.reg_comfire_pwd)).setText("123456");
		((RadioButton) screen.findViewById(R.id.sex_boy)).setChecked(true);
		screen.findViewById(R.id.reg).performClick();
		((RadioButton) screen.findViewById(R.id.phone_reg_btn)).setChecked(true);
		// The account saved in preferences marks the registration answer as handled; after that,
		// the screen must still be open.
		await(() -> account.equals(SharePrefs.get(screen, "account", "")));
		assertEquals(account, UserSessionManager.getUserInfo().Account);
		assertFalse(screen.isFinishing());
	}
}
