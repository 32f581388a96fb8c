/*
 * Home screen of the app: it styles its labels and offers buttons to start SnowService, open
 * settings, set the live wallpaper or open the store page. Each resume stops a running SnowService
 * and then shows a rate dialog, at most once every five minutes. The StartApp SDK is initialised
 * on create, shows a splash, and is told about resume, pause and back presses.
 */
package com.torneto.snowonscreenwinter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity
{
	/**
	 * Intent extra key; when it is true at launch, onCreate removes the extra after reading it.
	 */
	public static String REMOVE_SNOW_EXTRA = "REMOVE_SNOW";
	SnowPreferences prefs;
	private final int rateDialogId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.ASHEN_SKY).setLogo(R.drawable.icon_preview));

		this.setContentView(R.layout.mainactivity_layout);

		Intent mIntent = getIntent();
		// Reset on every create, so a launch with no extras leaves it false.
		removeSnowRequested = false;
		Bundle extras = mIntent.getExtras();
		if (extras != null) {
            removeSnowRequested = extras.getBoolean(REMOVE_SNOW_EXTRA);
			// Removed so a later read of getIntent() no longer carries the request.
			if (removeSnowRequested)
				mIntent.removeExtra(REMOVE_SNOW_EXTRA);
        }
		
		// Loaded from assets once and applied to all six text views below.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Ash.ttf");
		((TextView)findViewById(R.id.tv_top)).setTypeface(myTypeface);
		((TextView)findViewById(R.id.tv_setforeground)).setTypeface(myTypeface);
		((TextView)findViewById(R.id.tv_settings)).setTypeface(myTypeface);
		((TextView)findViewById(R.id.tv_setasWallpaper)).setTypeface(myTypeface);
		((TextView)findViewById(R.id.tv_moreapps)).setTypeface(myTypeface);
		((TextView)findViewById(R.id.tv_ligdx)).setTypeface(myTypeface);
		
		prefs = SnowPreferences.getInstance(this);
		// The eight ids mg_1 to mg_8 are registered before onResume calls MoreApps.refresh.
		com.torneto.snowonscreenwinter.promo.MoreApps.setViewIds(new int[]{R.id.mg_1, R.id.mg_2, R.id.mg_3, R.id.mg_4, R.id.mg_5, R.id.mg_6, R.id.mg_7, R.id.mg_8});
	}
	
	boolean removeSnowRequested;
	
	public void onResume()
	{
		super.onResume();
		startAppAd.onResume();
		com.torneto.snowonscreenwinter.promo.MoreApps.refresh(this);
		boolean serviceRunning = false;
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so the list cannot stop short of
		// SnowService.
		List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = runningServices.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();

            // Matched by full class name; the loop stops at the first match.
            if(SnowService.class.getName().equals(runningServiceInfo.service.getClassName())) {
            	serviceRunning = true;
                break;
            }
        }
		
        if(serviceRunning)
        {
        	// Returning to this screen stops the SnowService that onClickStart started before
        	// finishing.
        	stopService(new Intent(this, SnowService.class));
        	// 5 * 60 * 1000 = 300000 ms: a stop 200 s after the stored time shows nothing, one 301
        	// s after shows the dialog and stores the new time first.
        	if(System.currentTimeMillis() - prefs.getLong("SHARED_RATED_DIALOG_LAST_TIME") > 5 * 60 * 1000)//5 мин
        	{
        		prefs.setLong("SHARED_RATED_DIALOG_LAST_TIME", System.currentTimeMillis());
        		// showDialog builds the dialog through onCreateDialog with this id.
        		showDialog(rateDialogId);
        	}
        }
	}

	@Override
	public void onPause() {
	    super.onPause();
	    startAppAd.onPause();
	}
	
	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onClickWallpaper(View v)
	{
		// On Jelly Bean and later the system preview for LiveWallpaper is opened directly; any
		// exception falls through to the generic chooser.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			try
			{
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaper.class));
				startActivity(intent);
				return;
			} catch (Exception unused)
			{
			}
		}
		try
		{
			Intent intent = new Intent();
			// Fallback: opens the live wallpaper chooser and tells the user by toast which
			// wallpaper to pick.
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
			Toast.makeText(this, R.string.select_winter_on_screen, Toast.LENGTH_LONG).show();
			return;
		} catch (Exception unused)
		{
			// The same toast appears even when the chooser could not be started.
			Toast.makeText(this, R.string.select_winter_on_screen, Toast.LENGTH_LONG).show();
			return;
		}
	}

	public void onClickSettings(View v)
	{
		startActivity(new Intent(MainActivity.this, SettingsActivity.class));
	}

	public void onClickStart(View v)
	{
		startService(new Intent(this, SnowService.class));
		// Finished at once so the service runs without this screen; coming back here stops it in
		// onResume.
		MainActivity.this.finish();
	}

	public void onClickRate(View v)
	{
		com.torneto.snowonscreenwinter.promo.MoreApps.openMarketPage(this, getPackageName());
	}
	
	/**
	 * Built in a field initializer, before onCreate; onResume, onPause and onBackPressed forward
	 * to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id)
		{
		// Only the rate id is handled; any other id returns null. The dialog is not cancelable, so
		// only its buttons close it, and "later" stores nothing.
		case rateDialogId:
			// Указываем параметры с помощью класса AlertDialog.Builder
			builder.setMessage(R.string.rate_msg).setTitle(R.string.rate_title).setIcon(R.drawable.ic_launcher).setCancelable(false)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Marked as rated before the store page opens.
							prefs.setBoolean("SHARED_RATED", true);
							com.torneto.snowonscreenwinter.promo.MoreApps.openMarketPage(MainActivity.this, getPackageName());
						}
					}).setNegativeButton(R.string.later, null);
			dialog = builder.create();
			break;
		default:
		}
		return dialog;
	}
}
