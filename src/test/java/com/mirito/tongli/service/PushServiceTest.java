/*
 * Drives PushService directly against the replacement server: each handled intent polls for one
 * message and posts a notification whose id is the news id and whose tap opens the matching detail
 * screen, while device registration happens only on the first run. A boot broadcast is checked to
 * schedule the polling alarm again.
 */
package com.mirito.tongli.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mirito.tongli.GuideServerRule;
import com.mirito.tongli.ui.ImageViewActivity;
import com.mirito.tongli.ui.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/**
	 * The request line the server records for registration; the tests count it in the request log.
	 */
	private static final String REGISTER = "POST /api/v1/push_messages/pnRegisterDevice";

	@Rule
	public GuideServerRule host = new GuideServerRule();

	/**
	 * Fails the test when no notification was posted under that news id, then returns the intent
	 * its tap would start.
	 */
	private static Intent opens(ShadowNotificationManager notifications, int newsId) {
		Notification notification = notifications.getNotification(newsId);
		assertNotNull(notification);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void eachRunRegistersOnceAndNotifiesTheNextMessage() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		PushService service = Robolectric.setupService(PushService.class);

		service.onHandleIntent(null);
		assertEquals(1, Collections.frequency(host.server.requests(), REGISTER));
		Intent news = opens(notifications, 1);
		assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(1, news.getIntExtra("news_id", -1));
		assertEquals("http://guide-server.example/news/1.html", news.getDataString());

		service.onHandleIntent(null);
		assertEquals(1, Collections.frequency(host.server.requests(), REGISTER));
		assertEquals(ImageViewActivity.class.getName(), opens(notifications, 3).getComponent().getClassName());
		assertEquals(3, opens(notifications, 3).getIntExtra("news_id", -1));

		// The third message is an activity; its type travels as the news_type extra.
		service.onHandleIntent(null);
		assertEquals(101, opens(notifications, 101).getIntExtra("news_id", -1));
		assertEquals("活动", opens(notifications, 101).getStringExtra("news_type"));

		// The fourth poll finds nothing new, so the three earlier notifications remain and none is
		// added.
		service.onHandleIntent(null);
		assertEquals(3, notifications.size());
	}

	@Test
	public void aBootBroadcastReschedulesPolling() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The receiver runs on the main looper, so it must be idled before the alarm is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(PushService.class.getName(),
				shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}
}
