/*
 * Robolectric tests that build MainActivity, switch to the member tab and check which of the login
 * and member panels is visible after each user step. The @Before method sets the activity and the
 * MemberFragment fields anew for every test. The tap helper clicks a view and then drains the main
 * looper, so each assertion sees the click's full effect. The validate-code test also reads the
 * requests recorded by the rule's server and the log the fragment writes.
 */
package com.mirito.tongli.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mirito.tongli.GuideServerRule;
import com.mirito.tongli.R;
import com.mirito.tongli.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

	@Rule
	public GuideServerRule host = new GuideServerRule();

	private MainActivity activity;
	private MemberFragment member;

	@Before
	public void openTheMemberTab() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the tab is tapped.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(R.id.main_tab_my);
		// The lookup gives null unless the fragment was added with its class name as the tag.
		member = (MemberFragment) activity.getSupportFragmentManager().findFragmentByTag(MemberFragment.class.getName());
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		// Runs the tasks the click posted to the main looper, such as fragment transactions,
		// before any assertion reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int shown(int panel) {
		return activity.findViewById(panel).getVisibility();
	}

	@Test
	public void goToLoginShowsTheLoginPanel() {
		assertEquals(View.GONE, shown(R.id.ll_login));
		assertEquals(View.GONE, shown(R.id.ll_member));
		tap(R.id.tv_goto_login);
		assertEquals(View.VISIBLE, shown(R.id.ll_login));
	}

	@Test
	public void sendingAValidateCodeAsksTheServerForThatPhone() {
		tap(R.id.tv_goto_login);
		((EditText) activity.findViewById(R.id.et_phone)).setText(" 13800000000 ");
		tap(R.id.btn_send_validate_code);
		// The entry has no spaces, which shows the fragment trims the typed " 13800000000 " before
		// sending it.
		assertTrue(host.server.requests().contains("GET /api/v1?phone=13800000000"));
		// The server answers {"result":"ok"} for any non-empty phone, and that answer is expected
		// in the first "MemberLogin" log entry.
		assertTrue(ShadowLog.getLogsForTag("MemberLogin").get(0).msg.contains("\"result\":\"ok\""));
	}

	@Test
	public void weiboSignInThroughTheStandInEndsInTheErrorPath() {
		tap(R.id.tv_goto_login);
		tap(R.id.tv_login_with_weibo);
		assertEquals(View.VISIBLE, shown(R.id.ll_login));
		assertEquals(View.GONE, shown(R.id.ll_member));
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCompletedSignInShowsTheMemberPanel() {
		tap(R.id.tv_goto_login);
		// The base getDb answers null for every field, so getUserId is overridden to give the
		// fragment a non-null user id.
		Platform wechat = new Platform(Wechat.NAME) {
			@Override
			public PlatformDb getDb() {
				return new PlatformDb() {
					@Override
					public String getUserId() {
						return "wx-42";
					}
				};
			}
		};
		// Calling onComplete directly skips any real sign-in and gives the fragment an empty
		// result map.
		member.onComplete(wechat, Platform.ACTION_USER_INFOR, new HashMap<String, Object>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, shown(R.id.ll_member));
		assertEquals(View.GONE, shown(R.id.ll_login));
	}
}
