/*
 * Reads one emitter's ranges from an effect-file reader, then runs a fixed-size pool of sprite
 * particles: update ages, moves and spawns them, and draw renders them. The constructor fills the
 * nine ScaledNumericValue fields and sizes the pool from the Count section's max. The first update
 * calls reset, which draws the emission rate once; addParticle draws every other property fresh
 * for each particle. setSprite must be called before any particle is emitted, because each
 * particle copies that sprite.
 */
package com.torneto.snowonscreenwinter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * One emitter of a particle-editor effect file: a name line, then "- Section -" headers each
 * followed by "key: value" lines, ending with the "- Image Path -" section's path line. Each
 * particle value is low + (high - low) * scaling, with low and high drawn from their ranges.
 */
public final class ParticleEmitterCustom {
	/**
	 * Each holds four range bounds and a scaling, filled from the section of the same name; the
	 * getters return these same objects, so changes made through them are seen by later draws.
	 */
	private final ScaledNumericValue emission = new ScaledNumericValue();
	private final ScaledNumericValue life = new ScaledNumericValue();
	private final ScaledNumericValue spawnWidth = new ScaledNumericValue();
	private final ScaledNumericValue spawnHeight = new ScaledNumericValue();
	private final ScaledNumericValue scale = new ScaledNumericValue();
	private final ScaledNumericValue velocity = new ScaledNumericValue();
	private final ScaledNumericValue angle = new ScaledNumericValue();
	private final ScaledNumericValue wind = new ScaledNumericValue();
	private final ScaledNumericValue gravity = new ScaledNumericValue();

	/** One slot per particle the count allows; null where no particle lives. */
	ImageSprite[] particles;
	/**
	 * Set from the line after the Image Path header; it stays null if the reader ends before that
	 * section.
	 */
	private String imagePath;
	private Sprite sprite;
	private float x, y;
	/**
	 * emissionRate is particles per second, drawn at reset; emissionDelta is the milliseconds owed
	 * toward the next emission.
	 */
	private float emissionRate, emissionDelta;
	/**
	 * False until the first reset, so the first update starts emission by itself.
	 */
	private boolean started;

