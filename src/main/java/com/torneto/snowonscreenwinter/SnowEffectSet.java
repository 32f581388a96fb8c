/*
 * Holds a list of particle emitters read from one effect file and passes update, draw and position
 * calls to each of them in order. load must run first to fill the list. loadTextures then gives
 * each emitter a sprite built from its image name, and dispose releases those textures only when
 * loadTextures has run.
 */
package com.torneto.snowonscreenwinter;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class SnowEffectSet implements com.badlogic.gdx.utils.Disposable {

	private final com.badlogic.gdx.utils.Array<ParticleEmitterCustom> emitters;
	private boolean texturesLoaded;

	public SnowEffectSet() {
		emitters = new com.badlogic.gdx.utils.Array<ParticleEmitterCustom>();
	}

	public void update (float deltaTime) {
		for (int i = 0, n = emitters.size; i < n; i++)
			emitters.get(i).update(deltaTime);
	}

	public void draw (Batch batch) {
		for (int i = 0, n = emitters.size; i < n; i++)
			emitters.get(i).draw(batch);
	}

	public void setPosition (float x, float y) {
		for (int i = 0, n = emitters.size; i < n; i++)
			emitters.get(i).setPosition(x, y);
	}

	public com.badlogic.gdx.utils.Array<ParticleEmitterCustom> getEmitters () {
		return emitters;
	}

	public void load (com.badlogic.gdx.files.FileHandle effectFile) {
		InputStream input = effectFile.read();
		// Clearing first makes a second load replace the emitters instead of adding to them.
		emitters.clear();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(input), 512);
			do {
				ParticleEmitterCustom emitter = new ParticleEmitterCustom(reader);
				emitters.add(emitter);
			} while (reader.readLine() != null && reader.readLine() != null);
		} catch (IOException ex) {
			// Read errors become unchecked exceptions naming the file, and the reader is closed in
			// every case.
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		} finally {
			StreamUtils.closeQuietly(reader);
		}
	}

	/** Attempts to load each particle emitter's image as a {@link Texture}, using the particle image's name, without a path, as the
	 * resource name. */
	public void loadTextures (com.badlogic.gdx.files.FileHandle imagesDir) {
		texturesLoaded = true;
		HashMap<String, com.badlogic.gdx.graphics.g2d.Sprite> loadedAssets = new HashMap<String, com.badlogic.gdx.graphics.g2d.Sprite>(
			emitters.size);
		for (int i = 0, n = emitters.size; i < n; i++) {
			ParticleEmitterCustom emitter = emitters.get(i);
			String imagePath = emitter.getImagePath();
			if (imagePath == null) continue;
			// Backslashes become slashes so File.getName strips Windows-style directories too,
			// leaving only the file name.
			imagePath = imagePath.replace('\\', '/');
			String imageName = new File(imagePath).getName();
			// Emitters that name the same image share one Sprite and one Texture through this map.
			com.badlogic.gdx.graphics.g2d.Sprite region = loadedAssets.get(imageName);
			if (region == null) {
				com.badlogic.gdx.files.FileHandle file = imagesDir.child(imageName);
				region = new com.badlogic.gdx.graphics.g2d.Sprite(new Texture(file));
				loadedAssets.put(imageName, region);
			}
			emitter.setSprite(region);
		}
	}

	/** Disposes the textures loaded by {@link #loadTextures}. */
	@Override
	public void dispose () {
		// Skipped until loadTextures has run, since only then were textures created here.
		if (!texturesLoaded) return;
		for (int i = 0, n = emitters.size; i < n; i++)
			emitters.get(i).getSprite().getTexture().dispose();
	}
}
