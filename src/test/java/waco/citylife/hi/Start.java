package waco.citylife.hi;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * Starts the app as the phone would, with Robolectric as its host: the server stand-in, then
 * CityLifeHiApplication, then the manifest's launcher activity (or the one named by -Dscreen=),
 * following each activity that is started. Prints each activity shown and saves its screen as a
 * PNG under target/screens/. Run: mvn test -Dtest=Start [-Dscreen=full.class.Name]
 * [-Dextras="key=value;key2=123"] (whole numbers go in as int extras, the rest as strings)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		// With no -Dscreen the manifest's launcher intent is used; otherwise the named class is
		// opened in this package.
		String screen = System.getProperty("screen", "");
		Intent intent = screen.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("waco.citylife.hi")
				: new Intent().setClassName("waco.citylife.hi", screen);
		for (String pair : System.getProperty("extras", "").split(";")) {
			// Split at the first '=' only, so a value may itself hold '='. A pair without '=',
			// including the lone empty string an unset -Dextras gives, is skipped.
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				// Only an optional minus and digits count as a number: "1.5" or "12a" go in as
				// strings. A number beyond int range also matches, and parseInt then throws.
				if (kv[1].matches("-?\\d+")) {
					intent.putExtra(kv[0], Integer.parseInt(kv[1]));
				} else {
					intent.putExtra(kv[0], kv[1]);
				}
			}
		}
		// At most six activities are shown, so screens that keep handing on cannot loop forever.
		// The loop ends early once nothing is started within the wait.
		for (int shown = 0; intent != null && shown < 6; shown++) {
			Activity activity = show(intent, shown);
			// an activity may hand on from a worker thread after a few seconds of real time
			long end = System.currentTimeMillis() + 6000;
			// Polls every 100 ms for up to 6 s, idling the main looper each time so posted work
			// can run and start the next activity.
			while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static Activity show(Intent intent, int index) throws Exception {
		// A class named by the component that is not an Activity makes asSubclass throw
		// ClassCastException.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		// After create, start and resume, five seconds of main-looper time let delayed posts run
		// before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Activity activity = controller.get();
		System.out.println("shown: " + cls.getName());
		View root = activity.getWindow().getDecorView();
		// Every screen is laid out and drawn at a fixed 480x800, so all PNGs have the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, index 2 and class X give target/screens/2-X.png. A later run with the same
		// index and class overwrites it.
		try (FileOutputStream out = new FileOutputStream(new File(dir, index + "-" + cls.getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return activity;
	}
}
