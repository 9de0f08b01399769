package com.mirito.tongli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mirito.tongli.GuideServerRule;
import com.mirito.tongli.R;
import com.mirito.tongli.service.PushService;
import com.mirito.tongli.ui.news.NewsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public GuideServerRule host = new GuideServerRule();

	@Test
	public void launchShowsTheNewsTabAndSchedulesPolling() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Fragment news = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
		assertTrue(news instanceof NewsFragment);
		assertFalse(activity.findViewById(R.id.main_tab_news).isEnabled());
		assertEquals("资讯", ((TextView) news.getView().findViewById(R.id.header_title)).getText().toString());

		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm polling = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(PushService.class.getName(), shadowOf(polling.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(10 * 60 * 1000, polling.interval);
	}
}
