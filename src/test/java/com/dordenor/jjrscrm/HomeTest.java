/*
 * Drives the home screen's building list for the located or chosen city. It covers rows that open
 * BuildingDetailActivity, paging and pull-to-refresh, the failure panel, and the prompt to switch
 * to a newly located city. It also checks the collection star against the test server's record of
 * the agent's shop. SHANGHAI and BEIJING are the seed's buildings per city, and houses is also
 * used by CityTest. startAgain replaces app with a new driver over the same server, so the saved
 * login carries over.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordenor.jjrscrm.activity.building.BuildingDetailActivity;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.application.DordenorApplication;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The city's house list, and the star that collects a building into my shop. */
public class HomeTest extends AppTestBase {
	/**
	 * There are six seed buildings; the five extra ones from serverWithMoreBuildingsInShanghai
	 * make 11, one more than a page of 10.
	 */
	static final List<String> SHANGHAI = Arrays.asList("浦江华庭", "徐汇滨江公馆", "闵行春申苑", "静安雅苑", "浦东临港新城", "徐汇商务中心");
	static final String AGENT = "13800000000";
	static final List<String> BEIJING = Arrays.asList("朝阳望京府", "海淀学府里");

	@After
	public void locateInShanghaiAgain() {
		System.clearProperty("jjrscrm.location.city");
	}

	@Test
	public void locatedCityTitlesItsListWhoseRowOpensTheBuilding() {
		home();
		assertEquals("上海", app.text("tv_pagetitle"));
		assertEquals(SHANGHAI, houses(app));
		// Position 2 is the second building, S1002, as the extras checked next show.
		app.clickItem("lv_home", 2);
		assertTrue(app.current() instanceof BuildingDetailActivity);
		HouseJJR house = (HouseJJR) app.current().getIntent().getSerializableExtra("house");
		assertEquals("S1002", house.getSid());
		assertEquals("徐汇滨江公馆", house.getHousename());
	}

	@Test
	public void aFurtherPageFollowsAFullOneAndPullingDownReloadsTheFirst() throws Exception {
		serverWithMoreBuildingsInShanghai(5);
		home();
		assertEquals(10, houses(app).size());
		failedLaterPageKeepsTheRows("lv_home"); // a failed next page is asked for again by the next pull-up
		dragUp("lv_home", () -> houses(app).size() != 10);
		assertEquals("新楼盘5", houses(app).get(10));
		assertEquals(11, houses(app).size());
		// Pulls down up to 20 times until the second page's row drops out; the reload brings back
		// only the first 10.
		for (int i = 0; i < 20 && houses(app).size() == 11; i++) {
			app.swipe("lv_home", 0.1f, 0.9f);
			app.settleLists();
		}
		assertEquals(10, houses(app).size());
	}

	@Test
	public void failedLoadShowsTheRetryPanelWhichReloads() throws Exception {
		home();
		network(false);
		app.swipe("lv_home", 0.1f, 0.9f);
		app.settleLists();
		assertEquals("网络连接失败，请检查网络后重试", app.text("err_content"));
		network(true);
		app.click("重新加载");
		app.settleLists();
		assertFalse(app.screen().contains("重新加载"));
		assertEquals(SHANGHAI, houses(app));
	}

	@Test
	public void aDifferentLocatedCityAsksToSwitch() {
		home();
		// The property is set after home has loaded, so only the restart sees 北京 located and asks
		// to switch.
		System.setProperty("jjrscrm.location.city", "北京");
		startAgain();
		app.find("是否切换到北京？");
		app.click("以后再说");
		app.settleLists();
		assertEquals("上海", app.text("tv_pagetitle"));
		assertEquals(SHANGHAI, houses(app));
		startAgain();
		app.click("马上切换");
		app.settleLists();
		assertEquals("北京", app.text("tv_pagetitle"));
		assertEquals(BEIJING, houses(app));
	}

	@Test
	public void starAddsToMyShopAndRemovesWithItsRules() throws Exception {
		home();
		View star = app.find("img_collection"); // 浦江华庭, in the seed agent's shop
		assertTrue(star.isSelected());
		app.click("img_collection");
		assertFalse(star.isSelected());
		// The server must drop S1001 from the agent's collection before the star is clicked again.
		app.until("the removal", () -> !server.collected(AGENT).contains("S1001"));
		app.click("img_collection");
		assertTrue(star.isSelected());
		app.until("the toast", () -> app.toasts().contains("楼盘已添加到您的店铺！"));
		assertTrue(server.collected(AGENT).contains("S1001"));
		// Two clicks with no idle between them: the second is refused with the toast, while the
		// first removal still goes through.
		star.performClick();
		star.performClick();
		app.idle();
		assertEquals("[亲，别点太快哟！]", app.toasts().toString());
		app.until("the removal", () -> !server.collected(AGENT).contains("S1001"));
		assertFalse(star.isSelected());
		// The server does not accept this session and refuses the add, so the star flips back with
		// no toast.
		DordenorApplication.getInstance().setSessionId("expired");
		app.click("img_collection");
		app.until("the refusal", () -> !star.isSelected());
		assertEquals("[]", app.toasts().toString());
		assertFalse(server.collected(AGENT).contains("S1001"));
		network(false); // a failed request flips the star back as a refused one does
		app.click("img_collection");
		app.until("the failure", () -> !star.isSelected());
	}

	/** Logged in, the home list loaded. */
	private void home() {
		login();
		app.settleLists();
	}

	/** The buildings the home list holds, in order. */
	static List<String> houses(AppDriver app) {
		return app.items("lv_home", HouseJJR.class, HouseJJR::getHousename);
	}

	/** The app started anew (its account saved): the guide logs in by itself into MainActivity. */
	private void startAgain() {
		app = new AppDriver(server);
		app.launch();
		app.until("the home list", () -> app.current() instanceof com.dordenor.jjrscrm.activity.main.MainActivity);
		app.until("the switch dialog", () -> app.screen().contains("是否切换"));
	}
}
