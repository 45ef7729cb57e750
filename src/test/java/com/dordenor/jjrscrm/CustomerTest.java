/*
 * Drives the Customers tab against the test server. It covers the recommended and not-recommended
 * lists, the status filter dialog, paging and the failure panel, and the customer detail with its
 * dial, message and recommend actions. Tests seed extra data by posting straight to the server API
 * before opening the tab, so the lists read what was posted. The filter helper stores the dialog's
 * entries in radioEntries for the test to assert. Positions given to tapItem on listView run one
 * ahead of the rowTexts indexes: position 3 opens the customer at row text 2.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.RadioButton;

import com.dordenor.jjrscrm.activity.building.ContactCarActivity;
import com.dordenor.jjrscrm.activity.building.IntentionBuildingActivity;
import com.dordenor.jjrscrm.activity.customer.CustomerDetailsActivity;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.main.NoticeListActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The Customers tab (lists, filter, pages, panels, messages) and the customer's detail. */
public class CustomerTest extends AppTestBase {

	@Test
	public void customersTabListsRecommendedByMonthAndNotRecommended() {
		openCustomers();
		// The recommended list mixes month headings in with customer rows, newest month first.
		String recommended = "[2026年12月, 李女士 13611110002 已认购 徐汇滨江公馆 2026-12-11, 王先生 13611110001 已到访 浦江华庭 2026-12-03, "
				+ "2026年08月, 赵先生 13611110003 已结佣 浦东临港新城 2026-08-01]";
		assertEquals(recommended, app.rowTexts("listView").toString());
		app.waitFor("tv_messagenumber");
		assertEquals("2", app.text("tv_messagenumber"));
		app.tap("iv_message");
		assertTrue(app.current() instanceof NoticeListActivity);
		assertEquals(2, app.current().getIntent().getIntExtra("mtype", 0));
		// Returning from the notice list must clear the unread badge.
		app.tapBack();
		assertFalse(app.shows("tv_messagenumber"));
		app.tap("rbt_r");
		assertEquals("[周先生 13611110005 推荐 其他 0-500万 2026-12-12, 孙女士 13611110004 推荐 1居 50-100万 50㎡ 2026-12-10]",
				app.rowTexts("listView").toString());
		RadioButton left = (RadioButton) app.find("rbt_l"), right = (RadioButton) app.find("rbt_r");
		// Both clicks come before settle, so the second one arrives while the first tab's list is
		// still loading.
		left.performClick();
		right.performClick(); // while the recommended list loads: refused, its tab stays checked
		app.settle();
		assertTrue(left.isChecked());
		assertEquals(recommended, app.rowTexts("listView").toString());
	}

	@Test
	public void recommendFromARowOpensIntentionBuildingAndTheListReloadsAfter() {
		openCustomers();
		app.tap("rbt_r");
		app.tap("tv_recommend");
		assertTrue(app.current() instanceof IntentionBuildingActivity);
		assertEquals("C5", app.current().getIntent().getStringExtra("cid"));
		assertEquals(1, app.current().getIntent().getIntExtra("wtj", 0));
		app.tapItem("listView", 1);
		app.tap("确认");
		assertEquals("[推荐成功]", app.toasts().toString());
		app.tapBack();
		assertTrue(app.current() instanceof MainActivity);
		// Recommending C5 moves it out of this tab, which leaves one not-recommended customer.
		app.until("the list to reload", () -> app.rows("listView") == 1);
		assertEquals("[孙女士 13611110004 推荐 1居 50-100万 50㎡ 2026-12-10]", app.rowTexts("listView").toString());
	}

