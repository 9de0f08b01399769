/*
 * Exercises the news and activity lists of MainActivity against the replacement server: first-page
 * rows and badges, paging by simulated finger drags, row recycling, retry after a failed load, row
 * taps and the error toast when the server is down. Each test builds a fresh activity.
 */
package com.mirito.tongli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirito.tongli.GuideServerRule;
import com.mirito.tongli.R;
import com.mirito.tongli.bean.News;
import com.mirito.tongli.ui.activity.ActivityFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Rule
	public GuideServerRule host = new GuideServerRule();

	private MainActivity activity;

	/**
	 * The news tab shows at launch, so only other tabs need a click; the list is then read from
	 * whichever fragment sits in the main container.
	 */
	private PullToRefreshListView start(int tab) {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (tab != R.id.main_tab_news) {
			activity.findViewById(tab).performClick();
		}
		idle();
		return (PullToRefreshListView) activity.getSupportFragmentManager().findFragmentById(R.id.main_container)
				.getView().findViewById(R.id.lv_news);
	}

	/**
	 * Idling for a simulated second also runs messages posted with a delay of up to one second,
	 * which a plain idle leaves queued.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@SuppressWarnings("unchecked")
	private static ArrayAdapter<News> rows(PullToRefreshListView list) {
		// The ListView's adapter is a HeaderViewListAdapter because of the refresh header; the
		// app's ArrayAdapter sits inside it.
		return (ArrayAdapter<News>) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static int badge(PullToRefreshListView list, int row) {
		ListView listView = list.getRefreshableView();
		View view = rows(list).getView(row, null, listView);
		return shadowOf(((ImageView) view.findViewById(R.id.iv_type_news)).getDrawable()).getCreatedFromResId();
	}

	/** a drag of the list as a finger makes it: down from the top, or up at the end */
	private static void pull(PullToRefreshListView list, boolean down) {
		// A pull-down needs the first row at the top, a pull-up the list scrolled near its end.
		list.getRefreshableView().setSelection(down ? 0 : list.getRefreshableView().getCount() - 2);
		idle();
		// Down starts at y 10 and moves 20 steps of +15 to 310; up starts at 360 and moves to 60.
		// That is 300 pixels either way, 10 ms apart, with the release at 210 ms.
		float y = down ? 10 : 360;
		float step = down ? 15 : -15;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + i * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 10, y + 20 * step, 0));
		idle();
	}

	@Test
	public void newsListShowsPageOneWithTypeBadges() {
		PullToRefreshListView list = start(R.id.main_tab_news);
		// The first page holds five rows, and each row's badge depends on its item.
		assertEquals(5, rows(list).getCount());
		assertEquals("同里古镇春季游园会开幕", rows(list).getItem(0).getTitle());
		assertEquals(R.drawable.ic_news_landscape, badge(list, 0));
		assertEquals(R.drawable.ic_news_broadcast, badge(list, 1));
		assertEquals(R.drawable.ic_news_multi_image, badge(list, 2));
		View multi = rows(list).getView(2, null, list.getRefreshableView());
		assertEquals(View.VISIBLE, multi.findViewById(R.id.iv_three).getVisibility());
		assertEquals(View.GONE, multi.findViewById(R.id.iv_main_image).getVisibility());
		assertEquals("2026-03-15", ((TextView) multi.findViewById(R.id.tv_date_news)).getText().toString());
	}

	@Test
	public void pullUpAddsTheNextPageAndPullDownReloadsTheFirst() {
		PullToRefreshListView list = start(R.id.main_tab_news);
		pull(list, false);
		// A pull-up appends the second page, two more rows ending with id 7; a pull-down replaces
		// everything with page one again.
		assertEquals(7, rows(list).getCount());
		assertEquals(7, rows(list).getItem(6).getId());
		pull(list, true);
		assertEquals(5, rows(list).getCount());
		assertEquals(1, rows(list).getItem(0).getId());
	}

	@Test
	public void aRecycledRowKeepsNoPictureOfTheItemBefore() {
		PullToRefreshListView list = start(R.id.main_tab_news);
		View row = rows(list).getView(2, null, list.getRefreshableView());
		ImageView mid = (ImageView) row.findViewById(R.id.iv_mid);
		ImageView right = (ImageView) row.findViewById(R.id.iv_right);
		// Pictures are planted by hand, then the view is reused for row 4; the adapter must clear
		// both slots instead of leaving row 2's pictures.
		mid.setImageResource(R.drawable.ic_launcher);
		right.setImageResource(R.drawable.ic_launcher);
		rows(list).getView(4, row, list.getRefreshableView());
		assertNull(mid.getDrawable());
		assertNull(right.getDrawable());
	}

	/** a pull-up while the server can't be reached, then one that reaches it */
	private void pullUpFailingOnce(PullToRefreshListView list) {
		// Port 1 makes the proxy unreachable, so the first pull-up fails; the second goes through
		// after the real port is restored.
		System.setProperty("http.proxyPort", "1");
		pull(list, false);
		System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
		pull(list, false);
	}

	@Test
	public void aFailedPullUpAsksForTheSamePageAgain() {
		PullToRefreshListView news = start(R.id.main_tab_news);
		pullUpFailingOnce(news);
		// The count matches a single successful pull-up, so the failed attempt did not advance the
		// page; the activity list grows from five to six the same way.
		assertEquals(7, rows(news).getCount());
		PullToRefreshListView activities = start(R.id.main_tab_activity);
		pullUpFailingOnce(activities);
		assertEquals(6, rows(activities).getCount());
	}

	@Test
	public void activityListShowsStatusBadgesAndDates() {
		PullToRefreshListView list = start(R.id.main_tab_activity);
		assertEquals(5, rows(list).getCount());
		// Activity rows carry a status badge, and their date cell shows start and end joined by 至.
		assertEquals(R.drawable.ic_activity_now, badge(list, 0));
		assertEquals(R.drawable.ic_activity_not_begin, badge(list, 1));
		assertEquals(R.drawable.ic_activity_end, badge(list, 2));
		View row = rows(list).getView(0, null, list.getRefreshableView());
		assertEquals("2026-03-01 至 2026-04-30", ((TextView) row.findViewById(R.id.tv_date_news)).getText().toString());
	}

	/** position 0 of the list is the pull-to-refresh header */
	private Intent tap(PullToRefreshListView list, int row) {
		// Row numbers are shifted by one for the header; the started intent is read from the
		// hosting activity.
		shadowOf(list.getRefreshableView()).performItemClick(row + 1);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tappingARowOpensItsDetailScreen() {
		PullToRefreshListView news = start(R.id.main_tab_news);
		Intent web = tap(news, 0);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://town-guide.example/news/1.html", web.getDataString());
		assertEquals(1, web.getIntExtra("news_id", -1));
		Intent gallery = tap(news, 2);
		assertEquals(ImageViewActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(3, gallery.getIntExtra("news_id", -1));

		// The activity list is found by its fragment's tag, the class name, since both tab
		// fragments now sit in the container.
		activity.findViewById(R.id.main_tab_activity).performClick();
		idle();
		PullToRefreshListView activities = (PullToRefreshListView) activity.getSupportFragmentManager()
				.findFragmentByTag(ActivityFragment.class.getName()).getView().findViewById(R.id.lv_news);
		Intent detail = tap(activities, 1);
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://wechat.example/activities/102.html", detail.getDataString());
		assertEquals(102, detail.getIntExtra("news_id", -1));
		assertEquals("端午龙舟赛", detail.getStringExtra("news_title"));
	}

	@Test
	public void anUnreachableServerShowsTheErrorToast() {
		// Stopping the server before launch makes the first load fail: the list stays empty, the
		// standard error toast shows and nothing is opened.
		host.server.stop();
		PullToRefreshListView list = start(R.id.main_tab_news);
		assertEquals(0, rows(list).getCount());
		assertEquals("数据加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
