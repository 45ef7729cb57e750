/*
 * Gives every test a fresh stub server and an AppDriver bound to it: both are made before each
 * test, and the server is stopped after it. Helpers rebuild the server from an edited copy of the
 * seed. Others steer the app through the guide page and login into a tab, a building or the
 * wallet, point its API base at a dead port to mimic a lost network, and send POSTs through the
 * app's own HttpApi. Because the driver holds a server, every path that replaces the server also
 * replaces the driver.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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

	/** The seed data (stubs/server/seed.json), for a test to change and start the server anew from (restart). */
	protected static JsonObject seed() throws IOException {
		return JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
	}

	/** The server started anew from this seed, and a driver for it. */
	protected void restart(JsonObject seed) throws IOException {
		// The new server is handed the edited seed as a file path in the jjrscrm.seed property, so
		// the seed is first written to a temporary file that is deleted when the JVM exits.
		Path file = Files.createTempFile("seed", ".json");
		file.toFile().deleteOnExit();
		Files.writeString(file, seed.toString());
		// The old server is stopped before the new one starts.
		server.stop();
		System.setProperty("jjrscrm.seed", file.toString());
		try {
			server = ApiServer.start(0);
		} finally {
			// Cleared even when start throws, so later starts in this or another test are not
			// handed this seed file.
			System.clearProperty("jjrscrm.seed");
		}
		// The old driver still points at the stopped server, so a new one is built.
		app = new AppDriver(server);
	}

	/** The server started anew from the seed with `extra` more buildings in 上海 (新楼盘1...). */
	protected void serverWithMoreBuildingsInShanghai(int extra) throws Exception {
		JsonObject seed = seed();
		JsonArray buildings = seed.getAsJsonArray("buildings");
		for (int i = 1; i <= extra; i++) {
			// Each new building is a deep copy of the first, so the first stays unchanged; the
			// seed must hold at least one building. With extra = 2 the copies get sid S901 and
			// S902, houseid H901 and H902, and names 新楼盘1 and 新楼盘2.
			JsonObject b = buildings.get(0).getAsJsonObject().deepCopy();
			b.addProperty("sid", "S90" + i);
			b.addProperty("houseid", "H90" + i);
			b.addProperty("housename", "新楼盘" + i);
			buildings.add(b);
		}
		restart(seed);
	}

	/** From the app's start to MainActivity, logged in as the seed agent (13800000000 / 123456). */
	protected void login() {
		login("13800000000", "123456");
	}

	protected void login(String phone, String password) {
		openLogin();
		app.type("edtv_user", phone);
		app.type("edtv_password", password);
		// Clicks login without waiting; callers that need the main screen wait themselves, through
		// settle or until.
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
		// Binding port 0 yields a free port, and the socket closes when the try ends, so
		// connections to that port are then refused. When up is true the socket is still opened
		// but its port goes unused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("jjrscrm.api", up ? server.baseUrl() : "http://127.0.0.1:" + closed.getLocalPort());
		}
	}

	/** Drags the list up (on to its end, then a pull for the next page) until `done`, 20 times at most. */
	protected void dragUp(String listId, java.util.function.BooleanSupplier done) {
		// done is checked before every swipe, so a list that is already done is never dragged; the
		// 0.9f to 0.1f swipe is the upward drag.
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			app.swipe(listId, 0.9f, 0.1f);
			app.settleLists();
		}
	}

	/** With no network a pull-up for the next page toasts, and no failure panel covers the rows already loaded. */
	protected void failedLaterPageKeepsTheRows(String listId) throws Exception {
		network(false);
		List<String> shown = new ArrayList<>();
		// addAll returns true only when new toasts arrived, so contains is checked just then;
		// shown keeps every toast seen across all the drags.
		dragUp(listId, () -> shown.addAll(app.toasts()) && shown.contains("网络请求失败"));
		assertTrue("the failed page toasts", shown.contains("网络请求失败"));
		assertFalse("the loaded rows stay in sight", app.shows("err_result"));
		network(true);
	}

	/** As in a new process: no city chosen yet (DordenorApplication keeps it in a static field, which outlives a test). */
	@Before
	public void forgetTheCity() {
		com.dordenor.jjrscrm.application.DordenorApplication.getInstance().setCityname(null);
	}

	/** Logged in as the seed agent, on the Customers tab once it has loaded. */
	protected void openCustomers() {
		login();
		app.settle();
		app.tap("rb_client");
	}

	/** Logged in as the seed agent, on the Mine tab once it has loaded. */
	protected void openMine() {
		openMine("13800000000");
	}

	/** Logged in (password 123456), on the Mine tab once it has loaded. */
	protected void openMine(String phone) {
		login(phone, "123456");
		app.settle();
		app.tap("rb_shop");
	}

	/** Logged in, from the Mine tab into the wallet. */
	protected void openWallet(String phone) {
		openMine(phone);
		app.tap("re_money");
	}

	/** A POST through the app's own HttpApi in the session of the logged-in agent; the server must answer success. */
	protected void post(String path, String... keyValues) {
		List<NameValuePair> params = new ArrayList<>();
		// Arguments come in key, value pairs: ("id", "7") sends id=7. An odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		List<String> done = new ArrayList<>();
		new HttpApi(RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.POST).sendHttpRequest(path, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						done.add("ok");
					}

					@Override
					public void onFinish() {
						done.add("finish");
					}
				});
		// The callbacks record their order and the wait ends on onFinish. Only onSuccess followed
		// by onFinish gives [ok, finish], so any other outcome fails the assertion.
		app.until(path, () -> done.contains("finish"));
		assertEquals("[ok, finish]", done.toString());
	}
}
