/*
 * Finds the launcher activity through the package manager's launch intent and builds it with that
 * intent under Robolectric. It then prints the visible buttons, texts and clickable images of the
 * view tree, depth first.
 */
package com.torneto.snowonscreenwinter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does (the manifest's MAIN/LAUNCHER activity) and prints what its
 * screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launch component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getName() + ", its screen shows:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// GONE and INVISIBLE views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// Checked before TextView, because Button extends TextView and would otherwise print
		// without its tag.
		if (view instanceof Button) {
			System.out.println("  [button] " + ((Button) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.isClickable()) {
			// Only clickable images print, by content description; other images and other leaf
			// views print nothing.
			System.out.println("  [image button] " + view.getContentDescription());
		} else if (view instanceof ViewGroup) {
			// Children are printed in layout order, each with its own subtree before the next.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
