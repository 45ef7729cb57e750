/*
 * Exercises the recommendation flows against the seeded server. They cover booking the viewing car
 * for a customer picked from a searched list, ticking customers to recommend to a building, and
 * recommending from an empty recommended list. They also cover recommending a customer to one of
 * the buildings left after filtering, and paging a long recommended list. Loading is asynchronous,
 * so most steps wait with app.until on a row count or the screen in front. A bare toasts() call
 * drains earlier toasts, so the next read holds only new ones.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dordenor.jjrscrm.activity.building.BuildingDetailActivity;
import com.dordenor.jjrscrm.activity.building.ContactCarActivity;
import com.dordenor.jjrscrm.activity.building.ImmediatelyRecommendActivity;
import com.dordenor.jjrscrm.activity.building.IntentionBuildingActivity;
import com.dordenor.jjrscrm.activity.customer.CustomerListActivity;
import com.dordenor.jjrscrm.activity.customer.MyRecomendCustActivity;
import com.dordenor.jjrscrm.activity.main.MainActivity;

import org.junit.Test;

/** The viewing car, recommending customers to a building, recommending a customer to buildings. */
public class RecommendTest extends AppTestBase {

	@Test
	public void viewingCarIsBookedForAPickedCustomer() {
		openBuilding(1);
		app.click("tv_contact_car");
		assertTrue(app.current() instanceof ContactCarActivity);
		assertEquals("浦江华庭", app.text("tv_describe"));
		app.click("btn_save");
		// Saving before a customer is picked is refused with a toast, and the booking screen
		// stays.
		assertEquals("[请选择客户]", app.toasts().toString());

		app.click("img_tel");
		assertTrue(app.current() instanceof CustomerListActivity);
		// Only one customer has been recommended to building 1, so the picker starts with a single
		// row.
		app.until("the customers recommended to the building", () -> app.rows("listView") == 1);
		// A search with no match must show the no-data text and clear the old rows, both from the
		// adapter and from sight under the empty panel.
		search("李");
		assertEquals(app.current().getString(R.string.no_data), app.text("err_content"));
		assertEquals("no earlier row under the panel", 0, app.rowsInSight("listView"));
		assertEquals("no earlier customer left in the list", 0, app.rows("listView"));
		search("王");
		assertEquals(1, app.rows("listView"));
		app.clickItem("listView", 1);
		assertTrue(app.current() instanceof ContactCarActivity);
		// Picking the row returns to the booking screen with the name filled in. The start address
		// is still empty, so saving is refused again.
		assertEquals("王先生", app.text("ed_name"));
		app.click("btn_save");
		assertEquals("[起点位置不能为空]", app.toasts().toString());

		app.type("ed_address", "人民广场");
		// The pickers are set directly, and month 0 is January. The label puts two spaces between
		// date and time and leaves the hour unpadded, so 2027, 0, 5 at 9:05 reads "2027-01-05
		// 9:05".
		app.click("tv_time");
		((DatePicker) app.find("datePicker1")).updateDate(2027, 0, 5);
		((TimePicker) app.find("timePicker1")).setCurrentHour(9);
		((TimePicker) app.find("timePicker1")).setCurrentMinute(5);
		app.click("complete");
		assertEquals("2027-01-05  9:05", app.text("tv_time"));
		app.click("btn_save");
		// The confirm dialog repeats the name, the start, the building as destination and the time
		// before the booking is sent.
		assertEquals("姓名：\t\t王先生\n起点：\t\t人民广场\n目标地点：浦江华庭\n接送时间：2027-01-05  9:05", app.text("tv_hint"));
		app.click("确认");
		app.until("the booking", () -> app.current() instanceof BuildingDetailActivity);
		assertEquals("[示例看房车已收到您的预约，将在稍后联系您！]", app.toasts().toString());
	}

