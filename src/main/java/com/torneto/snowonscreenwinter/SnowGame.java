/*
 * Renders up to six snow particle effects over an optional background sprite; each effect is
 * loaded from the same snow.p file but gets its own flake image. create builds everything once and
 * then sets initialized. configure, called from another thread, applies new settings under the
 * object's lock, which render also holds while it updates and draws. Emission counts come from
 * computeLayout, which turns snowLevel and the enabled flags into values for each effect. On every
 * frame, render turns smoothed accelerometer readings and the display rotation into one angle that
 * steers every particle.
 */
package com.torneto.snowonscreenwinter;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;

public class SnowGame extends com.badlogic.gdx.ApplicationAdapter {
	SnowEffectSet[] effects;
	com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
	private Input input = null;
	public boolean paused = false;
	public int snowLevel;
	public int speedPercent;

	//configuration packet
	public boolean useAccelerometer = true;
	/**
	 * One flag per effect, matching the six entries of effects; index 5 gets its emission from
	 * spawnWidth and spawnHeight, the others from gridCols and gridRows.
	 */
	public boolean[] enabledSnow = new boolean[6];
	public boolean hasBackground = false;

	boolean initialized = false;

	//computed in computeLayout()
	private int spawnHeight;
	private int spawnWidth;
	
	private int gridCols, gridRows;
	float scale;
	
	com.badlogic.gdx.graphics.g2d.Sprite background;

	private int backgroundIndex = 0;
	/**
	 * Written by configure and compared in render, which loads the texture there because GL
	 * resources must be created on the render thread.
	 */
	private int pendingBackground = 0;

	public final void setInput(Input input) {
		this.input = input;
	}

	private void computeLayout() {
		gridCols = 3;
		gridRows = 4;
		spawnWidth = 4;
		spawnHeight = 10;
		// Levels outside 0 to 10 keep the defaults set above.
		switch (snowLevel)
		{
		case 0: gridCols = 1; gridRows = 1; spawnWidth = 2; spawnHeight = 2; break;
		case 1: gridCols = 1; gridRows = 2; spawnWidth = 2; spawnHeight = 4; break;
		case 2: gridCols = 1; gridRows = 2; spawnWidth = 3; spawnHeight = 6; break;
		case 3: gridCols = 2; gridRows = 2; spawnWidth = 3; spawnHeight = 7; break;
		case 4: gridCols = 2; gridRows = 3; spawnWidth = 3; spawnHeight = 9; break;
		case 5: gridCols = 3; gridRows = 3; spawnWidth = 4; spawnHeight = 10; break;
		case 6: gridCols = 3; gridRows = 4; spawnWidth = 4; spawnHeight = 11; break;
		case 7: gridCols = 4; gridRows = 4; spawnWidth = 5; spawnHeight = 12; break;
		case 8: gridCols = 5; gridRows = 5; spawnWidth = 6; spawnHeight = 14; break;
		case 9: gridCols = 5; gridRows = 7; spawnWidth = 7; spawnHeight = 14; break;
		case 10: gridCols = 6; gridRows = 8; spawnWidth = 8; spawnHeight = 15; break;
		}
		
		// Example for level 5 with all six effects on: the temporary totals are 4+3*5 = 19 and
		// 10+3*5 = 25, and amountSum is 5. Removing spawnWidth and spawnHeight leaves 15 and 15,
		// so gridCols and gridRows each become 3.
		int spawnWidthTemp = spawnWidth+gridCols*5;
		int spawnHeightTemp = spawnHeight+gridRows*5;
		int amountSum = 0;
		for (int i=0;i<5;i++) {
			if (enabledSnow[i]) amountSum++;
		}
		// With none of the first five effects on, effect 5 takes the whole combined amount, 19 and
		// 25 in the level 5 example.
		if (amountSum==0)
		{
			spawnWidth = spawnWidthTemp;
			spawnHeight = spawnHeightTemp;
		}
		else {
			if (enabledSnow[5]) 
			{
				spawnHeightTemp -= spawnHeight;
				spawnWidthTemp -= spawnWidth;
			}
			gridCols = spawnWidthTemp/amountSum;
			gridRows = spawnHeightTemp/amountSum;
		}
		if (!enabledSnow[5])
		{
			// With effect 5 off, the other effects get one more particle at the top of their
			// emission range.
			gridRows++;
		}
		
	}

	
	/** Applies changed settings; ignored until the effects have been created. */
	public final synchronized void configure(boolean useAccelerometer,int snowLevel,int speedPercent, boolean[] enabledSnows, int backgroundIndex) {
		// Calls made before create finishes are dropped; create reads the public fields instead.
		if (!initialized) return;
		this.useAccelerometer = useAccelerometer;
		this.pendingBackground = backgroundIndex;

		boolean enabledSnowDifferent = false;
		for (int i=0;i<enabledSnows.length;i++) {
			if (enabledSnows[i]!=this.enabledSnow[i]) {
				enabledSnowDifferent = true;
				break;
			}
		}
		this.enabledSnow = enabledSnows;
		
		if (this.snowLevel==snowLevel&&this.speedPercent==speedPercent&&!enabledSnowDifferent) return;

		if (this.snowLevel!=snowLevel||enabledSnowDifferent) {
			this.snowLevel = snowLevel;			
			computeLayout();
		}
		// Velocities hold the speed set so far: every effect, enabled or not, takes the ratio.
		float speedFactor = (float)speedPercent/this.speedPercent;
		// For example, going from 122 to 61 gives a factor of 0.5, which halves every velocity
		// bound already scaled in create.
		this.speedPercent = speedPercent;
		for (int i=0;i<effects.length;i++) {
			ParticleEmitterCustom effect = effects[i].getEmitters().first();
			scaleEmitter(effect.getVelocity(),speedFactor);
			if (!this.enabledSnow[i]) continue;
			// Only enabled effects get the new emission and a reset. Disabled ones keep their old
			// values until a later call enables them.
			effect.getEmission().setLow(i==5?spawnWidth:gridCols);
			effect.getEmission().setHigh(i==5?spawnHeight:gridRows);
			effect.reset(); // re-apply the changed emission settings
		}
	}

