package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** What the customer tests share: the rows of a list, a tap on a shown row, requests in the agent's session. */
public abstract class CustomerTestBase extends AppTestBase {

	/** From the app's start to the Customers tab, logged in as the seed agent. */
	protected void openCustomers() {
		login();
		settle();
		tap("rb_client");
	}

	/** A tap, then the wait until the screen's loading dialog is gone. */
	protected void tap(String textOrId) {
		app.click(textOrId);
		settle();
	}

	protected void tapItem(String listId, int position) {
		app.clickItem(listId, position);
		settle();
	}

	protected void back() {
		app.back();
		settle();
	}

	protected void settle() {
		app.until("the screen to load", () -> app.dialog() == null || app.dialog().findViewById(R.id.tv_toast) == null);
	}

	protected boolean shows(String textOrId) {
		try {
			return app.find(textOrId) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** Taps the shown row at position (header rows counted), as a finger does. */
	protected void tapRow(String listId, int position) {
		AdapterView<?> list = (AdapterView<?>) app.find(listId);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		settle();
	}

	/** A request through the app's own HttpApi in the session of the logged-in agent. */
	protected void post(String path, String... keyValues) {
		List<NameValuePair> params = new ArrayList<>();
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
		app.until(path, () -> done.contains("finish"));
		assertEquals("[ok, finish]", done.toString());
	}

	protected void recommend(String cids, String sid) {
		post("/app/v1/customer/recommendcustomer", "sid", sid, "cid", cids);
	}

	/** An address nothing listens on: requests to it fail as with no network. */
	protected static String deadAddress() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected String lastExternal() {
		Intent intent = app.external.get(app.external.size() - 1);
		return intent.getAction() + " " + intent.getData();
	}

	/** Scrolls the list to its last row as a fling of the user does. */
	protected void scrollToEnd(String listId) {
		AbsListView list = (AbsListView) app.find(listId);
		list.smoothScrollToPosition(list.getCount() - 1);
		app.idle();
	}

	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString().trim();
	}

	/** Helpers: the texts of each row of a list (its header and footer rows left out). */
	protected List<String> rows(String listId) {
		AdapterView<?> list = (AdapterView<?>) app.find(listId);
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder text = new StringBuilder();
			texts(adapter.getView(i, null, (ViewGroup) list), text);
			out.add(text.toString().trim());
		}
		return out;
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				out.append(text).append(' ');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
