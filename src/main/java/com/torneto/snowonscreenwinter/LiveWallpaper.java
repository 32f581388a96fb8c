/*
 * Runs the snow game as a live wallpaper: on creation it builds engine settings and a
 * WallpaperConfig game from saved preferences and passes both to initialize. WallpaperConfig also
 * receives wallpaper events; when the preview state reports created it rereads every setting
 * through configure, while offset and icon-drop events are ignored. Both paths read preferences
 * through the prefs field, which onCreateApplication sets before initialize.
 */
package com.torneto.snowonscreenwinter;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

public class LiveWallpaper extends AndroidLiveWallpaperService {
	/**
	 * Reads saved preferences into the engine settings and the wallpaper game before handing both
	 * to initialize(config, engineConfig).
	 */
	@Override
	public final void onCreateApplication() {
		super.onCreateApplication();

		engineConfig = new AndroidApplicationConfiguration();
		engineConfig.useCompass = false;
		engineConfig.useWakelock = false;
		// Only a starting value; it is overwritten below by the saved accelerometer choice.
		engineConfig.useAccelerometer = true;
		engineConfig.getTouchEventsForLiveWallpaper = false;

		config = new WallpaperConfig();
		// Must be set before initialize, because previewStateChange later reads every setting
		// through this field.
		prefs = SnowPreferences.getInstance(this);
		config.paused = prefs.getBoolean("SHARED_SET_BACKGROUD_IN_FOREGROUND", false);
		config.useAccelerometer = prefs.getBoolean("SHARED_USE_ACCELEROMETER", true);
		engineConfig.useAccelerometer = config.useAccelerometer; 
		config.snowLevel = prefs.getInt("SHARED_SNOWFLAKES_AMOUNT", 5);
		config.speedPercent = prefs.getInt("SHARED_SNOWFLAKES_SPEED", 122);
		config.enabledSnow[0] = prefs.getBoolean("SHARED_SNOWFLAKE_1", true);
		config.enabledSnow[1] = prefs.getBoolean("SHARED_SNOWFLAKE_2", true);
		config.enabledSnow[2] = prefs.getBoolean("SHARED_SNOWFLAKE_3", true);
		config.enabledSnow[3] = prefs.getBoolean("SHARED_SNOWFLAKE_4", true);
		config.enabledSnow[4] = prefs.getBoolean("SHARED_SNOWFLAKE_5", true);
		config.enabledSnow[5] = prefs.getBoolean("SHARED_SNOWFLAKE_6", true);
		// The index defaults to 0 when none is saved; unlike the foreground launcher, the
		// wallpaper applies it and sets hasBackground to true on every creation.
		config.setBackgroundIndex(prefs.getInt("SHARED_BCK_INDEX", 0));
		config.hasBackground = true;
		initialize(config, engineConfig);
	}
	
	/**
	 * Shared with the inner WallpaperConfig, which reads it again on each preview change.
	 */
	SnowPreferences prefs;
	WallpaperConfig config;
	AndroidApplicationConfiguration engineConfig;
	
	/**
	 * A SnowGame that also takes the wallpaper callbacks; as an inner class it reaches the outer
	 * prefs field directly.
	 */
	public final class WallpaperConfig extends SnowGame implements AndroidWallpaperListener {
		/**
		 * When created is true, every setting is read again from preferences, using the same keys
		 * and defaults as onCreateApplication(), so saved changes reach the running wallpaper. When it is false, the
		 * current settings are kept.
		 */
		@Override
		public final void previewStateChange(boolean created) {
			if (created)
				configure(prefs.getBoolean("SHARED_USE_ACCELEROMETER", true), 
						prefs.getInt("SHARED_SNOWFLAKES_AMOUNT", 5), 
						prefs.getInt("SHARED_SNOWFLAKES_SPEED", 122), 
						new boolean[] {
							prefs.getBoolean("SHARED_SNOWFLAKE_1", true), 
							prefs.getBoolean("SHARED_SNOWFLAKE_2", true), 
							prefs.getBoolean("SHARED_SNOWFLAKE_3", true), 
							prefs.getBoolean("SHARED_SNOWFLAKE_4", true), 
							prefs.getBoolean("SHARED_SNOWFLAKE_5", true), 
							prefs.getBoolean("SHARED_SNOWFLAKE_6", true)
						}, 
						prefs.getInt("SHARED_BCK_INDEX", 0));
		}

		/**
		 * Home-screen scrolling is ignored, so the scene does not shift between pages.
		 */
		@Override
		public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
		}

		@Override
		public void iconDropped(int x, int y) {
		}
	}
}
