package waco.citylife.hi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host. A phone makes a manifest receiver only when a broadcast comes,
 * after Application.onCreate; Robolectric makes them all before it. So the host hands Robolectric
 * the manifest without its receivers, and AppTest registers them once the application is up.
 * The app brings its own Apache HttpClient (a phone's legacy one): android-all's few leftover
 * org.apache.http classes must not stand in for its classes.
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
