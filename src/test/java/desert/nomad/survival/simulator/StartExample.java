package desert.nomad.survival.simulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import sdk.push.local.PushManager;

/**
 * The start, run under Robolectric as Android's host (no test: the test command does not run it).
 * Robolectric creates the Application that the manifest names; this opens the launcher activity,
 * does the game scripts' part and the alarm clock's, and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		System.out.println("Activity: " + launcher.getName());
		for (Toast toast : shadowOf(app).getShownToasts()) {
			System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}

		// The game's scripts: two pushes, one and two seconds ahead.
		PushManager.startPush(1, 1, 3600, "Water is low", "Find an oasis before nightfall", 1);
		PushManager.startPush(2, 2, 3600, "The caravan waits", "Come back to the desert", 0);

		// Android's alarm clock: once an alarm is due, its PendingIntent reaches the receiver.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int shown = 0; shown < 2; shown++) {
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			Thread.sleep(Math.max(0, alarm.getTriggerAtMs() - System.currentTimeMillis() + 1));
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE)
					+ " - " + n.extras.getString(Notification.EXTRA_TEXT));
		}
	}
}