	@Test
	public void customersTickedAreRecommendedAndTheDetailRefreshesItsFigures() {
		openBuilding(1);
		app.click("tv_recommend");
		assertTrue(app.current() instanceof ImmediatelyRecommendActivity);
		// Four customers are not yet recommended to building 1.
		app.until("the customers not yet recommended", () -> app.rows("listView") == 4);
		assertEquals("浦江华庭", app.text("tv_house"));
		// Ticking rows 1 and 2 gives a count of two. Clicking row 2 again unticks it and ticking
		// row 3 keeps the count at two, so a click toggles.
		app.clickItem("listView", 1);
		app.clickItem("listView", 2);
		assertEquals("2个", app.text("tv_num"));
		app.clickItem("listView", 2);
		app.clickItem("listView", 3);
		assertEquals("2个", app.text("tv_num"));
		app.click("tv_submit");
		// Submitting opens the recommended list with three rows: the one already there plus the
		// two ticked.
		app.until("the recommended customers", () -> app.current() instanceof MyRecomendCustActivity
				&& app.rows("listView") == 3);
		assertEquals("[推荐成功]", app.toasts().toString());
		assertTrue(app.screen().contains("tv_name: 周先生\n"));
		assertTrue(app.screen().contains("tv_name: 李女士\n"));
		assertTrue(app.screen().contains("tv_name: 王先生\n"));

		app.back();
		assertTrue(app.current() instanceof BuildingDetailActivity);
		// The detail keeps its old figure of 2 until a pull refreshes it to 4, the two just
		// recommended added.
		assertEquals("意向客户\t 2", app.text("intentioncustomer"));
		app.pullDown("swipe_container");
		app.until("the refreshed detail", () -> app.text("intentioncustomer").equals("意向客户\t 4"));
	}

	@Test
	public void emptyRecommendedListRecommendsAndComesBackRefreshed() {
		openBuilding(4);
		app.click("linear_my_recomend");
		// Building 4 has no recommended customers, so the list is empty once the loading dialog is
		// gone.
		app.until("the empty list", () -> app.dialog() == null && app.rows("listView") == 0);
		Activity recommended = app.current();
		assertEquals(recommended.getString(R.string.no_myrecomend), app.text("err_content"));
		app.click("立即推荐");
		assertTrue(app.current() instanceof ImmediatelyRecommendActivity);
		app.until("the customers", () -> app.rows("listView") == 5);
		app.toasts();
		// Submitting with nothing ticked does nothing: no toast, and the same screen stays.
		app.click("tv_submit");
		assertEquals("[]", app.toasts().toString());
		assertTrue(app.current() instanceof ImmediatelyRecommendActivity);
		app.clickItem("listView", 3);
		assertEquals("1个", app.text("tv_num"));
		// A search that empties the list also drops the tick of the row that vanished, so the
		// count falls to zero along with the rows.
		search("无此人");
		assertEquals(app.current().getString(R.string.no_data), app.text("err_content"));
		assertEquals("no earlier row under the panel", 0, app.rowsInSight("listView"));
		assertEquals("the tick went with its list", "0个 0", app.text("tv_num") + " " + app.rows("listView"));
		search("孙");
		assertEquals(1, app.rows("listView"));
		app.clickItem("listView", 1);
		assertEquals("1个", app.text("tv_num"));
		app.click("tv_submit");
		// Submitting returns to the same recommended-list instance, refreshed to show the single
		// new customer.
		app.until("the list again", () -> app.current() == recommended && app.rows("listView") == 1);
		assertEquals("[推荐成功]", app.toasts().toString());
		assertEquals("孙女士", app.text("tv_name"));
		app.back();
		assertTrue(app.current() instanceof BuildingDetailActivity);
	}

