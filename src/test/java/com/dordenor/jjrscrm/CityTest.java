/*
 * Drives the city chooser through AppDriver and checks the home title and house list that follow a
 * choice. The chooser is opened from the home title, a row is picked, the offline search is used,
 * and the letter bar is tried. Each test reaches the chooser through openCities, which logs in
 * only when home is not already in front. The located city comes from the system property
 * jjrscrm.location.city, which is cleared after every test.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dordenor.jjrscrm.activity.main.CityListActivity;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.main.entity.City;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Choosing the city (CityListActivity): the home title and list follow it. */
public class CityTest extends AppTestBase {
	/**
	 * This is the order the city list shows. List positions run one ahead of these indexes because
	 * position 0 is the located-city row, so 北京 at index 0 is clicked at position 1 and 广州 at
	 * index 3 at position 4.
	 */
	static final List<String> CITIES = Arrays.asList("北京", "重庆", "成都", "广州", "杭州", "南京", "苏州", "上海", "深圳",
			"天津", "武汉", "西安");

	@After
	public void locateInShanghaiAgain() {
		// Without this, a city located by one test would stay located for the next.
		System.clearProperty("jjrscrm.location.city");
	}

	@Test
	public void chosenCityTitlesHomeAndItsListFollows() {
		openCities();
		assertEquals("城市选择", app.text("tv_pagetitle"));
		assertEquals("上海", app.text("tv_localcity"));
		assertEquals(CITIES, cities("lv_city"));
		app.clickItem("lv_city", 1 + CITIES.indexOf("北京"));
		app.settleLists();
		assertTrue(app.current() instanceof MainActivity);
		assertEquals("北京", app.text("tv_pagetitle"));
		assertEquals(HomeTest.BEIJING, HomeTest.houses(app));
		openCities();
		app.clickItem("lv_city", 1 + CITIES.indexOf("广州"));
		app.settleLists();
		assertEquals("广州", app.text("tv_pagetitle"));
		assertEquals("暂无楼盘", app.text("err_content"));
		assertFalse(app.screen().contains("朝阳望京府")); // the panel takes the list's place
		assertFalse(app.screen().contains("重新加载"));
	}

	@Test
	public void searchFindsTheCitiesKeptInTheDbEvenOffline() throws Exception {
		// Opening the list once while online stores the cities that the later offline search
		// reads, even though the offline list itself comes back empty.
		openCities();
		app.back();
		network(false);
		app.click("tv_pagetitle");
		app.settleLists();
		assertEquals("[]", cities("lv_city").toString());
		app.type("edtv_citysearch", "州");
		assertEquals(Arrays.asList("广州", "杭州", "苏州"), cities("lv_citysearch"));
		network(true);
		// The search list has no located row before it, so position 2 is the third match, 苏州.
		app.clickItem("lv_citysearch", 2);
		app.settleLists();
		assertEquals("苏州", app.text("tv_pagetitle"));
	}

	@Test
	public void letterBarScrollsToItsLetterAndTheLocatedRowChoosesThatCity() {
		login();
		app.settleLists();
		System.setProperty("jjrscrm.location.city", "西安");
		openCities();
		assertEquals("西安", app.text("tv_localcity"));
		// The bar holds 28 slots (定位, 热门, then A to Z), so 9.5/28 is the middle of slot 9, which
		// is H.
		app.swipe("mllv_city", 9.5f / 28, 9.5f / 28); // the bar: 定位, 热门, A ... G, [H], ... Z
		ListView list = (ListView) app.find("lv_city");
		// 杭州 is at index 4, so the list must scroll until position 5 is its first visible row.
		assertEquals(1 + CITIES.indexOf("杭州"), list.getFirstVisiblePosition());
		assertEquals("H", app.text("tv_toast"));
		app.clickItem("lv_city", 0);
		app.settleLists();
		assertEquals("西安", app.text("tv_pagetitle"));
	}

	/** Home, then its title: the city list, loaded. */
	private void openCities() {
		if (!(app.current() instanceof MainActivity)) {
			login();
			app.settleLists();
		}
		app.click("tv_pagetitle");
		assertTrue(app.current() instanceof CityListActivity);
		app.settleLists();
	}

	/** The city names the list with this id holds, in order. */
	private List<String> cities(String listId) {
		return app.items(listId, City.class, City::getCityname);
	}
}
