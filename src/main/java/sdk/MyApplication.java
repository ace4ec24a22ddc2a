/*
 * Application base that keeps multidex support, plus static lookups: a string read from manifest
 * meta-data, and the custom Unity player activity class and its name.
 */
package sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import desert.nomad.survival.simulator.UnityPlayerActivityCustom;

public class MyApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static String getAppName(Context context) {
		// Returns the meta-data value as it is, which is null if the key is absent; "n/a" is
		// returned only when the package lookup fails.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString("com.inappertising.ads.APPLICATION_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "n/a";
	}

	public static Class getActivityClass() {
		return UnityPlayerActivityCustom.class;
	}

	public static String getActivityName() {
		return UnityPlayerActivityCustom.class.getName();
	}

}
