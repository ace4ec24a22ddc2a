/*
 * Launches the app as Android does, from the launch intent the manifest declares, and checks what
 * the start leaves behind: the Application class, the activity chosen, the Unity player's current
 * activity and the toasts shown.
 */
package desert.nomad.survival.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sdk.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityStartsTheGameAndShowsFiveToasts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class is taken from the launch intent rather than named, so the test
		// follows whichever activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, so everything onCreate shows
		// has happened by the time it returns.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertTrue(activity instanceof UnityPlayerActivityCustom);
		// The parent activity's onCreate sets currentActivity, so this holds only while the
		// subclass keeps calling super.onCreate.
		assertSame(activity, UnityPlayer.currentActivity);
		List<Toast> toasts = shadowOf(app).getShownToasts();
		// The launch is expected to show exactly five toasts, each with the long duration.
		assertEquals(5, toasts.size());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
		for (Toast toast : toasts) {
			assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		}
	}
}
