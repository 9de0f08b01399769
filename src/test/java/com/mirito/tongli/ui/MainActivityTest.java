/*
 * Checks MainActivity's shell against the replacement server: the start tab and polling alarm, tab
 * switching that hides and reuses fragments, the guide panel and the guide pages its grid opens,
 * how guide links are routed, the version check dialog and the back-press prompt. Each test
 * launches a fresh activity and idles the main looper so background results are applied.
 */
package com.mirito.tongli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.tongli.GuideServerRule;
import com.mirito.tongli.R;
import com.mirito.tongli.service.PushService;
import com.mirito.tongli.service.ServiceCenter;
import com.mirito.tongli.ui.activity.ActivityFragment;
import com.mirito.tongli.ui.guide.BigPhotoActivity;
import com.mirito.tongli.ui.guide.GuideFragment;
import com.mirito.tongli.ui.news.NewsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public GuideServerRule host = new GuideServerRule();

	private static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs what is due on the main looper, where the in-line background tasks post their results.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Returns the first visible fragment the manager holds, or null; hidden tab fragments are
	 * skipped.
	 */
	private static Fragment current(MainActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	@Test
	public void launchShowsTheNewsTabAndSchedulesPolling() {
		MainActivity activity = launch();

		Fragment news = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
		assertTrue(news instanceof NewsFragment);
		// The selected tab's button is disabled, so it cannot be tapped again.
		assertFalse(activity.findViewById(R.id.main_tab_news).isEnabled());
		assertEquals("资讯", ((TextView) news.getView().findViewById(R.id.header_title)).getText().toString());

		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm polling = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(PushService.class.getName(), shadowOf(polling.operation).getSavedIntent().getComponent().getClassName());
		// Polling repeats every ten minutes: 10 × 60 × 1000 = 600000 ms.
		assertEquals(10 * 60 * 1000, polling.interval);
	}

	@Test
	public void aTabTapSwitchesTheFragmentAndTheButtonStates() {
		MainActivity activity = launch();
		Fragment news = current(activity);
		tap(activity, R.id.main_tab_activity);
		assertTrue(current(activity) instanceof ActivityFragment);
		// Switching hides the old fragment instead of removing it, so going back returns the same
		// instance.
		assertTrue(news.isHidden());
		assertFalse(activity.findViewById(R.id.main_tab_activity).isEnabled());
		assertTrue(activity.findViewById(R.id.main_tab_news).isEnabled());

		tap(activity, R.id.main_tab_news);
		assertSame(news, current(activity));
		assertTrue(activity.findViewById(R.id.main_tab_activity).isEnabled());
	}

	@Test
	public void theGuidePanelOpensAndEachWayClosesIt() {
		MainActivity activity = launch();
		View panel = activity.findViewById(R.id.ll_guide);
		// Each loop opens the panel again, then closes it one way: the strategy tab itself, the
		// shadow view, the close icon, or the title inside the current fragment's view.
		for (int close : new int[] { R.id.main_tab_strategy, R.id.iv_shadow, R.id.iv_close_guide, R.id.title_label }) {
			tap(activity, R.id.main_tab_strategy);
			assertEquals(View.VISIBLE, panel.getVisibility());
			(close == R.id.title_label ? current(activity).getView().findViewById(close) : activity.findViewById(close)).performClick();
			assertEquals(View.GONE, panel.getVisibility());
		}
	}

	/**
	 * Opens the panel and clicks a grid cell; the guide fragment it shows is tagged with the cell
	 * index as a string.
	 */
	private static GuideFragment openGuide(MainActivity activity, int cell) {
		tap(activity, R.id.main_tab_strategy);
		GridView menu = (GridView) activity.findViewById(R.id.gv_guide_menu);
		menu.performItemClick(menu.getChildAt(cell), cell, cell);
		idle();
		return (GuideFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(cell));
	}

	private static WebView guidePage(GuideFragment guide) {
		return (WebView) guide.getView().findViewById(R.id.webview);
	}

	@Test
	public void aGuideCellShowsItsGuidePage() {
		MainActivity activity = launch();
		GridView menu = (GridView) activity.findViewById(R.id.gv_guide_menu);
		assertEquals(8, menu.getAdapter().getCount());
		GuideFragment guide = openGuide(activity, 1);
		assertSame(guide, current(activity));
		// Cell 1 loads the URL at index 1 of the guide list, closes the panel and marks the
		// strategy tab highlighted while the news tab becomes tappable.
		assertEquals(ServiceCenter.GUIDE_URL_LIST.get(1), shadowOf(guidePage(guide)).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_guide).getVisibility());
		assertEquals(R.drawable.tab_guide_highlighted,
				shadowOf(((ImageButton) activity.findViewById(R.id.main_tab_strategy)).getDrawable()).getCreatedFromResId());
		assertTrue(activity.findViewById(R.id.main_tab_news).isEnabled());

		// Another cell gets its own fragment; returning to cell 1 reuses the first one.
		assertTrue(openGuide(activity, 5) != guide);
		assertSame(guide, openGuide(activity, 1));
	}

	@Test
	public void guideLinksOpenTheDialerAndTheBigPhoto() {
		MainActivity activity = launch();
		WebView page = guidePage(openGuide(activity, 0));
		// tel: links are consumed by the client and turned into a dial intent instead of loading.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:051263331234"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:051263331234", dial.getDataString());

		// The custom scheme carries an image URL after showImg=, which opens the big photo screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tongli://showImg=http://guide-server.example/images/q.jpg");
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(BigPhotoActivity.class.getName(), photo.getComponent().getClassName());
		// Building the photo screen from the captured intent checks that the URL reached the
		// loader.
		BigPhotoActivity big = Robolectric.buildActivity(BigPhotoActivity.class, photo).setup().get();
		// the loader names its task by the URI and the target size
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) big.findViewById(R.id.iv_big_photo))
				.startsWith("http://guide-server.example/images/q.jpg_"));

		// Ordinary links stay in the same web view and start no activity.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://guide-server.example/hotels/2");
		assertEquals("http://guide-server.example/hotels/2", shadowOf(page).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionOnTheServerAsksToUpdate() {
		MainActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The server offers a newer version at launch, so a dialog names it; its positive button
		// opens the download URL.
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://guide-server.example/download/tongli-1.1.apk", download.getDataString());
	}

	@Test
	public void theInstalledVersionBeingNewestAsksNothing() {
		Context app = RuntimeEnvironment.getApplication();
		// With the installed version code raised to 2 the server's offer is not newer, so no
		// dialog appears.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		launch();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void theFirstBackPressOnlyAsksForASecond() {
		MainActivity activity = launch();
		// One back press only warns with a toast; the activity stays open.
		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
