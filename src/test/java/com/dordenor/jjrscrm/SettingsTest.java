/*
 * Drives the settings and Mine pages: clearing the image cache, checking for an update and
 * installing the downloaded file, the about page, logging out, changing and resetting the
 * password, and the invite and help web pages. The cache tests count files in
 * Constants.IMG_CACHE_PATH, so they first wait until building images have been written there. The
 * server double lets a test raise the latest version or read the last SMS code sent to a phone.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.shopping.AboutActivity;
import com.dordenor.jjrscrm.activity.shopping.InviteFriendsActivity;
import com.dordenor.jjrscrm.activity.shopping.SystemSetActivity;
import com.dordenor.jjrscrm.activity.shopping.account.UpdatePasswordActivity;
import com.dordenor.jjrscrm.activity.user.LoginActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.entity.User;
import com.dordenor.jjrscrm.utils.Constants;

import org.junit.Test;

import java.io.File;
import java.util.Locale;

/** Settings, account safety, the invite and help pages. */
public class SettingsTest extends AppTestBase {

	/**
	 * Shared entry for the account tests: opens Mine, then settings, and checks that the settings
	 * screen is in front.
	 */
	private void openSettings() {
		openMine();
		app.click("tv_setting");
		assertTrue(app.current() instanceof SystemSetActivity);
	}

	/**
	 * Counts only names made of 32 lowercase hex digits. It returns 0 when the directory is
	 * missing, because listFiles then gives null.
	 */
	private static int cachedImages() {
		File[] files = new File(Constants.IMG_CACHE_PATH).listFiles((dir, name) -> name.matches("[0-9a-f]{32}"));
		return files == null ? 0 : files.length;
	}

	@Test
	public void settingsClearTheCacheCheckForUpdatesShowAboutAndLogOut() throws Exception {
		login();
		app.until("the building images in the cache", () -> cachedImages() > 0);
		app.click("rb_shop");
		app.settle();
		app.click("tv_setting");
		// The cache size is shown in megabytes with an M suffix. Clearing must delete every
		// counted file, show 0M and toast the freed total.
		assertTrue(app.text("tv_clearCache").endsWith("M"));
		app.click("tv_clearCache");
		assertEquals("是否清除所有缓存？", app.text("tv_hint"));
		app.click("清除");
		assertEquals(0, cachedImages());
		assertEquals("0M", app.text("tv_clearCache"));
		assertTrue(app.toasts().get(0).startsWith("清除缓存成功,共计"));

		app.click("tv_update");
		app.until("the answer", () -> app.dialog() != null);
		assertEquals("已为最新版本", app.text("tv_hint"));
		app.click("确定");
		// Raising the server's latest version to 1.1 turns the same check into an offer to update.
		server.setLatestVersion("1.1", "经纪人1.1", false);
		app.click("tv_update");
		app.until("the answer", () -> app.dialog() != null);
		assertEquals("当前应用有新版本: 经纪人1.1", app.text("tv_hint"));
		app.click("立即更新");
		assertEquals("[开始下载，通知栏查看]", app.toasts().toString());
		// The install intent is recorded in app.external instead of being started. It must view an
		// APK file whose length is 204800 bytes.
		app.until("the downloaded update", () -> !app.external.isEmpty());
		Intent install = app.external.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(204800, new File(install.getData().getPath()).length());

		app.click("tv_introduce");
		assertTrue(app.current() instanceof AboutActivity);
		WebView about = app.current().findViewById(R.id.wv_share_shop);
		assertEquals("http://api.agentapp.example/agent/html/aboutus.html", shadowOf(about).getLastLoadedUrl());
		app.back();

		// Kept before logout so the test can check that the main screen is finishing once login is
		// in front and the stored user is deleted.
		MainActivity main = MainActivity.instance;
		app.click("btn_exitAccout");
		assertTrue(app.current() instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertNull(DordenorApplication.getInstance().getDbUtils().findFirst(User.class));
	}

	@Test
	public void settingsShowTheSizeOfAMissingCacheInACommaLocaleAndCreateNothing() throws Exception {
		openMine();
		app.until("the building images in the cache", () -> cachedImages() > 0);
		// Files are deleted first because File.delete fails on a directory that is not empty.
		File cache = new File(Constants.IMG_CACHE_PATH);
		for (File f : cache.listFiles()) {
			assertTrue(f.delete());
		}
		assertTrue(cache.delete());
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet the size must read 0.0M. The locale
		// is restored in finally even if the click throws, and opening settings must not recreate
		// the directory.
		Locale.setDefault(Locale.GERMANY);
		try {
			app.click("tv_setting");
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("0.0M", app.text("tv_clearCache"));
		assertFalse(cache.exists());
	}

	@Test
	public void changePasswordRefusesAWrongOldOneThenLoginTakesTheNewOne() {
		openSettings();
		app.click("tv_security");
		app.click("tv_update_password");
		assertTrue(app.current() instanceof UpdatePasswordActivity);
		app.type("edtv_oldpassword", "111111");
		app.type("edtv_newpassword", "654321");
		// Mismatched new passwords are refused on the device. After that the wrong old password
		// 111111 gets a failure toast and the screen stays.
		app.type("edtv_renewpassword", "654322");
		app.click("tv_update_commit");
		assertEquals("[两次新密码不一致]", app.toasts().toString());
		app.type("edtv_renewpassword", "654321");
		app.tap("tv_update_commit");
		assertEquals("[修改失败]", app.toasts().toString());
		assertTrue(app.current() instanceof UpdatePasswordActivity);

		// With the right old password the change succeeds and login opens with the phone filled
		// in. From then on only the new password logs in.
		app.type("edtv_oldpassword", "123456");
		app.click("tv_update_commit");
		app.until("the login screen", () -> app.current() instanceof LoginActivity);
		assertEquals("[修改成功，请重新登录]", app.toasts().toString());
		assertEquals("13800000000", app.text("edtv_user"));
		app.type("edtv_password", "123456");
		app.click("btn_login");
		assertEquals("[账号或密码错误]", app.toasts().toString());
		app.type("edtv_password", "654321");
		app.click("btn_login");
		app.until("the main screen", () -> app.current() instanceof MainActivity);
	}

	@Test
	public void resetPasswordFromAccountSafetyFillsAndLocksTheAccount() {
		openSettings();
		app.click("tv_security");
		app.click("tv_reset_password");
		assertEquals("重置密码", app.text("tv_pagetitle"));
		assertEquals("13800000000", app.text("edtv_account"));
		// The account field holds the logged-in phone and is disabled. Asking for a code must make
		// the server record one for that number.
		assertFalse(app.find("edtv_account").isEnabled());
		app.click("tv_getcode");
		app.until("the SMS", () -> server.lastCode("13800000000") != null);
	}

	@Test
	public void invitePagesShowTheirTitleAndPage() {
		openMine();
		String[][] pages = { { "tv_invite", "邀请好友", "http://api.agentapp.example/agent/html/yaoqing_friend.html" },
				{ "tv_help", "使用帮助", "http://api.agentapp.example/agent/html/Help.html" } };
		// Each row holds the Mine item id, the expected title and the URL. Both items open
		// InviteFriendsActivity.
		for (String[] page : pages) {
			app.click(page[0]);
			assertTrue(app.current() instanceof InviteFriendsActivity);
			assertEquals(page[1], app.text("tv_pagetitle"));
			WebView web = app.current().findViewById(R.id.wv_share_shop);
			assertEquals(page[2], shadowOf(web).getLastLoadedUrl());
			app.back();
		}
	}
}
