/*
 * Opens the map tab and drives its location prompt the way the WebView engine would: the page asks
 * through the fragment's chrome client, the test answers the dialogs and records what the callback
 * receives. Granting depends on the network location provider; when it is off, the user is sent to
 * the location settings first.
 */
package com.mirito.tongli.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.mirito.tongli.GuideServerRule;
import com.mirito.tongli.R;
import com.mirito.tongli.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

	private static final String ORIGIN = "http://town-guide.example/";

	@Rule
	public GuideServerRule host = new GuideServerRule();

	private MainActivity activity;
	private WebView map;
	/** what the page was answered: {origin, allow}, or null while unanswered */
	private Object[] answer;

	@Before
	public void openTheMapTab() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.main_tab_map).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		map = (WebView) activity.findViewById(R.id.mapwebview);
	}

	private void networkLocation(boolean on) {
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	/** the page asks for the location, as the WebView engine does through the fragment's chrome client */
	private void pageAsksForLocation() {
		shadowOf(map).getWebChromeClient().onGeolocationPermissionsShowPrompt(ORIGIN, new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				answer = new Object[] { origin, allow };
			}
		});
	}

	/**
	 * Clicks a button of the latest dialog and idles so the effects of its handler are applied.
	 */
	private static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMapPageLoads() {
		// The tab loads the map page from the guide host.
		assertEquals("http://town-guide.example/maps", shadowOf(map).getLastLoadedUrl());
	}

	@Test
	public void denyingTheLocationPromptDeniesIt() {
		pageAsksForLocation();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ORIGIN, answer[0]);
		assertEquals(false, answer[1]);
	}

	@Test
	public void allowingWithTheNetworkProviderOnGrantsIt() {
		networkLocation(true);
		pageAsksForLocation();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(true, answer[1]);
	}

	@Test
	public void allowingWithTheProviderOffGrantsItAfterTheSettingsTurnItOn() {
		networkLocation(false);
		pageAsksForLocation();
		press(AlertDialog.BUTTON_POSITIVE);
		// With the provider off, allowing shows a second dialog and leaves the page unanswered.
		assertNull(answer);
		press(AlertDialog.BUTTON_POSITIVE);
		// Its positive button sends the user to the location source settings, started for a
		// result.
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

		networkLocation(true);
		// The result code is RESULT_CANCELED, yet the page is granted because the provider is now
		// on: the answer follows the provider state, not the result code.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(ORIGIN, answer[0]);
		assertEquals(true, answer[1]);
	}
}
