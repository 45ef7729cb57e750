/*
 * Drives the wallet screens reached from the Mine tab: balance and gross, the bound card or the
 * bind screen, income records and transfer history, and withdrawal of ticked records. It also
 * covers card binding with its sms code, the leaderboard, and distribution buildings with their
 * area and type filters. Agent 13800000000 has a card and records; 13900000001 has neither.
 * serverWithMoreRecords restarts the server on an extended seed so that later pages exist. toasts
 * waits for a toast from an action that answers asynchronously.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dordenor.jjrscrm.activity.money.DistributionUnitsActivity;
import com.dordenor.jjrscrm.activity.money.LeaderboardActivity;
import com.dordenor.jjrscrm.activity.money.MoneyActivity;
import com.dordenor.jjrscrm.activity.money.MyAccountActivity;
import com.dordenor.jjrscrm.activity.money.MyAccountSetActivity;
import com.dordenor.jjrscrm.activity.money.OverageActivity;
import com.dordenor.jjrscrm.activity.money.ToMoneyRecordActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallet, income records and transfer history, withdrawal, the bank card, leaderboard, distribution buildings. */
public class MoneyTest extends AppTestBase {

	/** The toasts, once one has shown. */
	private String toasts() {
		List<String> shown = new ArrayList<>();
		// Toasts are gathered into shown across polls; addAll is true on the poll that adds some,
		// and !isEmpty keeps the wait ended after that.
		app.until("a toast", () -> shown.addAll(app.toasts()) || !shown.isEmpty());
		return shown.toString();
	}

	/** The server again, its seed with ten more withdrawable incomes of 13800000000 (0.1, 0.2, 0.1, ...) and ten more transfers. */
	private void serverWithMoreRecords() throws Exception {
		JsonObject seed = seed();
		JsonArray incomes = seed.getAsJsonArray("incomes"), transfers = seed.getAsJsonArray("transfers");
		for (int i = 1; i <= 10; i++) {
			// Each extra income copies the seed's third income, keeping its owner and state, with
			// a new id from J1 to J10.
			JsonObject income = incomes.get(2).getAsJsonObject().deepCopy();
			income.addProperty("incomeid", "J" + i);
			// Odd ids get 0.1 and even ones 0.2: J1 is 0.1, J2 is 0.2, J3 is 0.1.
			income.addProperty("commission", i % 2 == 1 ? 0.1 : 0.2);
			incomes.add(income);
			// Ten copies of the first transfer push the history past one page.
			transfers.add(transfers.get(0).deepCopy());
		}
		restart(seed);
	}

	@Test
	public void walletShowsBalanceAndGrossAndTheBoundCard() {
		openWallet("13800000000");
		assertTrue(app.current() instanceof MoneyActivity);
		assertEquals("500.00", app.text("tv_overage").trim());
		assertEquals("18650.00", app.text("tv_incomenumber").trim());
		app.tap("tv_myaccount");
		assertTrue(app.current() instanceof MyAccountActivity);
		assertEquals("中国工商银行", app.text("tv_username"));
		assertEquals("尾号:1234  张经纪", app.text("tv_bankname"));
	}

	@Test
	public void withoutACardMyAccountAndWithdrawalLeadToTheBindScreen() {
		openWallet("13900000001");
		app.tap("tv_myaccount");
		assertTrue(app.current() instanceof MyAccountSetActivity);
		assertEquals("请选择银行", app.text("tv_selectbank"));
		assertEquals("李经纪", app.text("edtv_bankname"));
		app.click("ib_back");
		app.tap("linear_account");
		OverageActivity overage = (OverageActivity) app.current();
		app.click("tv_tomoney");
		app.waitFor("tv_bank");
		assertEquals("您还没有添加银行卡，\n请先添加银行卡", app.text("tv_bank"));
		app.click("添加我的账户");
		assertTrue(app.current() instanceof MyAccountSetActivity);
		assertTrue(overage.isFinishing());
	}