	@Test
	public void customerIsRecommendedToAFilteredBuilding() {
		login();
		app.click("rb_client");
		app.click("rbt_r");
		// The rbt_r filter leaves the two customers that have not been recommended.
		app.until("the customers not recommended", () -> app.rows("listView") == 2);
		app.click("tv_recommend");
		assertTrue(app.current() instanceof IntentionBuildingActivity);
		assertEquals("未推荐的楼盘", app.text("tv_pagetitle"));
		app.until("the buildings", () -> app.rows("listView") == 5);
		// The first area entry leaves one building. The first house-type entry keeps the default
		// label.
		app.click("tv_area");
		app.clickItem("listview", 0);
		assertEquals("浦东新区", app.text("tv_area"));
		app.until("the buildings of 浦东新区", () -> app.rows("listView") == 1);
		app.click("tv_house_type");
		app.clickItem("listview", 0);
		assertEquals("房源类型", app.text("tv_house_type"));

		app.clickItem("listView", 1);
		// Tapping a building asks to confirm by name, and confirming removes it from this
		// not-recommended list.
		assertEquals("是否将客户推荐到浦江华庭楼盘", app.text("tv_hint"));
		app.click("确认");
		app.until("the row gone", () -> app.rows("listView") == 0);
		assertEquals("[推荐成功]", app.toasts().toString());
		app.click("tv_area");
		app.clickItem("listview", 1);
		// The second area shows two buildings and the second house type leaves none. That must
		// clear the rows, not only show the no-data text.
		app.until("the buildings of 徐汇区", () -> app.rows("listView") == 2);
		app.click("tv_house_type");
		app.clickItem("listview", 1);
		app.until("the reloaded list", () -> app.dialog() == null);
		assertEquals("住宅", app.text("tv_house_type"));
		assertEquals(app.current().getString(R.string.no_data), app.text("err_content"));
		assertEquals("no earlier row under the panel", 0, app.rowsInSight("listView"));
		assertEquals("no earlier building left in the list", 0, app.rows("listView"));
		// A volume key is dispatched to check that only back closes this screen.
		app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		app.idle();
		assertTrue("a key other than back leaves the screen open", app.current() instanceof IntentionBuildingActivity);
		app.back();
		assertTrue(app.current() instanceof MainActivity);
	}

	@Test
	public void recycledRowsShowTheirOwnStatusAndAFailedLaterPageIsAskedForAgain() throws Exception {
		openBuilding(1);
		app.click("linear_my_recomend");
		app.until("the recommended customer", () -> app.rows("listView") == 1);
		// Building 1's one recommended customer shows the visited state.
		assertEquals("[已到访]", app.column("listView", "tv_state").toString());
		// A recommendation posted straight to the server appears at the top after a pull with an
		// empty status. The recycled row must not keep the visited text of the row it showed
		// before.
		post("/app/v1/customer/recommendcustomer", "sid", "S1001", "cid", "C4");
		app.pullDown("listView");
		app.until("the new recommendation", () -> app.rows("listView") == 2);
		assertEquals("[孙女士, 王先生]", app.column("listView", "tv_name").toString());
		assertEquals("a just recommended customer has no status", "[, 已到访]", app.column("listView", "tv_state").toString());
		app.back();

		// Nine more customers make the not-recommended list longer than one page, whose first page
		// holds ten rows.
		for (int i = 0; i < 9; i++) {
			post("/app/v1/customer/addcustomer", "cid", "", "name", "客户" + i, "phone", "1502222000" + i, "sex", "1",
					"housetype", "2", "budgetmin", "100", "budgetmax", "200", "area", "80");
		}
		app.click("tv_recommend");
		app.until("the first page", () -> app.rows("listView") == 10);
		for (int row = 1; row <= 10; row++) {
			app.clickItem("listView", row);
		}
		app.click("tv_submit");
		app.until("the recommended customers", () -> app.current() instanceof MyRecomendCustActivity
				&& app.rows("listView") == 10);
		// Two customers recommended earlier plus the ten ticked give 12. The first page shows 10
		// and must keep them when a later page fails, and the next drag brings the remaining two.
		failedLaterPageKeepsTheRows("listView");
		dragUp("listView", () -> app.rows("listView") >= 12);
		assertEquals("the failed page came on the next pull", 12, app.rows("listView"));
	}

	/** Searches the customer list in front with the keyboard's search key and waits for the answer. */
	private void search(String text) {
		// Sends the text with the search key, then waits until no dialog is shown, which marks the
		// answer as loaded.
		app.search("autoCompleteTextView", text);
		app.until("the search", () -> app.dialog() == null);
	}
}
