package waco.citylife.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.BroadcastReceiverData;
import org.robolectric.shadows.ShadowSystemProperties;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;

import waco.citylife.android.bean.UserBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.LoginFetch;
import waco.citylife.android.fetch.RegisterFetch;
import waco.citylife.android.sqlite.shoptype.CityDBHelper;
import waco.citylife.android.ui.activity.LoadingActivity;

/** Base of the tests that run the app: the server stand-in, then the manifest's receivers. */
@RunWith(AppRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server.ApiServer.start();
	}

	@Before
	public void registerReceivers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
		for (BroadcastReceiverData data : manifest.getBroadcastReceivers()) {
			IntentFilter filter = new IntentFilter();
			for (String action : data.getActions()) {
				filter.addAction(action);
			}
			Class<?> type = Class.forName(data.getName());
			// as a phone, a new receiver for each broadcast
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(context, intent);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			};
			app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		}
	}

	/** A fresh install runs in a new process: the shared city database that the test before left open is closed. */
	@Before
	public void freshProcess() {
		CityDBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** A phone's network names its DNS server (net.dns1), which the video upload SDK asks itself; here the stand-in answers. */
	@Before
	public void networkDns() {
		ShadowSystemProperties.override("net.dns1", "127.0.0.1");
	}

	/** Starts the app as its icon does: LoadingActivity installs the city database in the app's data folder. */
	public static void launch() throws InterruptedException {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		File db = RuntimeEnvironment.getApplication().getDatabasePath("mycity.db");
		await(() -> db.length() > 0);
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

	/** What the stand-in keeps of a kind (server.Api's own list, in memory). */
	@SuppressWarnings("unchecked")
	public static List<JsonObject> stored(String kind) throws ReflectiveOperationException {
		Method method = Class.forName("server.Api").getDeclaredMethod("kind", String.class);
		method.setAccessible(true);
		return (List<JsonObject>) method.invoke(null, kind);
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
