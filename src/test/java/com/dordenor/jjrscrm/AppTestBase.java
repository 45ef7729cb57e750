package com.dordenor.jjrscrm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** Each test: the replacement server on a free port, and the app driven from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;
	protected AppDriver app;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		app = new AppDriver(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** From the app's start to MainActivity, logged in as the seed agent (13800000000 / 123456). */
	protected void login() {
		login("13800000000", "123456");
	}

	protected void login(String phone, String password) {
		openLogin();
		app.type("edtv_user", phone);
		app.type("edtv_password", password);
		app.click("btn_login");
	}

	/** First start of this version: the guide page, whose button calls donglistener.showLog(), opens the login screen. */
	protected void openLogin() {
		app.launch();
		app.js("donglistener", "showLog");
	}

	/** Logged in, taps row `row` of the home list (row 1 is the first building) and waits for the building's detail. */
	protected void openBuilding(int row) {
		login();
		app.until("the home list", () -> app.rows("lv_home") > 0);
		app.clickItem("lv_home", row);
		app.until("the building's detail", () -> app.dialog() == null
				&& ((android.widget.TextView) app.current().findViewById(R.id.tv_index)).length() > 0);
	}

	/** Points the app at a closed port, so that each request fails as with no network (false), or back at the server. */
	protected void network(boolean up) throws java.io.IOException {
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("jjrscrm.api", up ? server.baseUrl() : "http://127.0.0.1:" + closed.getLocalPort());
		}
	}

	/** As in a new process: no city chosen yet (DordenorApplication keeps it in a static field, which outlives a test). */
	@Before
	public void forgetTheCity() {
		com.dordenor.jjrscrm.application.DordenorApplication.getInstance().setCityname(null);
	}
}
