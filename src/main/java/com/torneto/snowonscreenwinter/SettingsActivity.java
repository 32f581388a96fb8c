/*
 * Shows a settings screen whose widgets read their starting values from SnowPreferences and write
 * each change back as soon as it is made, so the snow renderer can read them from the same store.
 * onCreate measures the screen first, because the background image it loads depends on the
 * orientation derived from that size. When isLiveWallpaper is false the background chooser is
 * hidden. Otherwise the arrow handlers cycle through eight indexes, save the choice and redraw the
 * preview with loadBackground.
 */
package com.torneto.snowonscreenwinter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class SettingsActivity extends Activity {

	/**
	 * Read by onCreate, so a subclass must set it before calling super.onCreate.
	 */
	protected boolean isLiveWallpaper = false;
	SnowPreferences prefs;
	ImageView backgroundView;
	int screenWidth,screenHeight;
	int backgroundIndex;
	boolean isLandscape = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Point size = new Point();
		WindowManager w = getWindowManager();
		// getSize needs API 13; older devices fall back to the deprecated width and height
		// getters.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			w.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
		    @SuppressWarnings("deprecation")
			Display d = w.getDefaultDisplay();
		    screenWidth = d.getWidth();
		    screenHeight = d.getHeight();
		}		
		// Decides whether the _lan or _por variant of each background is loaded.
		isLandscape = screenWidth>screenHeight;
		prefs = SnowPreferences.getInstance(this);
		setContentView(R.layout.settingactivity_layout);
		backgroundView = (ImageView)findViewById(R.id.iv_bck);
		backgroundIndex = prefs.getInt("SHARED_BCK_INDEX", 0);

		if (!isLiveWallpaper) {
			LinearLayout layBackgroundChooser = (LinearLayout)findViewById(R.id.lay_background_chooser);
			layBackgroundChooser.setVisibility(View.GONE);
			
			CheckBox chckUseAccelometer = (CheckBox)findViewById(R.id.chck_useaccelometer);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)chckUseAccelometer.getLayoutParams();
			// With the chooser gone, the checkbox uses its bottom margin as its top margin too.
			lp.topMargin = lp.bottomMargin;
			chckUseAccelometer.setLayoutParams(lp);
			
		} else {
			loadBackground();
		}
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "Ash.ttf");
		((TextView)findViewById(R.id.tv_top)).setTypeface(tf);
		((CheckBox)findViewById(R.id.chck_useaccelometer)).setTypeface(tf);
		((TextView)findViewById(R.id.tv_snowflakes_amount)).setTypeface(tf);
		((TextView)findViewById(R.id.tv_snowflakes_speed)).setTypeface(tf);
		((TextView)findViewById(R.id.tv_snowflakes_type)).setTypeface(tf);
		
		setupCheckBox(R.id.chck_useaccelometer,"SHARED_USE_ACCELEROMETER");

		SeekBar seekBarSnowflakesAmount = (SeekBar)findViewById(R.id.seekBar_snowflakes_amount);
		// Amount defaults to 5 and is saved only when the user releases the thumb, not on every
		// progress step.
		seekBarSnowflakesAmount.setProgress(prefs.getInt("SHARED_SNOWFLAKES_AMOUNT",5));
		seekBarSnowflakesAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				prefs.setInt("SHARED_SNOWFLAKES_AMOUNT", seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			}
		});
		
		SeekBar seekBarSnowflakesSpeed = (SeekBar)findViewById(R.id.seekBar_snowflakes_speed);
		// Speed is stored 5 higher than the bar shows: the default 122 puts the thumb at 117, and
		// a bar at 0 stores 5, so the saved speed never drops below 5.
		seekBarSnowflakesSpeed.setProgress(prefs.getInt("SHARED_SNOWFLAKES_SPEED",122)-5);
		seekBarSnowflakesSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				prefs.setInt("SHARED_SNOWFLAKES_SPEED", seekBar.getProgress()+5);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			}
		});
		
		setupCheckBox(R.id.chck_snow1,"SHARED_SNOWFLAKE_1");
		setupCheckBox(R.id.chck_snow2,"SHARED_SNOWFLAKE_2");
		setupCheckBox(R.id.chck_snow3,"SHARED_SNOWFLAKE_3");
		setupCheckBox(R.id.chck_snow4,"SHARED_SNOWFLAKE_4");
		setupCheckBox(R.id.chck_snow5,"SHARED_SNOWFLAKE_5");
		setupCheckBox(R.id.chck_snow6,"SHARED_SNOWFLAKE_6");
	}
	
	public void onClickLeftArrow(View view) {
		backgroundIndex--;
		// Wraps from 0 to 7, giving eight backgrounds; the index is saved before the preview
		// reloads.
		if (backgroundIndex<0) backgroundIndex = 7;
		prefs.setInt("SHARED_BCK_INDEX", backgroundIndex);
		loadBackground();
	}
	
	public void onClickRightArrow(View view) {
		backgroundIndex++;
		// Wraps from 7 back to 0.
		if (backgroundIndex>7) backgroundIndex = 0;
		prefs.setInt("SHARED_BCK_INDEX", backgroundIndex);
		loadBackground();
	}

	private void setupCheckBox(int id,final String key) {
		CheckBox checkBox = (CheckBox)findViewById(id);
		// Every option set up here defaults to checked when nothing is stored yet.
		checkBox.setChecked(prefs.getBoolean(key, true));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				prefs.setBoolean(key, isChecked);
			}
		});
	}
	
	private void loadBackground() {
		AssetManager assets = getAssets();   
		InputStream inputStream = null;
		Bitmap bitmap = null;
		
		try {
			// For example, index 3 in portrait opens bck3_por.jpg.
			inputStream = assets.open("bck"+backgroundIndex+ "_" +(isLandscape?"lan":"por")+".jpg");

            // get the dimensions of the bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream,null,options);
            // This is the height the image would have when scaled to the screen width; for
            // example, width 1080 and a 2160x3840 image give 1080/2160*3840 = 1920.
            int heightOfBitmap = (int) ((float)screenWidth/options.outWidth*options.outHeight);
            final int inHeight = options.outHeight;
            final int inWidth = options.outWidth;
            int inSampleSize = 1;

            // Subsampling applies only when the image is larger than that fitted size. In the
            // 2160x3840 example the image is taller than wide, so the width ratio 2160/1080 rounds
            // to 2 and every second pixel is kept.
            if (inHeight > heightOfBitmap || inWidth > screenWidth) {
                if (inWidth > inHeight) {
                    inSampleSize = Math.round((float)inHeight / heightOfBitmap);
                } else {
                    inSampleSize = Math.round((float)inWidth / screenWidth);
                }
            }

		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    options.inSampleSize = inSampleSize;
		    // The same stream is rewound and decoded again with the sample size applied.
		    inputStream.reset();
			bitmap = BitmapFactory.decodeStream(inputStream,null,options);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the open or decode fails, the view keeps whatever image it showed before.
		if (bitmap!=null) backgroundView.setImageBitmap(bitmap);

	}
	
	
}