	@Test
	public void incomeRecordsAndTransferHistory() {
		openWallet("13800000000");
		app.tap("linear_account");
		assertEquals("账户余额", app.text("tv_pagetitle"));
		assertEquals("500.00", app.text("tv_overage"));
		// The seed has four income records for this agent, two of them not yet transferred.
		assertEquals(Arrays.asList("王先生", "李女士", "赵先生", "赵先生"), app.column("lv_income_detail", "user_name"));
		assertEquals(Arrays.asList("未转账", "未转账", "已转账", "已转账"), app.column("lv_income_detail", "type"));
		assertEquals(Arrays.asList("带看佣金", "带看佣金", "成交佣金", "带看佣金"),
				app.column("lv_income_detail", "tv_clientname"));
		assertEquals("200.00", app.text("tv_commission").trim());
		app.tap("转账记录");
		assertTrue(app.current() instanceof ToMoneyRecordActivity);
		assertEquals(Arrays.asList("18150.00"), app.column("lv_list", "money"));
		assertEquals("尾号1234   2026-08-10 10:00", app.text("tv_banknum"));
		assertEquals("已转账", app.text("state"));
	}

	@Test
	public void withdrawalMovesTheTickedRecordsToInTransfer() {
		openWallet("13800000000");
		app.tap("linear_account");
		app.tap("tv_tomoney");
		assertEquals("余额转出", app.text("tv_pagetitle"));
		assertEquals(Arrays.asList("浦江华庭", "徐汇滨江公馆"), app.column("lv_tomoney", "house_name"));
		// With nothing ticked, the button only shows a toast.
		app.click("tv_tomoneybtn");
		assertEquals("[请选择要提现的账单]", app.toasts().toString());
		app.clickInRow("lv_tomoney", 1, "ch_money");
		app.clickInRow("lv_tomoney", 2, "ch_money");
		// Rows 1 and 2 together give 500.0 and unticking row 1 leaves 300.0, so row 1 is 200 and
		// row 2 is 300.
		assertEquals("500.0", app.text("tv_amount"));
		app.clickInRow("lv_tomoney", 1, "ch_money");
		assertEquals("300.0", app.text("tv_amount"));
		app.click("tv_tomoneybtn");
		assertEquals("[转账成功]", toasts());
		app.waitFor("tv_bank");
		assertEquals("我们将尽快处理，请留意您的账户。\n如有疑问请联系经纪人客服！", app.text("tv_bank"));
		app.click("确认");
		// back on the records, reloaded: the withdrawn one is in transfer
		assertTrue(app.current() instanceof OverageActivity);
		// The withdrawn record turns 转账中, and the history gains a 300.00 line ahead of 18150.00.
		app.until("the records reloaded", () -> Arrays.asList("未转账", "转账中", "已转账", "已转账")
				.equals(app.column("lv_income_detail", "type")));
		app.tap("转账记录");
		assertEquals(Arrays.asList("300.00", "18150.00"), app.column("lv_list", "money"));
		assertEquals(Arrays.asList("转账中", "已转账"), app.column("lv_list", "state"));
		app.click("ib_back");
		app.tap("tv_tomoney");
		// Only the untouched record can still be withdrawn.
		assertEquals(Arrays.asList("浦江华庭"), app.column("lv_tomoney", "house_name"));
		// the wallet, opened again, counts the record in transfer out of the balance
		app.click("ib_back");
		app.click("ib_back");
		app.click("ib_back");
		app.tap("re_money");
		// 500.00 less the 300.00 in transfer leaves 200.00, while the gross of 18650.00 stays the
		// same.
		assertEquals("200.00", app.text("tv_overage").trim());
		assertEquals("18650.00", app.text("tv_incomenumber").trim());
	}