	@Override
	public final void create() {
		batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();

		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		// screen area relative to a reference area
		scale = w*h/(720*1440f);

		effects = new SnowEffectSet[6];
		computeLayout();
		for (int i=0;i<effects.length;i++) {
			effects[i] = new SnowEffectSet();
			effects[i].load(Gdx.files.internal("snow.p"));

			ParticleEmitterCustom effect = effects[i].getEmitters().first();
			// loadTextures keeps only the file name, so effects 0 to 5 load 01.png to 06.png from
			// the internal asset root.
			effect.setImagePath("/C:/libGdx/workspace/WinterEffect/_various/sniezki/0"+(i+1)+".png");
			effects[i].loadTextures(Gdx.files.internal(""));
			// Emitters start a quarter screen to the left of and below the origin and spawn over
			// 1.5 times the width and height, so flakes appear a quarter screen beyond every edge.
			effects[i].setPosition(-w/4, -h/4);
			effect.getSpawnHeight().setLow(0);
			effect.getSpawnHeight().setHigh(h/2+h);
			effect.getSpawnWidth().setHigh(w/2+w);
			effect.getSpawnWidth().setLow(0);

			//multiply particle sizes by scale
			scaleEmitter(effect.getScale(),scale/(i==5?2:1));
			// A speed of 122 gives a factor of exactly scale; configure later rescales by ratios
			// from this starting point.
			scaleEmitter(effect.getVelocity(),scale*speedPercent/122);		//change max speed
			scaleEmitter(effect.getGravity(),scale);

			effect.getEmission().setLow(i==5?spawnWidth:gridCols);
			effect.getEmission().setHigh(i==5?spawnHeight:gridRows);
			// The lowest life is the time needed to cross the screen height at the velocity's
			// highMin, multiplied by 1000.
			float smallerSize = h/effect.getVelocity().getHighMin();
			effect.getLife().setLow(smallerSize*1000);
			
			effect.getWind().setHighMin(-1500*scale);
			effect.getWind().setHighMax( 1500*scale);
		}
		direction = new float[] {0,1};
		if (input==null) input = Gdx.input;
		orientation = input.getNativeOrientation();
		
		if (hasBackground) {
			loadBackground();
		}
		
		initialized = true;
	}

