/*
 * Opens the two detail screens the lists lead to, the web page and the photo gallery, with the
 * extras a list row passes, and checks what they load and show against the replacement server.
 * Favourites are checked to survive a new activity instance through CacheCenter, and sharing to
 * build a chooser around a send intent.
 */
package com.mirito.tongli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirito.tongli.GuideServerRule;
import com.mirito.tongli.R;
import com.mirito.tongli.cache.CacheCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	@Rule
	public GuideServerRule host = new GuideServerRule();

	/**
	 * Builds the intent a list row would send: the page URL as data and again as news_url, the id
	 * and a fixed title. The host reaches the replacement server through the rule's proxy
	 * settings.
	 */
	private static Intent detail(Class<? extends Activity> screen, int newsId, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://town-guide.example" + path));
		intent.setClassName("com.mirito.tongli", screen.getName());
		intent.putExtra("news_id", newsId);
		intent.putExtra("news_title", "三桥春色图集");
		intent.putExtra("news_url", "http://town-guide.example" + path);
		return intent;
	}

	/**
	 * setup runs the lifecycle to resumed; idling the main looper then delivers the results of the
	 * background loads, which the rule makes run in line.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The favourite state is read from the resource the right header button's drawable was created
	 * from.
	 */
	private static int favourImage(Activity activity) {
		return shadowOf(((ImageButton) activity.findViewById(R.id.header_btn_settings_right_0)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void webPageLoadsAndFavouriteTogglesAndPersists() {
		Intent intent = detail(WebViewActivity.class, 4, "/news/4.html");
		WebViewActivity page = open(WebViewActivity.class, intent);
		assertEquals("http://town-guide.example/news/4.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(R.drawable.ic_not_favor, favourImage(page));

		page.findViewById(R.id.header_btn_settings_right_0).performClick();
		assertEquals(R.drawable.ic_favored, favourImage(page));
		// Finishing and reopening with the same intent checks that the state came from storage,
		// not from the old instance.
		page.finish();

		WebViewActivity reopened = open(WebViewActivity.class, intent);
		assertEquals(R.drawable.ic_favored, favourImage(reopened));
		assertTrue(CacheCenter.getFavoriteIdList().contains(4));
		reopened.findViewById(R.id.header_btn_settings_right_0).performClick();
		// A third instance confirms that un-favouring was stored too.
		assertEquals(R.drawable.ic_not_favor, favourImage(open(WebViewActivity.class, intent)));
	}

	@Test
	public void galleryShowsTheServersPhotosAndFollowsThePage() {
		ImageViewActivity gallery = open(ImageViewActivity.class, detail(ImageViewActivity.class, 3, "/news/3.html"));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("三桥春色图集", text(gallery, R.id.texttitle));
		// The counter is one-based, so the first page reads 1 and the total is shown as /3.
		assertEquals("1", text(gallery, R.id.textno));
		assertEquals("/3", text(gallery, R.id.textmax));
		assertEquals("太平桥", text(gallery, R.id.textView));
		assertEquals("2026-03-15", text(gallery, R.id.texttime));
		assertEquals("阅读量:1", text(gallery, R.id.account));

		// Moving the pager updates the counter, caption and date to the third photo.
		pager.setCurrentItem(2);
		assertEquals("3", text(gallery, R.id.textno));
		assertEquals("长庆桥", text(gallery, R.id.textView));
		assertEquals("2026-03-13", text(gallery, R.id.texttime));
	}

	@Test
	public void aGalleryWithoutPhotosOpensEmpty() {
		// News 4 yields no photos, so the pager is empty and the total reads /0.
		ImageViewActivity gallery = open(ImageViewActivity.class, detail(ImageViewActivity.class, 4, "/news/4.html"));
		assertEquals(0, ((ViewPager) gallery.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("/0", text(gallery, R.id.textmax));
	}

	@Test
	public void shareHandsTheTitleAndUrlToTheChooser() {
		WebViewActivity page = open(WebViewActivity.class, detail(WebViewActivity.class, 4, "/news/4.html"));
		page.findViewById(R.id.header_btn_settings).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("三桥春色图集", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://town-guide.example/news/4.html"));
	}
}
