/*
 * Builds the overlay's SnowGame through AndroidLauncherForForeground and checks it against
 * preferences and configure calls. It checks which effects emit and from which image, how
 * configure splits emission between enabled flake types and scales speed, and how accelerometer
 * tilt sets the emission angle. Each effect is read through the first emitter of game.effects[i].
 * Live particles are counted as non-null pool slots, since update frees particles whose life has
 * run out.
 */
package com.torneto.snowonscreenwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.badlogic.gdx.graphics.glutils.FileTextureData;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.GLStandIn;

public class SnowGameTest extends AppTest {
	/** The overlay's libGDX view as SnowService builds it, with its surface made. */
	private SnowGame startOverlay() {
		AndroidLauncherForForeground.createForegroundView(context);
		AndroidLauncherForForeground.instance.onResume();
		GLStandIn.surfaceReady();
		return (SnowGame) AndroidLauncherForForeground.instance.getApplicationListener();
	}

	private static int liveParticles(ParticleEmitterCustom emitter) {
		int live = 0;
		for (ParticleEmitterCustom.ImageSprite particle : emitter.particles) {
			if (particle != null) live++;
		}
		return live;
	}

	private static ParticleEmitterCustom emitter(SnowGame game, int effect) {
		return game.effects[effect].getEmitters().first();
	}

	@Test
	public void overlayDrawsEachEnabledEffectFromItsImage() throws Exception {
		// Flake 3 maps to effect index 2, which must then have no live particles.
		prefs.setBoolean("SHARED_SNOWFLAKE_3", false);
		SnowGame game = startOverlay();
		GLStandIn.drawFrames(30);

		int live = 0;
		for (int i = 0; i < 6; i++) {
			ParticleEmitterCustom emitter = emitter(game, i);
			FileTextureData image = (FileTextureData) emitter.getSprite().getTexture().getTextureData();
			// Effect i uses image 0(i+1).png, so effect 0 uses 01.png.
			assertEquals("0" + (i + 1) + ".png", image.getFileHandle().name());
			assertEquals(i != 2, liveParticles(emitter) > 0);
			live += liveParticles(emitter);
		}
		// Sprites drawn over thirty frames must at least match the particles alive now.
		assertTrue(GLStandIn.spritesDrawn >= live);
	}

	@Test
	public void configureRecomputesEmissionForSnowLevelAndFlakeTypes() {
		SnowGame game = startOverlay();
		// level 5, all six types: the first five share the grid, effect 5 keeps its own range
		assertEquals(3, emitter(game, 0).getEmission().getLowMin(), 0);
		assertEquals(3, emitter(game, 0).getEmission().getHighMin(), 0);
		assertEquals(4, emitter(game, 5).getEmission().getLowMin(), 0);
		assertEquals(10, emitter(game, 5).getEmission().getHighMin(), 0);

		// Level 10 with all six types moves the shared low end from 3 to 6.
		game.configure(true, 10, 122, new boolean[] { true, true, true, true, true, true }, 0);
		assertEquals(6, emitter(game, 0).getEmission().getLowMin(), 0);
		assertEquals(8, emitter(game, 0).getEmission().getHighMax(), 0);

		// without effect 5 its share goes to the others, plus one at the high end
		game.configure(true, 5, 122, new boolean[] { true, true, true, true, true, false }, 0);
		assertEquals(3, emitter(game, 0).getEmission().getLowMin(), 0);
		assertEquals(6, emitter(game, 0).getEmission().getHighMin(), 0);

		// effect 5 alone takes the whole budget
		game.configure(true, 5, 122, new boolean[] { false, false, false, false, false, true }, 0);
		assertEquals(19, emitter(game, 5).getEmission().getLowMin(), 0);
		assertEquals(25, emitter(game, 5).getEmission().getHighMin(), 0);
	}

	@Test
	public void configureScalesEveryEffectsSpeedOnce() {
		SnowGame game = startOverlay();
		float[] saved = new float[6];
		// Read before any configure call, so these are the startup speeds.
		for (int i = 0; i < 6; i++) saved[i] = emitter(game, i).getVelocity().getHighMax();

		// half the saved 122, while effect 2 is off, then effect 2 on again at that speed
		game.configure(true, 5, 61, new boolean[] { true, true, false, true, true, true }, 0);
		game.configure(true, 5, 61, new boolean[] { true, true, true, true, true, true }, 0);
		// Halved exactly once: the repeated call at the same speed must not halve again, and
		// effect 2, off during the first call, must end at the same half.
		for (int i = 0; i < 6; i++) assertEquals(saved[i] / 2, emitter(game, i).getVelocity().getHighMax(), 0.01);
	}

	@Test
	public void tiltTurnsTheFallingSnow() throws Exception {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before startOverlay, so the sensor is present from the start.
		shadowOf(sensors).addSensor(accelerometer);
		SnowGame game = startOverlay();

		float[][] tilts = { { 0, 9.8f, 0 }, { 9.8f, 0, 0 } };
		// Expected emission angles: gravity along +y pairs with 270 and along +x with 180.
		int[] degrees = { 270, 180 };
		for (int t = 0; t < tilts.length; t++) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(tilts[t]).setTimestamp(t).build());
			GLStandIn.drawFrames(30);
			ParticleEmitterCustom emitter = emitter(game, 0);
			// One degree of tolerance for the angle the game derives from the reading.
			assertEquals(degrees[t], emitter.getAngle().getLowMin(), 1);
			int turned = 0;
			for (ParticleEmitterCustom.ImageSprite particle : emitter.particles) {
				// the particles that lived before the last frame move along the tilt
				if (particle != null && Math.abs(particle.angle - degrees[t]) <= 1) {
					assertEquals(Math.cos(Math.toRadians(degrees[t])), particle.angleCos, 0.02);
					turned++;
				}
			}
			// At least one particle must have spawned after the tilt, or the loop above would
			// check nothing.
			assertTrue(turned > 0);
		}
	}
}