	private void loadBackground() {
		if (background!=null) background.getTexture().dispose();
		boolean isLandscape = Gdx.graphics.getWidth()>Gdx.graphics.getHeight();
		Texture texture = new Texture(Gdx.files.internal("bck"+backgroundIndex+ "_" +(isLandscape?"lan":"por")+".jpg"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		background = new com.badlogic.gdx.graphics.g2d.Sprite(texture);
		float widthScale = (float)Gdx.graphics.getWidth()/texture.getWidth();
		float heightScale = (float)Gdx.graphics.getHeight()/texture.getHeight();
		// Taking the larger ratio covers the whole screen and crops what overflows; for example, a
		// 1000x1000 image on a 1080x1920 screen is scaled by 1.92.
		float fitScale = Math.max(widthScale, heightScale);
		background.setScale(fitScale);
		background.setCenter(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2);
	}

	public final void setBackgroundIndex(int backgroundIndex) {
		// Setting both values means render sees no pending change; create loads this index when
		// hasBackground is true.
		this.backgroundIndex = backgroundIndex;
		this.pendingBackground = backgroundIndex;
	}
	
	private static void scaleEmitter(ParticleEmitterCustom.ScaledNumericValue emitter,float scaleFactor) {
		emitter.setHighMax(emitter.getHighMax()*scaleFactor);
		emitter.setHighMin(emitter.getHighMin()*scaleFactor);
		emitter.setLowMax(emitter.getLowMax()*scaleFactor);
		emitter.setLowMin(emitter.getLowMin()*scaleFactor);
	}

	private float[] direction;
	float[] tilt;
	private float[] smoothedTilt;
	private Input.Orientation orientation;

	@Override
	public final void render() {
		if (hasBackground) {
			// Without a background the cleared alpha is 0, so the frame stays transparent except
			// for the flakes.
			Gdx.gl.glClearColor(0, 0, 0, 1);
		} else {
			Gdx.gl.glClearColor(0, 0, 0, 0);
		}
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		// -90 points straight down and is used whenever the accelerometer is off.
		int effectDegrees = -90;
		
		if (useAccelerometer) {
			if (tilt ==null) tilt = new float[2];
			tilt[0] = input.getAccelerometerX();
			tilt[1] = -input.getAccelerometerY();


			//smooth
			if (smoothedTilt==null) {
				smoothedTilt = new float[2];
				for (int i=0;i<smoothedTilt.length;i++) {
					smoothedTilt[i] = tilt[i];
				}
			}
			float smoothFactor = 0.8f;
			for (int i=0;i<smoothedTilt.length;i++) {
				// Exponential smoothing keeps 80 percent of the old value: starting from 0, a
				// reading of 10 moves the value to 2.
				smoothedTilt[i] = (smoothedTilt[i]*smoothFactor)+(tilt[i]*(1f-smoothFactor));
			}
			
			float sumOfSquares = 0;
			for (int i=0;i<smoothedTilt.length;i++) {
				sumOfSquares += smoothedTilt[i]*smoothedTilt[i];
			}
			float strength = (float) Math.sqrt(sumOfSquares);

			// Near-zero readings keep the previous direction, which starts as {0,1}, instead of
			// dividing by almost nothing.
			if (strength>=0.0001f) {
				for (int i=0;i<smoothedTilt.length;i++) {
					direction[i] = smoothedTilt[i]/strength;
				}
			}
			double angle = Math.atan2(direction[1], -direction[0])+  Math.PI;
			// For direction {0,1}, atan2 gives 90 degrees; adding 180 twice gives 450, which the
			// remainder turns into 90.
			effectDegrees = (int)(Math.toDegrees(angle)+180);
			effectDegrees = effectDegrees%360;
		}
		
		//even if accelometer isn't active
		int degrees = input.getRotation();
		if (orientation==Input.Orientation.Landscape) {
			switch (degrees){
			case 0:effectDegrees+=90;break;
			case 90:effectDegrees-=180;break;
			case 180:effectDegrees-=90;break;
			}
		} else {
			switch (degrees){
			case 90:effectDegrees+=90;break;
			case 180:effectDegrees+=180;break;
			case 270:effectDegrees-=90;break;
			}


		}
		
		// Java's remainder keeps the sign, so the angle can stay negative, such as -90.
		effectDegrees = effectDegrees%360;
		float snowLookingAtEyes = effectDegrees + 45;
		float snowLookingAtFeet = snowLookingAtEyes -90;
		
		boolean shouldChangeBackgroundIndex = backgroundIndex!=pendingBackground;
		if (shouldChangeBackgroundIndex) {
			backgroundIndex = pendingBackground;
			loadBackground();
		}
		// Shares the lock with configure so emitter values cannot change in the middle of an
		// update or draw.
		synchronized (this) {
			for (int i=0;i<effects.length;i++) {
				if (!this.enabledSnow[i]) continue;
				if (this.useAccelerometer) {
					ParticleEmitterCustom effect = effects[i].getEmitters().first();
					// Every live particle turns to the new angle at once; empty slots in the
					// particle array are skipped.
					for (ParticleEmitterCustom.ImageSprite sprite:effect.particles) {
						if (sprite==null) continue;
						sprite.angle = effectDegrees;
						sprite.angleCos = MathUtils.cosDeg(effectDegrees);
						sprite.angleSin = MathUtils.sinDeg(effectDegrees);
					}
					ParticleEmitterCustom.ScaledNumericValue angle = effect.getAngle();
					angle.setLow(effectDegrees);
					angle.setHighMin(snowLookingAtFeet);
					angle.setHighMax(snowLookingAtEyes);
				}
				effects[i].update(Gdx.graphics.getDeltaTime());
			}

			batch.begin();
			{
				// The background is drawn first so the flakes appear on top; disabled effects are
				// neither updated nor drawn.
				if (hasBackground) background.draw(batch);
				for (int i=0;i<effects.length;i++) {
					if (enabledSnow[i]) effects[i].draw(batch);
				}
			}
			batch.end();
		}
	}
}
