/*
 * Builds the menu and checks that each listed label uses the Ash.ttf typeface, read through
 * Robolectric's typeface shadow, which keeps the font description the typeface was made from.
 */
package com.torneto.snowonscreenwinter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLegacyTypeface;

public class MainActivityTest extends AppTest {
	@Test
	public void menuShowsItsLabelsInTheAshFont() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.tv_top, R.id.tv_setforeground, R.id.tv_settings, R.id.tv_setasWallpaper,
				R.id.tv_moreapps, R.id.tv_ligdx }) {
			TextView label = activity.findViewById(id);
			ShadowLegacyTypeface typeface = (ShadowLegacyTypeface) shadowOf(label.getTypeface());
			assertEquals("Ash.ttf", typeface.getFontDescription().getFamilyName());
		}
	}
}
