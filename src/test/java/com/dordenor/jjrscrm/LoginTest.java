/*
 * Checks login against the test server and the User row it stores through DordenorApplication's
 * DbUtils. It also covers switching the bottom tabs, pressing back twice to leave, and an HttpApi
 * call without a session, which ends in onFalse. shown finds the visible MainActivity fragment by
 * walking the support fragment manager.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.dordenor.jjrscrm.activity.main.CustomerFragment;
import com.dordenor.jjrscrm.activity.main.HomeFragment;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.main.MineFragment;
import com.dordenor.jjrscrm.activity.user.LoginActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.entity.User;
import com.dordenor.jjrscrm.utils.Constants;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Log in, the bottom tabs, and the session the server asks for. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensMainSavesTheUserAndUploadsSysinfo() throws Exception {
		login("13800000000", "123456");
		assertTrue(app.current() instanceof MainActivity);
		User user = DordenorApplication.getInstance().getDbUtils().findFirst(User.class);
		assertEquals("13800000000", user.getUsername());
		assertEquals("张经纪", user.getName());
		// The system info upload follows the login answer, so the test polls the server until it
		// arrives.
		app.until("the system info upload", () -> server.sysinfo("13800000000") != null);
	}

	@Test
	public void wrongPasswordIsRefused() {
		login("13800000000", "654321");
		assertEquals("[账号或密码错误]", app.toasts().toString());
		assertTrue(app.current() instanceof LoginActivity);
	}

	@Test
	public void bottomTabsSwitchAndBackTwiceLeaves() {
		login("13800000000", "123456");
		MainActivity main = (MainActivity) app.current();
		app.settle();
		assertTrue(shown(main) instanceof HomeFragment);
		app.tap("rb_client");
		assertTrue(shown(main) instanceof CustomerFragment);
		app.tap("rb_shop");
		assertTrue(shown(main) instanceof MineFragment);
		app.tap("rb_home");
		assertTrue(shown(main) instanceof HomeFragment);
		// Drops earlier toasts so that only the back press's prompt is compared.
		app.toasts();
		app.back();
		assertEquals("[再按一次退出]", app.toasts().toString());
		assertFalse(main.isFinishing());
		// A second back after the prompt finishes MainActivity.
		app.back();
		assertTrue(main.isFinishing());
	}

	@Test
	public void requestWithoutSessionIsRefused() {
		List<String> results = new ArrayList<>();
		// The request is sent outside any screen with null params, so it carries no session.
		new HttpApi(RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.POST)
				.sendHttpRequest(Constants.API_USER_GETUSERINFO, null, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						results.add("success");
					}

					@Override
					public void onFalse() {
						results.add("false");
					}

					@Override
					public void onFinish() {
						results.add("finish");
					}
				});
		app.until("the answer", () -> results.contains("finish"));
		// The order shows that onFalse comes before onFinish and that onSuccess never runs.
		assertEquals("[false, finish]", results.toString());
	}

	/**
	 * Returns the first visible fragment, or null when none is visible, which then fails the
	 * instanceof checks.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}
}
