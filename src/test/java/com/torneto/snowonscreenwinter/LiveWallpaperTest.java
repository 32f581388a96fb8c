/*
 * Drives LiveWallpaper as the system would, by building the service, showing it and drawing
 * frames. It then checks that the SnowGame held in config follows the saved preferences. Settings
 * are written through prefs either before the first showing or between showings. The game's snow
 * level, flake types, emitter values and background file are then read back. The last test checks
 * that the menu's button sends the system a live-wallpaper change request naming this component.
 */
package com.torneto.snowonscreenwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Rectangle;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.GLStandIn;
import stubs.WallpaperHost;

public class LiveWallpaperTest extends AppTest {
	private static String backgroundImage(SnowGame game) {
		// Works only for a texture loaded from a file, since the cast requires FileTextureData;
		// returns the file's name without its folder.
		return ((FileTextureData) game.background.getTexture().getTextureData()).getFileHandle().name();
	}

	/** The system showing the wallpaper on the home screen, its surface made. */
	private LiveWallpaper showWallpaper() throws Exception {
		LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
		WallpaperHost.show(service, false);
		GLStandIn.surfaceReady();
		return service;
	}

	@Test
	public void wallpaperStartsFromSavedSettings() throws Exception {
		// Saved before the service is built, so the values must be read at start.
		prefs.setInt("SHARED_SNOWFLAKES_AMOUNT", 10);
		prefs.setInt("SHARED_BCK_INDEX", 3);
		LiveWallpaper service = showWallpaper();
		GLStandIn.drawFrames(30);

		SnowGame game = service.config;
		assertEquals(10, game.snowLevel);
		assertEquals(8, game.effects[0].getEmitters().first().getEmission().getHighMin(), 0);
		assertEquals("bck3_por.jpg", backgroundImage(game));
		Rectangle covered = game.background.getBoundingRectangle();
		// Both near corners at or past the origin and both far edges past the screen size mean the
		// background covers the whole screen.
		assertTrue(covered.x <= 0 && covered.y <= 0);
		assertTrue(covered.x + covered.width >= Gdx.graphics.getWidth() && covered.y + covered.height >= Gdx.graphics.getHeight());
		// one background and at least one flake a frame
		assertTrue(GLStandIn.spritesDrawn > 30);
	}

	@Test
	public void previewReadsSettingsSavedMeanwhile() throws Exception {
		LiveWallpaper service = showWallpaper();
		GLStandIn.drawFrames(2);
		// Written after the first frames, so the preview showing must reload them.
		prefs.setInt("SHARED_SNOWFLAKES_AMOUNT", 0);
		prefs.setInt("SHARED_BCK_INDEX", 5);
		prefs.setBoolean("SHARED_SNOWFLAKE_2", false);

		WallpaperHost.show(service, true);
		GLStandIn.drawFrames(2);
		SnowGame game = service.config;
		assertEquals(0, game.snowLevel);
		// enabledSnow[1] follows SHARED_SNOWFLAKE_2, so the preference numbers count from 1.
		assertFalse(game.enabledSnow[1]);
		assertEquals("bck5_por.jpg", backgroundImage(game));
	}

	@Test
	public void setAsWallpaperOpensThisWallpapersPreview() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.tv_setasWallpaper).performClick();
		Intent preview = shadowOf(menu).getNextStartedActivity();
		// The request names this app's LiveWallpaper service, so the system preview opens this
		// wallpaper directly.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(menu, LiveWallpaper.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}
}
