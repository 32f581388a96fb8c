/*
 * Runs SnowService end to end under Robolectric. The menu's start button requests the service, and
 * the test builds it with that intent. The checks read its foreground notification, the overlay
 * windows held by the shadow window manager, and the sprites drawn. Further tests rotate the
 * device through a configuration broadcast and stop the snow from the notification. Stopping it
 * that way also brings up the rating dialog once.
 */
package com.torneto.snowonscreenwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import stubs.GLStandIn;

public class SnowServiceTest extends AppTest {
	/** The overlay windows the service has added: those holding libGDX's view. */
	private List<View> overlays() {
		// Robolectric's window manager shadow keeps every view added as a window.
		ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		List<View> overlays = new ArrayList<>();
		for (View window : windows.getViews()) {
			// The SurfaceView child tells overlay windows apart from others such as dialogs.
			if (window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof SurfaceView) overlays.add(window);
		}
		return overlays;
	}

	/** The menu's start button, then the system starting the service it asked for. */
	private ServiceController<SnowService> startFromMenu() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.tv_setforeground).performClick();
		// The menu closes itself once it has asked for the service.
		assertTrue(menu.isFinishing());
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(SnowService.class.getName(), started.getComponent().getClassName());
		// Built from the recorded intent, so the service sees what the menu sent; startCommand(0,
		// 1) passes no flags and start id 1.
		return Robolectric.buildService(SnowService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void startShowsNotificationAndOverlayWithSnow() throws Exception {
		SnowService service = startFromMenu().get();

		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals(context.getString(R.string.remove_snow), shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The extra marks a menu launch from the notification as a request to remove the snow.
		assertTrue(open.getBooleanExtra(MainActivity.REMOVE_SNOW_EXTRA, false));

		// Exactly one overlay exists even before the surface is ready.
		assertEquals(1, overlays().size());
		GLStandIn.surfaceReady();
		GLStandIn.drawFrames(30);
		assertTrue(GLStandIn.spritesDrawn > 0);
	}

	@Test
	public void rotationRebuildsTheOverlayUntilTheServiceStops() throws Exception {
		ServiceController<SnowService> controller = startFromMenu();
		GLStandIn.surfaceReady();
		GLStandIn.drawFrames(2);
		// The libGDX view inside the overlay, kept for comparison after rotation.
		View before = ((ViewGroup) overlays().get(0)).getChildAt(0);

		context.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		// Idling the main looper delivers the broadcast to its receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, overlays().size());
		// Same count but a new view, so the overlay was rebuilt, not kept or duplicated.
		assertNotSame(before, ((ViewGroup) overlays().get(0)).getChildAt(0));

		controller.destroy();
		// After destroy, the same broadcast must not bring an overlay back.
		context.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void notificationStopsSnowThenAsksForARatingOnce() throws Exception {
		ServiceController<SnowService> controller = startFromMenu();
		GLStandIn.surfaceReady();
		GLStandIn.drawFrames(2);
		Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(context, SnowService.class);
		// Lists SnowService as running in the activity manager, for the menu opened below to find.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

		MainActivity menu = Robolectric.buildActivity(MainActivity.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		// Opening the menu from the notification asks to stop the service.
		assertEquals(SnowService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		// The system's destroy that follows the stop is run by hand.
		controller.destroy();
		assertTrue(overlays().isEmpty());
		assertNull(AndroidLauncherForForeground.instance);
		assertNull(shadowOf(controller.get()).getLastForegroundNotification());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.rate_msg), shadowOf(dialog).getMessage());
		// A second menu must not stack another rating dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets work posted by the click run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("SHARED_RATED", false));
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals("market://details?id=" + context.getPackageName(), market.getDataString());
		assertFalse(dialog.isShowing());
	}
}