	public ParticleEmitterCustom(BufferedReader reader) throws IOException {
		// Stays 0 without a Count max line, which leaves a zero-length pool that never emits.
		int maxCount = 0;
		String section = "";
		reader.readLine(); // the emitter's name
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// The header test comes first, so a header line is never taken as the image path or as
			// a key line.
			if (line.startsWith("- ") && line.endsWith(" -")) {
				// Example: "- Spawn Width -" gives "Spawn Width", which section() maps; names it
				// does not know map to null and their keys are dropped.
				section = line.substring(2, line.length() - 2).trim();
			} else if (section.startsWith("Image Path")) {
				// The first non-header line after the Image Path header becomes the path, even if
				// blank. Reading stops there, so the reader is left just past this emitter.
				imagePath = line;
				break;
			} else if (line.contains(":")) {
				int colon = line.indexOf(':');
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				ScaledNumericValue values = section(section);
				// Count only supplies max; its other keys are ignored.
				if (section.equals("Count")) {
					if (key.equals("max")) maxCount = Integer.parseInt(value);
				} else if (values != null) {
					// parseFloat throws NumberFormatException on a non-numeric value, which ends
					// construction; load ignores keys it does not know.
					values.load(key, Float.parseFloat(value));
				}
			}
		}
		// The pool size is fixed here and never grows.
		particles = new ImageSprite[maxCount];
	}

	private ScaledNumericValue section(String name) {
		switch (name) {
		case "Emission": return emission;
		case "Life": return life;
		case "Spawn Width": return spawnWidth;
		case "Spawn Height": return spawnHeight;
		case "Scale": return scale;
		case "Velocity": return velocity;
		case "Angle": return angle;
		case "Wind": return wind;
		case "Gravity": return gravity;
		default: return null;
		}
	}

	/** Moves the living particles, frees those whose life ended and emits new ones. */
	public void update(float delta) {
		if (!started) reset();
		// delta is taken as seconds: life falls by delta * 1000 while speeds are multiplied by
		// delta itself.
		float deltaMillis = delta * 1000;
		for (int i = 0; i < particles.length; i++) {
			ImageSprite particle = particles[i];
			if (particle == null) continue;
			particle.life -= deltaMillis;
			// A particle whose life runs out is freed this frame without moving, and its slot is
			// open to the emission below.
			if (particle.life <= 0) {
				particles[i] = null;
				continue;
			}
			// Example: velocity 100 at angle 270 gives cos 0 and sin -1, so with no wind or
			// gravity and delta 0.016 the particle moves 1.6 along negative y.
			particle.translate((particle.velocity * particle.angleCos + particle.wind) * delta,
					(particle.velocity * particle.angleSin + particle.gravity) * delta);
		}
		// Returning here keeps a zero rate out of the division below; living particles have
		// already aged and moved.
		if (emissionRate <= 0) return;
		emissionDelta += deltaMillis;
		// Example: rate 8 gives 125 ms, and a 0.3 s frame owes 300 ms, so two particles are added
		// and 50 ms carries over to the next frame.
		float interval = 1000 / emissionRate;
		while (emissionDelta >= interval) {
			emissionDelta -= interval;
			// When the pool is full, the remaining debt is cut below one interval, which ends the
			// loop. With 300 ms owed, the first failed add leaves 175, which becomes 50, so missed
			// emissions are dropped rather than piled up.
			if (!addParticle()) emissionDelta %= interval;
		}
	}

	private boolean addParticle() {
		// Takes the lowest free slot, so once particles die, slot order is not spawn order.
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] != null) continue;
			// Copies the emitter's sprite, so setSprite must already have been called.
			ImageSprite particle = new ImageSprite(sprite);
			// Each property is drawn independently for each particle from its own range.
			particle.life = life.newValue();
			particle.velocity = velocity.newValue();
			particle.wind = wind.newValue();
			particle.gravity = gravity.newValue();
			particle.angle = angle.newValue();
			// Cached once so update needs no trig each frame; changing angle afterwards does not
			// change the motion.
			particle.angleCos = MathUtils.cosDeg(particle.angle);
			particle.angleSin = MathUtils.sinDeg(particle.angle);
			particle.setScale(scale.newValue());
			// MathUtils.random(range) gives 0 up to range, so particles spawn in a box reaching
			// from (x, y) toward positive x and y, not centred on it.
			particle.setCenter(x + MathUtils.random(spawnWidth.newValue()), y + MathUtils.random(spawnHeight.newValue()));
			particles[i] = particle;
			return true;
		}
		return false;
	}

	public void draw(Batch batch) {
		// Draws in slot order and skips free slots.
		for (ImageSprite particle : particles) {
			if (particle != null) particle.draw(batch);
		}
	}

	/**
	 * Only new particles use this point; living ones keep their own positions.
	 */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Frees all particles and starts emitting again with the current values. */
	public void reset() {
		// The emission rate is drawn only here, so edits to the emission values take effect at the
		// next reset.
		started = true;
		Arrays.fill(particles, null);
		emissionDelta = 0;
		emissionRate = emission.newValue();
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public ScaledNumericValue getEmission() {
		return emission;
	}

	public ScaledNumericValue getLife() {
		return life;
	}

	public ScaledNumericValue getSpawnWidth() {
		return spawnWidth;
	}

	public ScaledNumericValue getSpawnHeight() {
		return spawnHeight;
	}

	public ScaledNumericValue getScale() {
		return scale;
	}

	public ScaledNumericValue getVelocity() {
		return velocity;
	}

	public ScaledNumericValue getAngle() {
		return angle;
	}

	public ScaledNumericValue getWind() {
		return wind;
	}

	public ScaledNumericValue getGravity() {
		return gravity;
	}

	/** A particle: the emitter's sprite moved along its angle, pushed by wind and gravity. */
	public static final class ImageSprite extends Sprite {
		/**
		 * angleCos and angleSin are cosDeg and sinDeg of angle at spawn; update reads only the
		 * cached pair.
		 */
		public float angle, angleCos, angleSin;
		/**
		 * life is the remaining milliseconds; velocity, wind and gravity are per-second rates
		 * applied by update.
		 */
		float life, velocity, wind, gravity;

		ImageSprite(Sprite sprite) {
			super(sprite);
		}
	}

	/** A low and a high range; a particle's value lies between the two by the scaling. */
	public static final class ScaledNumericValue {
		/**
		 * scaling starts at 1, so without a scaling0 key newValue returns the high draw.
		 */
		private float lowMin, lowMax, highMin, highMax, scaling = 1;

		void load(String key, float value) {
			switch (key) {
			case "lowMin": lowMin = value; break;
			case "lowMax": lowMax = value; break;
			case "highMin": highMin = value; break;
			case "highMax": highMax = value; break;
			// Only the first scaling point is kept; every other key is ignored.
			case "scaling0": scaling = value; break;
			}
		}

		float newValue() {
			// Example: a low range of 2..4 drawing 3, a high range fixed at 10 and scaling 0.5
			// give 3 + (10 - 3) * 0.5 = 6.5.
			float low = MathUtils.random(lowMin, lowMax);
			return low + (MathUtils.random(highMin, highMax) - low) * scaling;
		}

		public void setLow(float value) {
			lowMin = value;
			lowMax = value;
		}

		public void setHigh(float value) {
			highMin = value;
			highMax = value;
		}

		public float getLowMin() {
			return lowMin;
		}

		public void setLowMin(float lowMin) {
			this.lowMin = lowMin;
		}

		public float getLowMax() {
			return lowMax;
		}

		public void setLowMax(float lowMax) {
			this.lowMax = lowMax;
		}

		public float getHighMin() {
			return highMin;
		}

		public void setHighMin(float highMin) {
			this.highMin = highMin;
		}

		public float getHighMax() {
			return highMax;
		}

		public void setHighMax(float highMax) {
			this.highMax = highMax;
		}
	}
}
