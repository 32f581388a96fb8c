/*
 * Builds a libGDX view of the snow game without a normal activity launch: the launcher is
 * constructed directly with a Context, given that Context as its base, and configured from saved
 * preferences. createForegroundView keeps one shared instance in a static field, so later calls
 * return the same view until onDestroy clears it. The surface is made translucent and put on top
 * in z-order, and the window manager comes from the given Context rather than from the activity.
 */
package com.torneto.snowonscreenwinter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncherForForeground extends AndroidApplication
{
	/**
	 * Null means no view has been built; onDestroy resets it so the next createForegroundView call
	 * builds a fresh launcher.
	 */
	public static AndroidLauncherForForeground instance = null;
	SnowPreferences preferences;
	Context context;
	
	public AndroidLauncherForForeground(Context _context)
	{
		super();
		context = _context;
	}

	/**
	 * Made with new, this activity has no Application: Activity's own lifecycle steps throw
	 * NullPointerException after libGDX's part has run.
	 */
	@Override
	public void onResume() {
		try {
			super.onResume();
		} catch (NullPointerException noApplication) {
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Pause runs before destroy, in the order the system would give a real activity.
			super.onPause();
			super.onDestroy();
		} catch (NullPointerException noApplication) {
		}
		// Cleared outside the try, so a NullPointerException from Activity's own steps still lets
		// a later call build a new instance.
		instance = null;
	}

	/** No window of its own, as libGDX's live wallpaper: the safe-area step then keeps no insets. */
	@Override
	public Window getApplicationWindow() {
		throw new UnsupportedOperationException();
	}

	public static View createForegroundView(Context context)
	{
		if(instance == null)
		{
			instance = new AndroidLauncherForForeground(context);
			// Gives the hand-built activity the caller's Context as its base, so Context calls
			// made during initializeForView delegate to it.
			instance.attachBaseContext(context);
			
			AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
			// Eight bits per channel, alpha included, which the translucent surface format set
			// below relies on.
			config.r = 8;
	        config.g = 8;
	        config.b = 8;
	        config.a = 8;		
	        config.depth = 16;
	        config.stencil = 0;
	        config.useCompass = false;
	        
	        SnowGame game = new SnowGame();
	        
	        instance.preferences = SnowPreferences.getInstance(context);
	        // Keys and defaults match LiveWallpaper's, so with nothing saved both start the same:
	        // amount 5, speed 122, every flag true.
	        game.paused = instance.preferences.getBoolean("SHARED_SET_BACKGROUD_IN_FOREGROUND", false);
	        game.useAccelerometer = instance.preferences.getBoolean("SHARED_USE_ACCELEROMETER", true);
	        // The engine's sensor switch follows the saved choice, so the accelerometer is enabled
	        // only when the game will use it.
	        config.useAccelerometer = game.useAccelerometer; 
	        		
	        game.snowLevel = instance.preferences.getInt("SHARED_SNOWFLAKES_AMOUNT", 5);
	        game.speedPercent = instance.preferences.getInt("SHARED_SNOWFLAKES_SPEED", 122);

	        // Keys SHARED_SNOWFLAKE_1 to _6 map to indexes 0 to 5; a missing key leaves that entry
	        // enabled.
	        game.enabledSnow[0] = instance.preferences.getBoolean("SHARED_SNOWFLAKE_1", true);
	        game.enabledSnow[1] = instance.preferences.getBoolean("SHARED_SNOWFLAKE_2", true);
	        game.enabledSnow[2] = instance.preferences.getBoolean("SHARED_SNOWFLAKE_3", true);
	        game.enabledSnow[3] = instance.preferences.getBoolean("SHARED_SNOWFLAKE_4", true);
	        game.enabledSnow[4] = instance.preferences.getBoolean("SHARED_SNOWFLAKE_5", true);
	        game.enabledSnow[5] = instance.preferences.getBoolean("SHARED_SNOWFLAKE_6", true);
	        
	        SurfaceView view = (SurfaceView)instance.initializeForView(game, config);
	        // Input exists only after initializeForView has run, so this call must follow it.
	        game.setInput(instance.getInput());
	        
	        // translucent surface drawn above the other windows
	        view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	        view.setZOrderOnTop(true);	
		}
		
		// Returned on every call, whether the instance was just built or reused.
		return instance.graphics.getView();
	}
	
	@Override
	public WindowManager getWindowManager() {
		// Uses the Context passed to the constructor, since the hand-built activity has no window
		// manager of its own.
		return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	} 
}