	@Test
	public void filterDialogFollowsTheStatusOfEachPositionAndShowsTheEmptyPanels() {
		login();
		app.settle();
		recommend("C4,C5", "S1003");
		app.tap("rb_client");
		// The posted recommendations carry the current day, so the expected heading is built from
		// the clock: characters 0 to 4 give the year and 5 to 7 give the month of the yyyy年MM月
		// heading.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<String> rows = app.rowTexts("listView");
		assertEquals("[" + today.substring(0, 4) + "年" + today.substring(5, 7) + "月, 孙女士 13611110004 其它 闵行春申苑 " + today
				+ ", 周先生 13611110005 其它 闵行春申苑 " + today + "]", rows.subList(0, 3).toString());
		assertEquals("[李女士 13611110002 已认购 徐汇滨江公馆 2026-12-11, 王先生 13611110001 已到访 浦江华庭 2026-12-03, "
				+ "2026年08月, 赵先生 13611110003 已结佣 浦东临港新城 2026-08-01]", rows.subList(rows.size() - 4, rows.size()).toString());
		// Filter positions follow radioEntries: 2 is 已到访, 4 is 已认购, 6 is 已结佣, 3 is 已排号 (which
		// matches nobody) and 0 is 全部.
		filter(2);
		assertEquals("[2026年12月, 王先生 13611110001 已到访 浦江华庭 2026-12-03]", app.rowTexts("listView").toString());
		assertEquals("[全部, 已带看, 已到访, 已排号, 已认购, 已签约, 已结佣]", radioEntries.toString());
		filter(4);
		assertEquals("[2026年12月, 李女士 13611110002 已认购 徐汇滨江公馆 2026-12-11]", app.rowTexts("listView").toString());
		filter(6);
		assertEquals("[2026年08月, 赵先生 13611110003 已结佣 浦东临港新城 2026-08-01]", app.rowTexts("listView").toString());
		filter(3);
		assertEquals("暂无已推荐的客户", app.text("err_content"));
		// The empty-result panel has no retry button, unlike the network failure panel.
		assertFalse(app.shows("err_btn"));
		filter(0);
		assertFalse(app.shows("err_result"));
		assertEquals(7, app.rows("listView"));
		app.tap("rbt_r");
		assertEquals("暂无未推荐的客户", app.text("err_content"));
	}

	@Test
	public void pagesAndTheFailurePanelWithItsRetry() throws Exception {
		login();
		app.settle();
		// Nine new customers plus the two seed not-recommended ones make 11, so the first page
		// shows 10 and the next page brings the 11th.
		for (int i = 0; i < 9; i++) {
			post("/app/v1/customer/addcustomer", "cid", "", "name", "客户" + i, "phone", "1502222000" + i, "sex", "1",
					"housetype", "2", "budgetmin", "100", "budgetmax", "200", "area", "80");
		}
		app.tap("rb_client");
		network(false);
		// With the network off, this tab switch makes the first load fail into the panel, and
		// err_btn retries that load.
		app.tap("rbt_r");
		assertEquals("网络连接失败，请检查网络后重试", app.text("err_content"));
		network(true);
		app.tap("err_btn");
		assertFalse(app.shows("err_result"));
		assertEquals(10, app.rows("listView"));

		network(false);
		scrollToEnd("listView");
		// A failed later page only shows a toast; the 10 rows already loaded stay.
		app.until("the toast", () -> app.toasts().contains("网络请求失败"));
		assertEquals(10, app.rows("listView"));
		network(true);
		dragUp("listView", () -> app.rows("listView") != 10); // the failed page is asked for again
		assertEquals(11, app.rows("listView"));
		// Row index 10 is the older seed customer, which comes after the nine posted ones.
		assertTrue(app.rowTexts("listView").get(10).startsWith("孙女士"));
	}

