/*
 * Checks two behaviours of ToastLauncher under Robolectric: ll puts its library load on the main
 * looper instead of running it at once, and DoSmth called on a thread with no looper neither
 * throws nor shows a toast.
 */
package com.ralrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToastLauncherTest {

	@Test
	public void llLoadsOnlyWhenTheLooperNextRuns() {
		ToastLauncher.ll();
		// A task still queued on the main looper shows that ll posted the load rather than running
		// it on the calling thread.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		// The load of the given name runs now; the JVM has no such library, and the looper goes on.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void toastsOnAThreadWithoutALooperDoNotFail() throws Exception {
		// An uncaught throwable on the worker thread would otherwise be lost; the handler stores
		// it here so the test thread can assert on it.
		Throwable[] failure = new Throwable[1];
		Thread thread = new Thread(() -> ToastLauncher.DoSmth(RuntimeEnvironment.getApplication()));
		thread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
		thread.start();
		thread.join();
		assertNull(failure[0]);
		// No toast reaches the application when the calling thread has no looper.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
	}
}
