/*
 * Base for the Robolectric tests: each test gets the application as context and a SnowPreferences
 * fetched after process-wide state is cleared.
 */
package com.torneto.snowonscreenwinter;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Runs under Robolectric with the app's process-wide singletons cleared, as in a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Application context = RuntimeEnvironment.getApplication();
	protected SnowPreferences prefs;

	@Before
	public void newProcess() {
		// Static fields outlive a test in the same JVM; clearing them first makes getInstance
		// below build a fresh instance for this test's application.
		ReflectionHelpers.setStaticField(SnowPreferences.class, "instance", null);
		ReflectionHelpers.setStaticField(SnowService.class, "overlayView", null);
		AndroidLauncherForForeground.instance = null;
		prefs = SnowPreferences.getInstance(context);
	}
}
