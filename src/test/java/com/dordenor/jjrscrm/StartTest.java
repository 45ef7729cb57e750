/*
 * Checks the launch path. On a first start the guide's WebView loads the bundled index.html, and
 * the page's donglistener.showLog() call opens login and finishes the guide. On a later start with
 * no saved account the WebView stays hidden and login opens by itself. Login with the password
 * left empty is refused with a toast.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dordenor.jjrscrm.activity.user.LoginActivity;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The start path, and the login's first rule: a login with an empty field. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsTheGuideWhoseButtonOpensLogin() throws Exception {
		Activity guide = app.launch();
		WebView web = guide.findViewById(R.id.webview);
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
		// Reading the asset ties the js call below to what the page really calls, not only to the
		// loaded URL.
		try (InputStream page = guide.getAssets().open("index.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("donglistener.showLog()"));
		}
		app.js("donglistener", "showLog");
		assertTrue(app.current() instanceof LoginActivity);
		// Waits because the guide may finish after login is already current.
		app.until("the guide page finished", guide::isFinishing);
	}

	@Test
	public void laterStartWithNoSavedAccountGoesToLogin() {
		// The first start only reaches login, so nobody is logged in when the second driver starts
		// on the same server.
		openLogin();
		AppDriver second = new AppDriver(server);
		Activity guide = second.launch();
		assertEquals(View.GONE, guide.findViewById(R.id.webview).getVisibility());
		second.until("the login screen", () -> second.current() instanceof LoginActivity);
		second.until("the guide page finished", guide::isFinishing);
	}

	@Test
	public void loginWithAnEmptyFieldIsRefused() {
		openLogin();
		// Only the user is typed; the password field stays empty.
		app.type("edtv_user", "13800000000");
		app.click("btn_login");
		assertEquals("[用户名密码不能为空]", app.toasts().toString());
		assertTrue(app.current() instanceof LoginActivity);
	}
}
