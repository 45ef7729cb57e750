/*
 * Opens screens that no path in the app starts, launching them from the application context after
 * login, and checks what they show and where their buttons lead. Covered are the recommended-apps
 * list with its install download, the statement whose confirm needs the rule box ticked before it
 * opens the recommend screen, and the invitation's share. start() launches a screen with the given
 * extras and waits until it is current.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenor.jjrscrm.activity.building.ImmediatelyRecommendActivity;
import com.dordenor.jjrscrm.activity.building.StatementActivity;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.activity.shopping.InvitationActivity;
import com.dordenor.jjrscrm.activity.shopping.RecommendedAppActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The screens nothing in the app opens, started after login with the extras their code reads. */
public class UnreachedScreensTest extends AppTestBase {

	/**
	 * Uses the intent passed in so its extras reach the screen; the new-task flag is needed
	 * because the application context, not an activity, starts it.
	 */
	private void start(Class<? extends Activity> screen, Intent extras) {
		RuntimeEnvironment.getApplication().startActivity(extras.setClass(RuntimeEnvironment.getApplication(), screen)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		app.idle();
		// Fails at once if the screen did not come to the front, before settle runs.
		assertEquals(screen, app.current().getClass());
		app.settle();
	}

	@Test
	public void recommendedAppsListTheServersAppsAndInstallOne() {
		login();
		start(RecommendedAppActivity.class, new Intent());
		assertEquals("应用推荐", app.text("tv_pagetitle"));
		ListView list = (ListView) app.find("lv_list");
		// Two child rows mean the server's app list has loaded.
		app.until("the apps", () -> list.getChildCount() == 2);
		assertEquals("房贷计算器", ((TextView) list.getChildAt(0).findViewById(R.id.tv_appname)).getText().toString());
		assertEquals("1520次下载", ((TextView) list.getChildAt(0).findViewById(R.id.tv_appnumber)).getText().toString());
		assertEquals("看房地图", ((TextView) list.getChildAt(1).findViewById(R.id.tv_appname)).getText().toString());
		Button install = list.getChildAt(1).findViewById(R.id.btn_appinstall);
		assertEquals("现在安装", install.getText().toString());
		// Reads and drops earlier toasts so the check after the click sees only the install's.
		app.toasts();
		install.performClick();
		app.idle();
		assertEquals("[开始下载，通知栏查看]", app.toasts().toString());
		// The intent for another app appears once the download has finished.
		app.until("the downloaded app", () -> !app.external.isEmpty());
		Intent open = app.external.get(0);
		assertEquals("application/vnd.android.package-archive", open.getType());
		// 5120 * 1024 = 5,242,880 bytes: the whole file reached the path the install intent points
		// at.
		assertEquals(5120 * 1024, new File(open.getData().getPath()).length());
	}

	@Test
	public void statementShowsTheRulesAndOnlyAnAgreementGoesOnToRecommend() throws Exception {
		login();
		// More than one item is needed because getItem(1), the second building, is passed on.
		app.until("the building list", () -> app.current().findViewById(R.id.lv_home) != null
				&& ((ListView) app.current().findViewById(R.id.lv_home)).getAdapter().getCount() > 1);
		HouseJJR house = (HouseJJR) ((ListView) app.current().findViewById(R.id.lv_home)).getAdapter().getItem(1);
		start(StatementActivity.class, new Intent().putExtra("house", house));
		assertTrue(app.text("tv_rule").startsWith("1. 推荐客户须在30天内带看"));
		app.click("btn_sure");
		// Without ch_rule ticked, btn_sure leaves the screen where it is.
		assertTrue(app.current() instanceof StatementActivity);
		app.click("ch_rule");
		app.click("btn_sure");
		assertTrue(app.current() instanceof ImmediatelyRecommendActivity);
		assertEquals("S1001", app.current().getIntent().getStringExtra("sid"));
		// The building passed in is now the first HouseJJR stored in the app's database.
		assertEquals("浦江华庭", DordenorApplication.getInstance().getDbUtils().findFirst(HouseJJR.class).getHousename());
	}

	@Test
	public void invitationSharesThroughTheShareSheet() {
		login();
		start(InvitationActivity.class, new Intent());
		assertEquals("邀请好友", app.text("tv_pagetitle"));
		app.toasts();
		app.click("btn_share");
		// The share goes through OnekeyShare and raises no toast.
		assertEquals("[]", app.toasts().toString());
		app.click("ib_back");
		assertTrue(app.current() instanceof com.dordenor.jjrscrm.activity.main.MainActivity);
	}
}
