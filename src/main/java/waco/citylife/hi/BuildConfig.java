package waco.citylife.hi;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
