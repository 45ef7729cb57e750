/*
 * Covers the wallet's share pages against the seeded server: the shop preview and its share
 * button, and the reward share list with its list and my-shares tabs. It also covers my prizes
 * split into unreceived and received, the paging of my prizes, and an activity's detail and rule
 * pages. Web pages are checked by the last URL each WebView loaded, and lists column by column.
 * Each phone number logs into a seeded account with its own shares.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dordenor.jjrscrm.activity.money.myshare.ActNowShareActivity;
import com.dordenor.jjrscrm.activity.money.myshare.MyPrizeActivity;
import com.dordenor.jjrscrm.activity.money.myshare.PrizeShareActivity;
import com.dordenor.jjrscrm.activity.money.myshare.ShareRuleActivity;
import com.dordenor.jjrscrm.activity.money.myshare.ShareShopActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

/** From the wallet: share my shop, the share-for-reward activities, my prizes, an activity's detail and rules. */
public class ShareTest extends AppTestBase {

	/**
	 * Reads the last URL the named WebView loaded through its Robolectric shadow, which needs the
	 * view to be a WebView.
	 */
	private String url(String webViewId) {
		return shadowOf((WebView) app.find(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void shareShopShowsMyShopPageAndShares() {
		openWallet("13800000000");
		app.click("tv_shareshop");
		assertTrue(app.current() instanceof ShareShopActivity);
		assertEquals("个人店铺预览", app.text("tv_pagetitle"));
		// The shop URL carries the account's mark code and style=1.
		assertEquals("http://api.agentapp.example/agent/html/SharingShop.html?markcode=ZJJ001&style=1",
				url("wv_share_shop"));
		app.click("add_btn");
		assertEquals("[分享成功]", app.toasts().toString());
	}

	@Test
	public void shareShopWithoutItsInfoAsksForItBeforeSharing() throws Exception {
		openWallet("13800000000");
		// The network is off only while the screen opens, so the shop info is missing. The first
		// tap, with the network back, shows no toast; only the second one shares.
		network(false);
		app.click("tv_shareshop");
		network(true);
		app.click("add_btn");
		assertEquals("[]", app.toasts().toString());
		app.click("add_btn");
		assertEquals("[分享成功]", app.toasts().toString());
	}

	@Test
	public void sharingAnActivityPutsItUnderMySharesAndPrizesListByState() {
		openWallet("13900000001");
		app.tap("tv_rewardshare");
		assertTrue(app.current() instanceof PrizeShareActivity);
		assertEquals(Arrays.asList("浦江华庭", "徐汇滨江公馆", "浦东临港新城"), app.column("lv_prize_share", "tv_share_house_name"));
		assertEquals(Arrays.asList("分享满50次浏览送50元", "分享即送话费20元", "分享送购物卡100元"),
				app.column("lv_prize_share", "tv_prize"));
		app.tap("我的分享");
		assertEquals(Arrays.asList("浦江华庭"), app.column("lv_prize_share", "tv_share_house_name"));
		app.tap("分享列表");
		// Sharing row 2 adds its building to my shares, which then lists two, with view counts of
		// 23 and 0.
		app.clickInRow("lv_prize_share", 2, "tv_share");
		assertEquals("[分享成功]", app.toasts().toString());
		app.tap("我的分享");
		assertEquals(Arrays.asList("浦江华庭", "徐汇滨江公馆"), app.column("lv_prize_share", "tv_share_house_name"));
		assertEquals(Arrays.asList("23", "0"), app.column("lv_prize_share", "tv_look"));
		// my prizes: none received yet, both shares not received
		app.tap("tv_more");
		assertTrue(app.current() instanceof MyPrizeActivity);
		assertEquals("暂无奖品", app.text("err_content"));
		// Neither share has been received, so the default view shows no prizes and the unreceived
		// tab holds both. The received tab must not keep the rows of the other tab.
		app.tap("未领取");
		assertEquals(Arrays.asList("浦江华庭", "徐汇滨江公馆"), app.column("lv_draw", "tv_share_house_name"));
		app.tap("已领取");
		assertEquals("no row of the other tab", 0, app.rows("lv_draw"));
	}

	@Test
	public void anEmptyTabHoldsNoRowAndMyPrizesReloadAfterAFailure() throws Exception {
		openWallet("13900000002");
		app.tap("tv_rewardshare");
		app.tap("我的分享");
		// This account has no shares, so the my-shares tab shows its empty text and no row from
		// the list tab.
		assertEquals("您还没有分享记录", app.text("err_content"));
		assertEquals("no row of the other tab to tap", 0, app.rows("lv_prize_share"));
		network(false);
		app.tap("tv_more");
		assertEquals("网络连接失败，请检查网络后重试", app.text("err_content"));
		network(true);
		app.tap("err_btn");
		assertEquals("暂无奖品", app.text("err_content"));
	}

	@Test
	public void aFailedLaterPageOfMyPrizesKeepsTheLoadedRowsAndComesAtTheNextPull() throws Exception {
		JsonObject seed = seed();
		JsonArray shares = seed.getAsJsonArray("shares");
		// Ten copies of the third seeded share give eleven unreceived entries: a page of ten, and
		// one more that comes only after a failed later page.
		for (int i = 0; i < 10; i++) {
			shares.add(shares.get(2).deepCopy()); // 13900000001's share, not received
		}
		restart(seed);
		openWallet("13900000001");
		app.tap("tv_rewardshare");
		app.tap("tv_more");
		app.tap("未领取");
		assertEquals(10, app.rows("lv_draw"));
		failedLaterPageKeepsTheRows("lv_draw");
		dragUp("lv_draw", () -> app.rows("lv_draw") > 10);
		assertEquals(11, app.rows("lv_draw"));
	}

	@Test
	public void activityDetailSharesShowsItsRulesAndRefusesWhenExpired() {
		openWallet("13800000000");
		app.tap("tv_rewardshare");
		app.clickItem("lv_prize_share", 2);
		assertTrue(app.current() instanceof ActNowShareActivity);
		// The detail and rule pages each load a URL with the activity id A2 and style=1.
		assertEquals("http://api.crm.example/scrm/html/share-detail.html?id=A2&style=1", url("wv_share_details"));
		app.click("tv_act_now_share");
		assertEquals("[分享成功]", app.toasts().toString());
		app.click("规则");
		assertTrue(app.current() instanceof ShareRuleActivity);
		assertEquals("http://api.scrm.example/scrm/html/share-rule.html?style=1&id=A2", url("wv_share_rule"));
		app.click("ib_back");
		// Back twice returns to the share list, where my shares now lists three buildings in this
		// order.
		app.tap("ib_back");
		app.tap("我的分享");
		assertEquals(Arrays.asList("浦江华庭", "浦东临港新城", "徐汇滨江公馆"),
				app.column("lv_prize_share", "tv_share_house_name"));
		// an activity past its date: its detail can't be shared
		app.tap("分享列表");
		// The third row's activity is past its date, so the share button shows the expired text
		// and is disabled.
		app.tapItem("lv_prize_share", 3);
		assertEquals("该活动已过期", app.text("tv_act_now_share"));
		assertFalse(app.find("tv_act_now_share").isEnabled());
	}
}
