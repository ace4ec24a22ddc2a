package desert.nomad.survival.simulator;

public final class BuildConfig {

	public static final String APPLICATION_ID = "desert.nomad.survival.simulator";

	public static final boolean DEBUG = false;

	public static final String BUILD_TYPE = "release";

	public static final String VERSION_NAME = "0.35.18";

	public static final int VERSION_CODE = 59;
}