	@Test
	public void bindingACardChecksTheFieldsThenShowsTheNewCard() {
		openWallet("13900000001");
		app.tap("tv_myaccount");
		// The checks run in order (bank, then number, then match), and each click reports only the
		// first failure.
		app.click("tv_okbtn");
		assertEquals("[请选择银行名称]", app.toasts().toString());
		app.click("tv_selectbank");
		app.waitFor("lv_radio");
		assertEquals("所属银行", app.text("tv_radiotitle"));
		app.clickItem("lv_radio", 1);
		assertEquals("中国建设银行", app.text("tv_selectbank"));
		app.type("edtv_banknum", "6227000011112222");
		app.click("tv_okbtn");
		// The first number is filled but the repeated one is still empty.
		assertEquals("[银行卡号不能为空]", app.toasts().toString());
		app.type("edtv_bankrenum", "6227000011113333");
		app.click("tv_okbtn");
		assertEquals("[两次卡号不一致]", app.toasts().toString());
		app.click("tv_getcode");
		app.waitFor("tv_toast");
		assertNotNull(server.lastCode("13900000001"));
		// "0" differs from the code the server sent, so the confirm step is refused.
		app.type("edtv_code", "0");
		app.type("edtv_bankrenum", "6227000011112222");
		app.click("tv_okbtn");
		assertEquals("李经纪", app.text("tv_name"));
		assertEquals("6227000011112222", app.text("tv_num"));
		// a code other than the one sent is refused; the one sent binds the card
		app.click("btn_confirm");
		// After the refusal two windows remain: the screen and the confirm dialog, which
		// btn_cancel then closes.
		app.until("the refusal", () -> app.windows().size() == 2);
		assertTrue(app.current() instanceof MyAccountSetActivity);
		app.click("btn_cancel");
		// The last code the server made for this phone is the one it accepts.
		app.type("edtv_code", server.lastCode("13900000001"));
		app.click("tv_okbtn");
		app.click("btn_confirm");
		assertEquals("[银行卡绑定成功]", toasts());
		assertTrue(app.current() instanceof MoneyActivity);
		app.tap("tv_myaccount");
		assertEquals("中国建设银行", app.text("tv_username"));
		assertEquals("尾号:2222  李经纪", app.text("tv_bankname"));
		// 编辑: a number the server refuses keeps the screen; a good one comes back to the card shown
		app.click("编辑");
		assertEquals("中国建设银行", app.text("tv_selectbank"));
		// A five-digit number passes the screen's own checks, but the server refuses it and no
		// toast shows.
		app.type("edtv_banknum", "12345");
		app.type("edtv_bankrenum", "12345");
		app.click("tv_okbtn");
		app.click("btn_confirm");
		app.until("the refusal", () -> app.windows().size() == 2);
		assertTrue(app.current() instanceof MyAccountSetActivity);
		assertEquals("[]", app.toasts().toString());
		app.click("btn_cancel");
		app.type("edtv_banknum", "6222000099995678");
		app.type("edtv_bankrenum", "6222000099995678");
		app.click("tv_okbtn");
		app.click("btn_confirm");
		app.until("the card shown", () -> app.current() instanceof MyAccountActivity);
		assertEquals("尾号:5678  李经纪", app.text("tv_bankname"));
	}

	@Test
	public void leaderboardRanksAgentsByRecommendationsAndByViewings() {
		openMine("13800000000");
		app.tap("tv_shape");
		assertTrue(app.current() instanceof LeaderboardActivity);
		// Agents are ranked by recommended customers, 4, 1 and 1; the 带看 tab ranks by viewings and
		// lists only two.
		assertEquals(Arrays.asList("张经纪", "李经纪", "匿名"), app.column("lv_leaderboard", "name"));
		assertEquals(Arrays.asList("推荐有效客户：4人", "推荐有效客户：1人", "推荐有效客户：1人"),
				app.column("lv_leaderboard", "tuijian"));
		app.tap("带看楼盘");
		assertEquals(Arrays.asList("张经纪", "李经纪"), app.column("lv_leaderboard", "name"));
		assertEquals(Arrays.asList("带看客户：4人/次", "带看客户：1人/次"), app.column("lv_leaderboard", "tuijian"));
	}

