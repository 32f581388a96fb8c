/*
 * Runs the snow as a foreground service that shows a full-screen, non-focusable system overlay
 * holding the libGDX view from AndroidLauncherForForeground. onStartCommand posts an ongoing
 * notification that opens MainActivity with REMOVE_SNOW_EXTRA when tapped, then shows the overlay.
 * stopSnow tears the overlay down. A configuration-change receiver registered in onCreate rebuilds
 * the overlay while keeping the notification, and onDestroy removes both and unregisters the
 * receiver.
 */
package com.torneto.snowonscreenwinter;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SnowService extends Service {

	Notification notification = null;
	WindowManager windowManager = null;
	/**
	 * Static, so a null value means no overlay is shown by any instance of the service.
	 */
	private static FrameLayout overlayView = null;
	
	@Override
	public void onCreate() {
		windowManager = (WindowManager) this.getSystemService(Service.WINDOW_SERVICE);
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);  
		registerReceiver(configReceiver, intentFilter);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound; it runs only through start requests.
		return null;
	}
	
	@Override
	public void onDestroy() {
		stopSnow(true);
		unregisterReceiver(configReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		if (intent!=null) {
			@SuppressWarnings("unused")
			Bundle bundle = intent.getExtras();
		}
		 
		/* show notification */
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(getResources().getString(R.string.app_name))
			.setContentText(getResources().getString(R.string.remove_snow)); 
			
		/* create intent to MainActivity */
		Intent resultIntent = new Intent(this, MainActivity.class);
		resultIntent.setAction("somebugfix.leaveit");
		resultIntent.putExtra(MainActivity.REMOVE_SNOW_EXTRA, true);
		
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
		// intent's extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this,0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		
		/* set Ongoing flag */
		notificationBuilder.setOngoing(true);
		notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		// Marks the service as foreground with the ongoing notification; only stopSnow(true)
		// removes it.
		startForeground(221, notification);
		
		showOverlay();
		
		// START_NOT_STICKY means a killed service is not recreated until it is started again.
		return START_NOT_STICKY;
	}

	public final synchronized void stopSnow(boolean removeForeground) {
		// Configuration changes pass false so the notification survives the overlay rebuild.
		if (removeForeground) stopForeground(true);
		// libGDX pauses through the view's GL thread, which ends once the view leaves the window.
		if (AndroidLauncherForForeground.instance!=null) AndroidLauncherForForeground.instance.onDestroy();
		if (overlayView!=null) {
			// Child views are detached before the container is removed from the window manager.
			overlayView.removeAllViews();
			try {
				windowManager.removeView(overlayView);
			} catch (Exception e) {
				overlayView = null;
			}
			overlayView = null;
		}
	}
	

	private synchronized void showOverlay() {
		// A second start while the overlay is shown does nothing here.
		if (overlayView==null) {
		    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
		    		WindowManager.LayoutParams.MATCH_PARENT, 
		    		WindowManager.LayoutParams.MATCH_PARENT, 
		    		WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 
		    		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		    		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
		    		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
		    		PixelFormat.TRANSLUCENT);		

		    // Unspecified lets the overlay follow whatever orientation the screen is in.
		    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			params.gravity = Gravity.CENTER;

			overlayView = new FrameLayout(this);
			overlayView.addView(AndroidLauncherForForeground.createForegroundView(this));
			// The launcher is resumed before its view is attached, matching the onDestroy call in
			// stopSnow.
			AndroidLauncherForForeground.instance.onResume();
			windowManager.addView(overlayView, params);
		}
	}
	
	public BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A rotation or other configuration change rebuilds the overlay so the libGDX view is
			// recreated for the new screen; nothing happens when no overlay is shown.
			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)&&overlayView!=null) {
				stopSnow(false);
				showOverlay();
			}
		}
	};

}
