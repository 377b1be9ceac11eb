package waco.citylife.hi;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.BroadcastReceiverData;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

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
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(data.getName()).getDeclaredConstructor().newInstance();
			app.registerReceiver(receiver, filter, android.content.Context.RECEIVER_EXPORTED);
		}
	}
}
