/*
 * Tests the update check that a later start runs from the guide screen, and the auto-login that
 * follows it. server.setLatestVersion offers a version; its last argument forces it, as the forced
 * tests show. restart() builds a new AppDriver on the same server and data, like a tap on the
 * icon, and restartToThePrompt() also waits until the screen lists the confirm button. Covered are
 * the download with its notification and install intent, a failed download after the server stops,
 * a skipped version, and a forced update that can only be left by ending the process.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Process;

import com.dordenor.jjrscrm.activity.GuidePagesActivity;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The update check and the auto-login of a later start; LoginActivity's own update check. */
public class UpdateTest extends AppTestBase {

	/** Starts the app again, as a tap on its icon after it was closed, on the same server and data. */
	private AppDriver restart() {
		AppDriver again = new AppDriver(server);
		again.launch();
		return again;
	}

	/** Starts the app again and waits for its update prompt. */
	private AppDriver restartToThePrompt() {
		AppDriver again = restart();
		// Matches the screen text "btn_confirm: 立即更新", so a prompt with another id or label would
		// time out here.
		again.until("the update prompt", () -> again.screen().contains("btn_confirm: 立即更新"));
		return again;
	}

	@Test
	public void laterStartWithASavedAccountLogsInByItself() {
		login();
		AppDriver second = new AppDriver(server);
		Activity guide = second.launch();
		second.until("the main screen", () -> second.current() instanceof MainActivity);
		// the guide's checking and login dialogs are closed, none left on the finished guide
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The cast assumes each dialog's context wraps its activity; any dialog still showing
			// on the finished guide fails the test.
			assertFalse(dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == guide);
		}
	}

	@Test
	public void updatePromptDownloadsTheFileWithANotificationThenLogsIn() throws Exception {
		login();
		// false: the prompt can be skipped, and its cancel button reads 下次再说.
		server.setLatestVersion("1.1", "经纪人1.1", false);
		AppDriver second = restartToThePrompt();
		assertEquals("当前应用有新版本: 经纪人1.1", second.text("tv_hint"));
		assertEquals("下次再说", second.text("btn_cancel"));
		second.click("立即更新");
		assertEquals("开始下载，通知栏查看", second.toasts().get(0));
		second.until("the install intent", () -> !second.external.isEmpty());
		Intent install = second.external.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file name is the version name 经纪人1.1 plus ".app", in Constants.APP_CACHE_PATH.
		File file = new File(Constants.APP_CACHE_PATH, "经纪人1.1.app");
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		// The saved file must equal, byte for byte, what the server serves at /files/jjrscrm.apk.
		byte[] served = new URL(server.baseUrl() + "/files/jjrscrm.apk").openStream().readAllBytes();
		assertTrue(Arrays.equals(served, Files.readAllBytes(file.toPath())));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		List<Notification> shown = notifications.getAllNotifications();
		// Exactly one notification, at progress 100 with the file name; it is then removed and
		// login goes on to the main screen.
		assertEquals(1, shown.size());
		assertEquals("下载完成", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("经纪人1.1.app", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(100, shown.get(0).extras.getInt(Notification.EXTRA_PROGRESS));
		second.until("the notification removed", () -> notifications.getAllNotifications().isEmpty());
		second.until("the main screen", () -> second.current() instanceof MainActivity);
	}

	@Test
	public void aForcedDownloadClosesItsDialogAndAFailedOneSaysSo() {
		login();
		server.setLatestVersion("1.1", "经纪人1.1", true);
		AppDriver second = restartToThePrompt();
		second.click("立即更新");
		second.until("the install intent", () -> !second.external.isEmpty());
		// In a forced update the prompt is closed once the download ends.
		assertNull(second.dialog());
		// started again, the download fails with the network gone: the user is told, no dialog or notification stays
		AppDriver third = restartToThePrompt();
		// Stopped after the prompt appears, so the check has succeeded but the download fails.
		server.stop();
		third.click("立即更新");
		third.until("the failure told", () -> third.toasts().contains("下载失败"));
		// Neither the prompt nor the download notification remains after the failure.
		assertNull(third.dialog());
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		third.until("the notification removed", () -> notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void aSkippedVersionIsNotPromptedAgain() {
		server.setLatestVersion("1.1", "经纪人1.1", false);
		// Nobody logged in before, so this start has no saved account and LoginActivity runs its
		// own check.
		openLogin();
		// LoginActivity checks by itself on a start without a saved account
		assertEquals("当前应用有新版本: 经纪人1.1", app.text("tv_hint"));
		app.click("下次再说");
		app.type("edtv_user", "13800000000");
		app.type("edtv_password", "123456");
		app.click("btn_login");
		assertTrue(app.current() instanceof MainActivity);
		// 1.1 was skipped, so this start goes straight to the main screen with no prompt.
		AppDriver second = restart();
		second.until("the main screen", () -> second.current() instanceof MainActivity);
		// a newer version than the skipped one is prompted again
		server.setLatestVersion("1.2", "经纪人1.2", false);
		AppDriver third = restartToThePrompt();
		assertEquals("当前应用有新版本: 经纪人1.2", third.text("tv_hint"));
		third.click("下次再说");
		third.until("the main screen", () -> third.current() instanceof MainActivity);
	}

	@Test
	public void aForcedUpdateCannotBeSkippedOnlyLeft() {
		login();
		server.setLatestVersion("1.1", "经纪人1.1", true);
		AppDriver second = restartToThePrompt();
		assertEquals("退出应用", second.text("btn_cancel"));
		// Back does not close a forced prompt; it stays, still offering 退出应用.
		second.back();
		assertTrue(second.screen().contains("btn_cancel: 退出应用"));
		Activity guide = second.current();
		assertTrue(guide instanceof GuidePagesActivity);
		// Clears earlier kills so wasKilled reflects only this click.
		ShadowProcess.clearKilledProcesses();
		second.click("退出应用");
		assertTrue(guide.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(second.current() instanceof MainActivity);
	}
}
