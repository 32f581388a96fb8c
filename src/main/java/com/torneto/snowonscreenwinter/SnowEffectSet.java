package com.torneto.snowonscreenwinter;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.j;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Group of particle emitters loaded from one effect file and then updated, drawn and positioned
 * together.
 */
public final class SnowEffectSet implements com.badlogic.gdx.utils.b {

	private final com.badlogic.gdx.utils.a_2<ParticleEmitterCustom> emitters;
	private boolean texturesLoaded;

	public SnowEffectSet() {
		emitters = new com.badlogic.gdx.utils.a_2<ParticleEmitterCustom>((byte) 0);
	}

	public void update (float deltaTime) {
		for (int i = 0, n = emitters.b; i < n; i++)
			emitters.a(i).update(deltaTime);
	}

	public void draw (a batch) {
		for (int i = 0, n = emitters.b; i < n; i++)
			emitters.a(i).draw(batch);
	}

	public void setPosition (float x, float y) {
		for (int i = 0, n = emitters.b; i < n; i++)
			emitters.a(i).setPosition(x, y);
	}

	public com.badlogic.gdx.utils.a_2<ParticleEmitterCustom> getEmitters () {
		return emitters;
	}

	public void load (com.badlogic.gdx.c.a effectFile) {
		InputStream input = effectFile.a();
		// Loading replaces any emitters already held.
		emitters.c();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(input), 512);
			do {
				ParticleEmitterCustom emitter = new ParticleEmitterCustom(reader);
				emitters.a(emitter);
			} while (reader.readLine() != null && reader.readLine() != null);
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		} finally {
			j.a(reader);
		}
	}

	/** Attempts to load each particle emitter's image as a {@link Texture}, using the particle image's name, without a path, as the
	 * resource name. */
	public void loadTextures (com.badlogic.gdx.c.a imagesDir) {
		texturesLoaded = true;
		HashMap<String, com.badlogic.gdx.graphics.g2d.b> loadedAssets = new HashMap<String, com.badlogic.gdx.graphics.g2d.b>(
			emitters.b);
		for (int i = 0, n = emitters.b; i < n; i++) {
			ParticleEmitterCustom emitter = emitters.a(i);
			String imagePath = emitter.getImagePath();
			// An emitter without an image path keeps no sprite.
			if (imagePath == null) continue;
			// Backslashes become slashes so getName also strips Windows-style directories. Only
			// the bare file name is looked up in imagesDir.
			imagePath = imagePath.replace('\\', '/');
			String imageName = new File(imagePath).getName();
			com.badlogic.gdx.graphics.g2d.b region = loadedAssets.get(imageName);
			// Emitters that use the same image name share one loaded texture.
			if (region == null) {
				com.badlogic.gdx.c.a file = imagesDir.a(imageName);
				region = new com.badlogic.gdx.graphics.g2d.b(new Texture(file, (byte) 0));
				loadedAssets.put(imageName, region);
			}
			emitter.setSprite(region);
		}
	}

	/** Disposes the textures loaded by {@link #loadTextures}. */
	@Override
	public void b () {
		if (!texturesLoaded) return;
		for (int i = 0, n = emitters.b; i < n; i++)
			emitters.a(i).getSprite().e().b();
	}
}
