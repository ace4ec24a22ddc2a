/*
 * Calls PushManager's static methods as the game's scripts do and checks three results: the list
 * DateTimeService writes to setFile.dat in the cache directory, the next alarm held by
 * AlarmManager, and the notifications posted once an alarm's PendingIntent is sent. Each test
 * starts from a new process by clearing the DateTimeService singleton and creating the launcher
 * activity. fireAlarm plays Android's part by taking the earliest alarm and delivering it.
 */
package sdk.push.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import desert.nomad.survival.simulator.UnityPlayerActivityCustom;

/** PushManager called as the game's scripts call it, after the app has started. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

	private Application app;
	private NotificationManager notifications;

	@Before
	public void startApp() {
		// A new process: no DateTimeService yet, then the launcher activity sets currentActivity.
		ReflectionHelpers.setStaticField(DateTimeService.class, "_instance", null);
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildActivity(UnityPlayerActivityCustom.class).setup();
	}

	/**
	 * Index 0 holds the number of pushes, then each push takes eight lines: time in ms, title,
	 * description, small icon, big icon, id, delay in ms and count left, so the second push starts
	 * at index 9.
	 */
	private List<String> saved() throws Exception {
		return Files.readAllLines(new File(app.getCacheDir(), "setFile.dat").toPath());
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		// Peeks without removing, unlike fireAlarm, so the alarm stays scheduled for later checks.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** What Android does once the alarm is due: takes it off the list and sends its PendingIntent. */
	private void fireAlarm() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm =
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// Sleeping one millisecond past the trigger time makes the push due when the receiver
		// checks; an alarm already past is sent at once.
		if (wait >= 0) {
			Thread.sleep(wait + 1);
		}
		alarm.operation.send();
		// Sending the PendingIntent queues the broadcast on the main looper, so idle is what runs
		// the receiver and posts the notification.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startPushSavesAndSetsTheAlarmForTheEarliest() throws Exception {
		long before = System.currentTimeMillis();
		// Id 7 falls due 2 s ahead and id 8 1 s ahead, each repeating every 60 s with a count of
		// 3.
		PushManager.startPush(7, 2, 60, "Later", "second", 3);
		PushManager.startPush(8, 1, 60, "Sooner", "first", 3);
		// A second start for id 8 is dropped: the count stays 2 and the saved entry keeps the
		// first call's fields.
		PushManager.startPush(8, 5, 10, "Again", "ignored", 1);

		List<String> lines = saved();
		assertEquals("2", lines.get(0));
		long time = Long.parseLong(lines.get(1));
		assertTrue(time >= before + 1000 && time <= System.currentTimeMillis() + 1000);
		// Id 8, one second ahead, sorts first; its 60 s repeat is saved as 60000 ms.
		assertEquals(List.of("Sooner", "first", "notify_icon", "app_icon", "8", "60000", "3"), lines.subList(2, 9));
		assertEquals("Later", lines.get(10));
		assertEquals(time, alarm().getTriggerAtMs());
	}

	@Test
	public void twoPushesAtOneMomentBothStay() throws Exception {
		long time = System.currentTimeMillis() + 1000;
		// Equal times with different ids compare unequal, so the TreeSet keeps both.
		DateTimeService.getInstance().addInfoSet(new PushInfo(time, 1, "a", "a", "notify_icon", "app_icon", 1, 0), app);
		DateTimeService.getInstance().addInfoSet(new PushInfo(time, 2, "b", "b", "notify_icon", "app_icon", 1, 0), app);
		assertEquals("2", saved().get(0));
	}

	@Test
	public void stopPushMovesTheAlarmAndIgnoresUnknownIds() throws Exception {
		PushManager.startPush(1, 1, 60, "One", "1", 1);
		PushManager.startPush(2, 2, 60, "Two", "2", 1);
		PushManager.stopPush(1);
		List<String> lines = saved();
		long second = Long.parseLong(lines.get(1));
		assertEquals("Two", lines.get(2));
		// Stopping the earliest push moves the alarm to the next push's time.
		assertEquals(second, alarm().getTriggerAtMs());

		// An id not in the list changes neither the saved file nor the alarm.
		PushManager.stopPush(99);
		assertEquals(lines, saved());
		assertEquals(second, alarm().getTriggerAtMs());
	}

	@Test
	public void stopAllLeavesAnAlarmThatShowsNothing() throws Exception {
		PushManager.startPush(1, 1, 60, "One", "1", 0);
		// stopAll empties the saved list but leaves the alarm scheduled; when it fires there is
		// nothing due, so no notification appears.
		PushManager.stopAll();
		assertEquals(List.of("0"), saved());
		fireAlarm();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void alarmShowsThePushThenRepeatsIt() throws Exception {
		PushManager.startPush(5, 1, 60, "Water", "Find the well", 3);
		long first = alarm().getTriggerAtMs();
		fireAlarm();

		Notification shown = shadowOf(notifications).getNotification(5);
		assertEquals("Water", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Find the well", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getResources().getIdentifier("notify_icon", "drawable", app.getPackageName()),
				shown.getSmallIcon().getResId());
		assertEquals("CHANNEL_ID_000", shown.getChannelId());
		assertEquals("Desert Nomad", notifications.getNotificationChannel("CHANNEL_ID_000").getName());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerActivityCustom.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("PUSH_INFO", -1));

		List<String> lines = saved();
		// Showing the push reschedules it one delay later, first plus 60000 ms, and lowers its
		// count from 3 to 2.
		assertEquals(String.valueOf(first + 60000), lines.get(1));
		assertEquals("2", lines.get(8));
		assertEquals(first + 60000, alarm().getTriggerAtMs());
	}

	@Test
	public void countOneIsTheLastShowingAndCountZeroRepeatsForever() throws Exception {
		// Count 1 means one showing left, after which the push is removed; count 0 is never
		// lowered, so that push keeps repeating.
		PushManager.startPush(1, 1, 60, "Once", "1", 1);
		PushManager.startPush(2, 2, 60, "Always", "2", 0);
		fireAlarm();
		assertEquals("Once", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("1", saved().get(0));
		fireAlarm();
		assertEquals("Always", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
		List<String> lines = saved();
		assertEquals("1", lines.get(0));
		assertEquals("2", lines.get(6));
		assertEquals("0", lines.get(8));
	}

	@Test
	public void pushesOverdueTogetherAreEachShown() throws Exception {
		PushManager.startPush(1, 1, 60, "One", "1", 1);
		PushManager.startPush(2, 1, 60, "Two", "2", 1);
		// Both pushes are overdue before the first alarm fires; each firing shows one, so an alarm
		// must remain for the other.
		Thread.sleep(1100);
		fireAlarm();
		assertEquals("One", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
		assertNotNull("no alarm for the push still due", alarm());
		fireAlarm();
		assertEquals("Two", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void aNewProcessReadsTheSavedListBack() throws Exception {
		PushManager.startPush(3, 1, 60, "Saved", "kept on disk", 2);
		// Clearing the singleton drops the in-memory list, so the receiver has to rebuild it from
		// setFile.dat before it can show the push and lower its count from 2 to 1.
		ReflectionHelpers.setStaticField(DateTimeService.class, "_instance", null);
		fireAlarm();
		assertEquals("Saved", shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("1", saved().get(8));
	}
}
