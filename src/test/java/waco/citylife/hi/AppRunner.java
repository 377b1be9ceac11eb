package waco.citylife.hi;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLoadedApk;

import android.app.LoadedApk;

/**
 * Robolectric as the app's host. A phone makes a manifest receiver only when a broadcast comes,
 * after Application.onCreate; Robolectric makes them all before it. So the host hands Robolectric
 * the manifest without its receivers, and AppTest registers them once the application is up.
 * The app brings its own Apache HttpClient (a phone's legacy one): android-all's few leftover
 * org.apache.http classes must not stand in for its classes.
 * A phone gives the app the data folder /data/data/waco.citylife.hi (which the app also names
 * itself), empty on a fresh install; Robolectric gives it a temporary folder of another name.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}

	static final String DATA = "/data/data/waco.citylife.hi";

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// as a new process: the requests that the test before left running end (at most 10 s) before the data folder is emptied
		for (int i = 0; i < 100 && Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() != Thread.currentThread()
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("waco.citylife."))); i++) {
			Thread.sleep(100);
		}
		if (Files.exists(Paths.get(DATA))) {
			try (Stream<Path> files = Files.walk(Paths.get(DATA))) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(Paths.get(DATA));
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Implements(value = LoadedApk.class, isInAndroidSdk = false)
	public static class PhoneDataFolder extends ShadowLoadedApk {
		@Implementation
		protected File getDataDirFile() {
			return new File(DATA);
		}
	}

	@Override
	protected ManifestFactory getManifestFactory(Config config) {
		ManifestFactory factory = super.getManifestFactory(config);
		return c -> {
			ManifestIdentifier id = factory.identify(c);
			try {
				String xml = new String(Files.readAllBytes(id.getManifestFile()), StandardCharsets.UTF_8);
				Path host = Paths.get("target/host/AndroidManifest.xml");
				Files.createDirectories(host.getParent());
				Files.write(host, xml.replaceAll("(?s)<receiver.*?</receiver>", "").getBytes(StandardCharsets.UTF_8));
				return new ManifestIdentifier(id.getPackageName(), host, id.getResDir(), id.getAssetDir(),
						id.getLibraries(), id.getApkFile());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}
}