	@Test
	public void detailShowsFiguresProgressAndLogAndStartsItsActions() {
		openCustomers();
		// Position 3 is the second customer under the first month heading.
		app.tapItem("listView", 3);
		assertTrue(app.current() instanceof CustomerDetailsActivity);
		assertEquals("王先生 男 13611110001 200-300万；2居室；90㎡ 剩余可推次数：2次 继续推荐",
				app.text("tv_name") + " " + app.text("tv_sex") + " " + app.text("tv_phone") + " " + app.text("tv_describe")
						+ " " + app.text("tv_leftrecomend") + " " + app.text("tv_recommend"));
		assertEquals("[楼盘信息（1） 浦江华庭 联系看房车 推荐 带看 成交 结佣 跟进记录]", app.rowTexts("listview").toString());
		assertTrue(app.find("iv_step2").isSelected());
		assertFalse(app.find("iv_step3").isSelected());
		app.tapItem("listview", 0);
		assertEquals("已到访   2026-12-03 已带看   2026-10-15 已推荐   2026-10-08", app.textsIn("linear_updates"));

		app.tap("img_tel");
		// lastExternal reports the last intent sent outside the app as its action, a space, then
		// its data Uri.
		assertEquals(Intent.ACTION_DIAL + " tel:13611110001", app.lastExternal());
		app.tap("img_message");
		assertEquals(Intent.ACTION_SENDTO + " smsto:13611110001", app.lastExternal());
		// liner_jjrtel dials the fixed service line, not the customer's number.
		app.tap("liner_jjrtel");
		assertEquals(Intent.ACTION_DIAL + " tel:400-820-8820", app.lastExternal());

		app.tap("tv_recommend");
		assertTrue(app.current() instanceof IntentionBuildingActivity);
		assertEquals("C1 1", app.current().getIntent().getStringExtra("cid") + " " + app.current().getIntent().getIntExtra("wtj", 0));
		app.tapBack();
		app.tap("tv_look");
		assertTrue(app.current() instanceof ContactCarActivity);
		Intent car = app.current().getIntent();
		assertEquals("王先生 C1 S1001 H1001 浦江华庭", car.getStringExtra("cname") + " " + car.getStringExtra("cid") + " "
				+ car.getStringExtra("sid") + " " + car.getStringExtra("hid") + " " + car.getStringExtra("hname"));
	}

	@Test
	public void detailDisablesWhatExpiredOrRanOutAndLeavesTheRestOfARecommendationAlone() throws Exception {
		login();
		app.settle();
		// One more recommendation of C2 uses up its remaining count, so its detail shows 0 left.
		recommend("C2", "S1004");
		app.tap("rb_client");
		app.tapItem("listView", 2); // 李女士: three recommendations, none left
		assertEquals("剩余可推次数：0次", app.text("tv_leftrecomend"));
		assertFalse(app.find("tv_recommend").isEnabled());
		app.tap("tv_recommend");
		// A tap on the disabled button leaves the detail in front.
		assertTrue(app.current() instanceof CustomerDetailsActivity);
		app.tapBack();
		app.tapItem("listView", 5); // 赵先生: settled at a building whose activity ended
		assertEquals("[楼盘信息（1） 浦东临港新城\t(已过期) 联系看房车 推荐 带看 成交 结佣 跟进记录]", app.rowTexts("listview").toString());
		assertFalse(app.find("tv_look").isEnabled());
		assertFalse(app.find("iv_step4").isEnabled());
		app.tap("tv_look");
		assertTrue(app.current() instanceof CustomerDetailsActivity);
		app.tapBack();
		app.tap("rbt_r");
		app.tapItem("listView", 2); // 孙女士: not recommended yet
		assertEquals("推荐楼盘", app.text("tv_recommend"));
		assertFalse(app.shows("tv_leftrecomend"));
		app.tapBack();

		network(false);
		// With the network off, opening a detail fails with only a toast.
		app.tapItem("listView", 1);
		assertEquals("[网络访问失败]", app.toasts().toString());
	}

	/** The recommended tab's filter: the popup's 筛选客户, then the dialog's entry at pos. */
	private void filter(int pos) {
		app.tap("iv_more");
		app.tap("筛选客户");
		assertEquals("已推荐客户", app.text("tv_radiotitle"));
		// The entries are kept so the caller can check the dialog's choices after the tap closes
		// it.
		radioEntries = app.rowTexts("lv_radio");
		app.tapItem("lv_radio", pos);
	}

	private List<String> radioEntries;

	/**
	 * cids may join several ids with commas, which recommends them all to one building in a single
	 * call.
	 */
	private void recommend(String cids, String sid) {
		post("/app/v1/customer/recommendcustomer", "sid", sid, "cid", cids);
	}

	/** Scrolls the list to its last row as a fling of the user does. */
	private void scrollToEnd(String listId) {
		AbsListView list = (AbsListView) app.find(listId);
		// getCount() - 1 is the last adapter position; idle lets the scroll and any page load it
		// starts run.
		list.smoothScrollToPosition(list.getCount() - 1);
		app.idle();
	}
}