	@Test
	public void distributionBuildingsAreAddedToAndRemovedFromMyShopAndFiltered() {
		openWallet("13800000000");
		app.tap("tv_building");
		assertTrue(app.current() instanceof DistributionUnitsActivity);
		assertEquals(Arrays.asList("浦江华庭", "徐汇滨江公馆", "闵行春申苑", "浦东临港新城", "徐汇商务中心"),
				app.column("listView", "tv_title"));
		assertFalse(app.rowView("listView", 3, "ch_collect").isSelected());
		// Position 3 is a building not yet in the shop, so the tap adds it and a toast confirms.
		app.clickItem("listView", 3);
		assertEquals("[楼盘已添加到您的店铺!]", toasts());
		assertTrue(app.rowView("listView", 1, "ch_collect").isSelected());
		// Position 1 is already collected, so the tap removes it without a toast.
		app.clickItem("listView", 1);
		assertEquals("[]", app.toasts().toString());
		// filtered, the list comes again from the server, which kept both changes
		app.click("tv_area");
		app.waitFor("listview");
		app.tapItem("listview", 2);
		assertEquals("闵行区", app.text("tv_area"));
		assertEquals(Arrays.asList("闵行春申苑"), app.column("listView", "tv_title"));
		assertTrue(app.rowView("listView", 1, "ch_collect").isSelected());
		app.click("tv_area");
		app.waitFor("listview");
		app.tapItem("listview", 0);
		assertEquals(Arrays.asList("浦江华庭", "浦东临港新城"), app.column("listView", "tv_title"));
		assertFalse(app.rowView("listView", 1, "ch_collect").isSelected());
		app.click("tv_house_type");
		app.waitFor("listview");
		app.tapItem("listview", 4);
		assertEquals("写字楼", app.text("tv_house_type"));
		assertEquals("暂无楼盘", app.text("err_content"));
		// The empty panel must not cover rows left from the earlier filter, and the list must hold
		// none.
		assertEquals("no earlier row under the panel", 0, app.rowsInSight("listView"));
		assertEquals("nor held", 0, app.rows("listView"));
		app.click("tv_area");
		app.waitFor("listview");
		app.tapItem("listview", 1);
		assertEquals(Arrays.asList("徐汇商务中心"), app.column("listView", "tv_title"));
	}

	@Test
	public void aFailedLaterPageOfDistributionBuildingsKeepsTheLoadedRows() throws Exception {
		// Five distribution buildings plus six more make 11: a first page of 10, then one more.
		serverWithMoreBuildingsInShanghai(6);
		openWallet("13800000000");
		app.tap("tv_building");
		failedLaterPageKeepsTheRows("listView");
		dragUp("listView", () -> app.rows("listView") > 10);
		assertEquals(11, app.rows("listView"));
	}

	@Test
	public void ticksSumToTheCentAndStayOnTheirRowsAndAFailedPageComesAtTheNextPull() throws Exception {
		serverWithMoreRecords();
		openWallet("13800000000");
		app.tap("linear_account");
		failedLaterPageKeepsTheRows("lv_income_detail");
		app.tap("tv_tomoney");
		app.clickInRow("lv_tomoney", 2, "ch_money");
		app.clickInRow("lv_tomoney", 3, "ch_money");
		// These rows hold 0.1 and 0.2; a plain double sum would give 0.30000000000000004, but the
		// screen must show 0.3.
		assertEquals("0.3", app.text("tv_amount"));
		failedLaterPageKeepsTheRows("lv_tomoney");
		// The two seed withdrawable records plus ten new ones make 12.
		dragUp("lv_tomoney", () -> app.rows("lv_tomoney") == 12);
		ListView list = (ListView) app.find("lv_tomoney");
		// Ticks belong to records, not to row views, so recycled rows must come up unticked while
		// the total keeps 0.3.
		assertTrue("the ticked rows scrolled away", list.getFirstVisiblePosition() > 3);
		for (int i = 0; i < list.getChildCount(); i++) {
			View box = list.getChildAt(i).findViewById(R.id.ch_money);
			assertFalse("a recycled row shows no earlier tick", box != null && ((CheckBox) box).isChecked());
		}
		assertEquals("0.3", app.text("tv_amount"));
		app.click("ib_back");
		app.tap("转账记录");
		failedLaterPageKeepsTheRows("lv_list");
		// The seed's one transfer plus ten copies make 11, one more than the first page.
		dragUp("lv_list", () -> app.rows("lv_list") > 10);
		assertEquals(11, app.rows("lv_list"));
	}
}
