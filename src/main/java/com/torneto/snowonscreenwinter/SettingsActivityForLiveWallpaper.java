/*
 * Opens the settings screen with the background chooser shown, setting the flag before
 * super.onCreate reads it.
 */
package com.torneto.snowonscreenwinter;

import android.os.Bundle;

public class SettingsActivityForLiveWallpaper extends SettingsActivity {  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isLiveWallpaper = true;
		super.onCreate(savedInstanceState);
	}

}
