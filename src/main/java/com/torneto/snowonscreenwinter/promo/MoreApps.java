/*
 * setViewIds stores the slot ids in a static array shared by every caller, and refresh binds those
 * slots to the current promoted_apps resource each time it runs. Apps beyond the slot count are
 * not shown.
 */
package com.torneto.snowonscreenwinter.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torneto.snowonscreenwinter.R;

/**
 * The menu's more-apps row: each slot opens the market page of one app from the promoted_apps
 * string-array, in order; slots without an app are hidden.
 */
public final class MoreApps {
	/**
	 * Empty until set, so calling refresh before setViewIds changes nothing.
	 */
	private static int[] viewIds = new int[0];

	public static void setViewIds(int[] ids) {
		viewIds = ids;
	}

	public static void refresh(final Activity activity) {
		String[] apps = activity.getResources().getStringArray(R.array.promoted_apps);
		for (int i = 0; i < viewIds.length; i++) {
			View slot = activity.findViewById(viewIds[i]);
			// Slot i maps to app i; with one app and eight slots, slots two to eight are hidden.
			if (i >= apps.length) {
				slot.setVisibility(View.GONE);
				continue;
			}
			final String packageName = apps[i];
			slot.setVisibility(View.VISIBLE);
			// Each call replaces the slot's listener, so refreshing twice still leaves one
			// handler.
			slot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMarketPage(activity, packageName);
				}
			});
		}
	}

	/** Opens the market app's page, or the store's web page when nothing handles market: links. */
	public static void openMarketPage(Context context, String packageName) {
		try {
			// The market scheme is tried first; the web page is opened only when no activity
			// handles it and startActivity throws.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException noMarket) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
