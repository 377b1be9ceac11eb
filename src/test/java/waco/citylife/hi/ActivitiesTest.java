package waco.citylife.hi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.manifest.ActivityData;
import org.robolectric.manifest.AndroidManifest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/**
 * Base of the tests that open each activity of the manifest whose class name starts with a prefix,
 * with the extras its callers give, and show it: its layout, views and resources must be there.
 */
public abstract class ActivitiesTest extends AppTest {

	/**
	 * Opens every activity whose name starts with prefix and gathers all failures, so a single run
	 * reports each broken screen.
	 */
	protected void openAll(String prefix, Map<String, Intent> extras) throws Exception {
		AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
		List<String> failed = new ArrayList<>();
		for (ActivityData data : manifest.getActivityDatas().values()) {
			String name = data.getName();
			if (!name.startsWith(prefix)) {
				continue;
			}
			try {
				Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
				// A copy, so setClassName never changes the shared map entry; an activity with no
				// entry gets an empty intent.
				Intent intent = extras.containsKey(name) ? new Intent(extras.get(name)) : new Intent();
				// The app's package, to which every activity in the manifest belongs.
				intent.setClassName("waco.citylife.hi", name);
				Robolectric.buildActivity(cls, intent).setup();
				// Two seconds of main-looper time, so work the screen posts while starting runs
				// here and its errors count against this activity.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			} catch (Throwable e) {
				// Throwable also catches linkage errors and the ClassCastException from
				// asSubclass; the first stack frame shows where it failed.
				failed.add(name + ": " + e + " at " + (e.getStackTrace().length > 0 ? e.getStackTrace()[0] : ""));
			}
		}
		assertTrue(failed.size() + " activities failed:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
