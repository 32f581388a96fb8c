/*
 * Checks the menu's market links: the promoted-apps row, the rate button and the web fallback of
 * MoreApps.openMarketPage. Each check reads the next activity the menu started.
 */
package com.torneto.snowonscreenwinter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.torneto.snowonscreenwinter.promo.MoreApps;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class MoreAppsTest extends AppTest {
	/**
	 * The app's own package, which is also the one promoted app in the resources these tests see.
	 */
	private static final String MARKET_PAGE = "market://details?id=com.torneto.snowonscreenwinter";

	@Test
	public void menuShowsOneSlotPerPromotedAppOpeningItsMarketPage() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] slots = { R.id.mg_1, R.id.mg_2, R.id.mg_3, R.id.mg_4, R.id.mg_5, R.id.mg_6, R.id.mg_7, R.id.mg_8 };
		for (int i = 0; i < slots.length; i++) {
			// Only the first of the eight slots shows, so promoted_apps has exactly one entry
			// here.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, menu.findViewById(slots[i]).getVisibility());
		}
		menu.findViewById(R.id.mg_1).performClick();
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET_PAGE, market.getDataString());
	}

	@Test
	public void rateButtonOpensThisAppsMarketPage() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		ArrayList<View> rate = new ArrayList<>();
		// The button is found by its visible text, not by an id.
		menu.getWindow().getDecorView().findViewsWithText(rate, context.getString(R.string.rate), View.FIND_VIEWS_WITH_TEXT);
		rate.get(0).performClick();
		assertEquals(MARKET_PAGE, shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void marketPageFallsBackToTheWebPageWithoutAMarketApp() {
		String webPage = "https://play.google.com/store/apps/details?id=com.example.other";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		// Only the web intent resolves, to a browser entry.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
		// With activity checking on, startActivity throws ActivityNotFoundException for the
		// unresolved market intent, which sends openMarketPage to its fallback.
		shadowOf(context).checkActivities(true);

		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		MoreApps.openMarketPage(menu, "com.example.other");
		assertEquals(webPage, shadowOf(menu).getNextStartedActivity().getDataString());
	}
}
