/*
 * Drives both settings screens as a user would and reads the results back from the shared
 * preferences. On the overlay screen it checks that the background chooser is hidden and that the
 * accelerometer, amount and speed settings are saved. On the live-wallpaper subclass it checks
 * that the chooser is visible, that its arrows wrap the background index and that the preview
 * image updates.
 */
package com.torneto.snowonscreenwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class SettingsActivityTest extends AppTest {
	/** A touch on the bar that leaves it at the given progress. */
	private static void touch(SeekBar bar, int progress) {
		// The progress is set first; then the listener gets the start and stop touch callbacks a
		// finger would send, so code that saves on release runs.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void overlayScreenHidesTheChooserAndSavesWhatTheGameReads() {
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.lay_background_chooser).getVisibility());

		screen.findViewById(R.id.chck_useaccelometer).performClick();
		// The read defaults to true, so false proves the click wrote the value.
		assertFalse(prefs.getBoolean("SHARED_USE_ACCELEROMETER", true));

		SeekBar amount = screen.findViewById(R.id.seekBar_snowflakes_amount);
		// The bar's starting progress when no amount is saved.
		assertEquals(5, amount.getProgress());
		touch(amount, 10);
		assertEquals(10, prefs.getInt("SHARED_SNOWFLAKES_AMOUNT", 5));

		SeekBar speed = screen.findViewById(R.id.seekBar_snowflakes_speed);
		// Two touches at the unchanged progress leave 122 saved, and a touch at 95 saves 100, so
		// what is saved is not the raw bar progress.
		touch(speed, speed.getProgress());
		touch(speed, speed.getProgress());
		assertEquals(122, prefs.getInt("SHARED_SNOWFLAKES_SPEED", 0));
		touch(speed, 95);
		assertEquals(100, prefs.getInt("SHARED_SNOWFLAKES_SPEED", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the asset's bytes as a device does
	public void wallpaperScreenArrowsWrapAndShowTheChosenBackground() {
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivityForLiveWallpaper.class).setup().get();
		ViewGroup chooser = screen.findViewById(R.id.lay_background_chooser);
		assertEquals(View.VISIBLE, chooser.getVisibility());
		// The expected centre colour for index 0.
		assertShows(screen, Color.rgb(0x10, 0x20, 0x40));

		// Child 0 steps back, and from 0 it wraps to the last index, 7.
		chooser.getChildAt(0).performClick();
		assertEquals(7, prefs.getInt("SHARED_BCK_INDEX", 0));
		assertShows(screen, Color.rgb(0x4A, 0x10, 0x48));

		// Child 2 steps forward, and from 7 it wraps to 0.
		chooser.getChildAt(2).performClick();
		assertEquals(0, prefs.getInt("SHARED_BCK_INDEX", 7));
		assertShows(screen, Color.rgb(0x10, 0x20, 0x40));
	}

	/** The preview shows the portrait image (the screen is portrait) in the background's colour. */
	private static void assertShows(SettingsActivity screen, int color) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_bck)).getDrawable()).getBitmap();
		assertTrue(shown.getHeight() > shown.getWidth());
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// Each channel may differ by 4, leaving room for decoding differences.
		assertEquals(Color.red(color), Color.red(pixel), 4);
		assertEquals(Color.green(color), Color.green(pixel), 4);
		assertEquals(Color.blue(color), Color.blue(pixel), 4);
	}
}
