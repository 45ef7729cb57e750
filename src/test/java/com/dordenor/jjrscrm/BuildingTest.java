/*
 * Each test logs in and opens a building from the home list with openBuilding. It then checks the
 * detail's text against the seed and follows the detail's links into the photos, rules, news,
 * house types, nearby map and driving route. Maps are read by searching the front activity's view
 * tree for its MapView and listing that map's markers; web pages are read from the URL that the
 * Robolectric WebView shadow last loaded. The slide show's life is followed by counting threads
 * whose stacks pass through ScheduledThreadPoolExecutor, so those counts are only compared with
 * each other within one test.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dordenor.jjrscrm.activity.building.BuildingDetailActivity;
import com.dordenor.jjrscrm.activity.building.BuildingRuleActicity;
import com.dordenor.jjrscrm.activity.building.DrivePathActivity;
import com.dordenor.jjrscrm.activity.building.DynamicDetailActivity;
import com.dordenor.jjrscrm.activity.building.NearbyActivity;
import com.dordenor.jjrscrm.activity.building.ShowTuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A building's detail from its home row, its photos, map, route, news, rules and sharing. */
public class BuildingTest extends AppTestBase {

	@Test
	public void detailShowsTheBuildingOfItsHomeRowAndItsTabs() {
		openBuilding(1);
		assertEquals("[浦东新区]浦江华庭", app.text("tv_address"));
		// tv_index is the photo counter, current over total: the first of three photos.
		assertEquals("1/3", app.text("tv_index"));
		assertEquals("推荐成交可得2.0%,带看可得200元", app.text("pricenew"));
		assertEquals("合作经纪人\t\t2", app.text("brokernum"));
		assertEquals("意向客户\t 2", app.text("intentioncustomer"));
		assertEquals("1 人", app.text("customernum"));
		assertEquals("58000 元/㎡", app.text("averageprive"));
		assertEquals("是", app.text("tv_yqdk"));
		assertEquals("认购即减2万", app.text("tv_stth"));
		assertEquals("2026-05-01至2097-12-31", app.text("tv_hzsj"));
		assertEquals("带看客户保护有效期为30天\n客户成交前保护有效期为90天", app.text("tv_bhq"));
		assertEquals("浦江华庭二期加推", app.text("tv_stnew_title"));
		// House types arrive after the detail text, so the test waits for two rows before reading
		// the first category button.
		app.until("the house types", () -> houseTypes() == 2);
		RadioButton category = (RadioButton) ((RadioGroup) app.find("rg_housetype")).getChildAt(0);
		assertEquals("住宅", category.getText().toString());
		assertTrue(category.isChecked());
		List<Marker> markers = markers();
		assertEquals(1, markers.size());
		// Coordinates are compared to within 1e-4 degrees.
		assertEquals(31.2156, markers.get(0).getPosition().latitude, 1e-4);
		assertEquals(121.5512, markers.get(0).getPosition().longitude, 1e-4);

		app.click("housesellingpoint");
		assertEquals("地铁7号线旁，世纪公园步行十分钟，精装交付。", app.text("tv_content"));
		// The selling point and the activity rule share one panel: picking one shows its view and
		// hides the other's.
		assertEquals(View.GONE, app.current().findViewById(R.id.linear_rule).getVisibility());
		app.click("activityrule");
		assertEquals(View.GONE, app.current().findViewById(R.id.tv_content).getVisibility());
		assertEquals(View.VISIBLE, app.current().findViewById(R.id.linear_rule).getVisibility());
	}

	@Test
	public void buildingWithoutPhotosTypesOrNewsShowsPlaceholders() {
		openBuilding(4);
		assertEquals("[静安区]静安雅苑", app.text("tv_address"));
		assertEquals("1/1", app.text("tv_index"));
		assertEquals("待定 元/㎡", app.text("averageprive"));
		assertEquals("   暂无最新动态", app.text("tv_stnew_title"));
		assertEquals(View.GONE, app.current().findViewById(R.id.linear_housetype).getVisibility());
		assertEquals(View.GONE, app.current().findViewById(R.id.llyt_trends_detail).getVisibility());
		((ViewPager) app.find("vp_picture")).getChildAt(0).performClick();
		app.idle();
		assertTrue(app.current() instanceof BuildingDetailActivity);
		app.click("tv_trends");
		// The news screen shows its empty message once the loading dialog is gone.
		app.until("the empty news list", () -> app.dialog() == null);
		assertEquals(app.current().getString(R.string.no_triend), app.text("err_content"));
	}

	@Test
	public void photoOpensTheFullScreenPhotos() {
		openBuilding(1);
		ViewPager pager = (ViewPager) app.find("vp_picture");
		pager.getChildAt(0).performClick();
		app.idle();
		assertTrue(app.current() instanceof ShowTuActivity);
		app.until("the photos", () -> app.text("tv_index").equals("1/3"));
		assertEquals("[浦东新区]浦江华庭", app.text("tv_address"));
		((ViewPager) app.find("viewPager")).setCurrentItem(1);
		app.idle();
		// Moving the full-screen pager to index 1 turns the counter to 2/3.
		assertEquals("2/3", app.text("tv_index"));
		app.back();
		assertTrue(app.current() instanceof BuildingDetailActivity);
	}

	@Test
	public void rulesNewsAndHouseTypePages() {
		openBuilding(1);
		app.click("linear_rule");
		assertTrue(app.current() instanceof BuildingRuleActicity);
		app.until("the rule text", () -> app.dialog() == null);
		assertEquals("合作规则", app.text("tv_pagetitle"));
		assertTrue(app.text("tv_content").startsWith("1. 推荐客户须在30天内带看，带看奖励200元。\n2."));
		app.back();

		app.click("tv_trends");
		app.until("the news list", () -> app.rows("listView") == 2);
		assertEquals("最新动态", app.text("tv_pagetitle"));
		app.clickItem("listView", 2);
		// Row 2 of the news list opens news N1, while the detail's own news link further down
		// opens N2.
		assertEquals("http://api.mobile.example/app/html/news.html?id=N1&style=1", loadedUrl("动态详情"));
		app.back();
		// Two backs: from the page to the news list, then from the list to the detail.
		app.back();
		app.click("llyt_trends_detail");
		assertEquals("http://api.mobile.example/app/html/news.html?id=N2&style=1", loadedUrl("动态详情"));
		app.back();
		app.until("the house types", () -> houseTypes() == 2);
		app.clickItem("hlv_housetype", 1);
		assertEquals("http://api.scrmagent.example/scrmagent/html/ApartmentDetail.html?ShowTitle=0&ID=T10012&style=1",
				loadedUrl("户型详情"));
		app.back();

		// Read first, so that the check after the next step sees only the toasts that step raises.
		app.toasts();
		// Started with a type but with nothing to show, the page toasts 数据错误 and closes, leaving
		// the detail in front.
		app.current().startActivity(new Intent(app.current(), DynamicDetailActivity.class).putExtra("type", "动态详情"));
		app.idle();
		assertEquals("[数据错误]", app.toasts().toString());
		assertTrue(app.current() instanceof BuildingDetailActivity);
	}

	@Test
	public void nearbyShowsTheBuildingAndThePlacesOfEachCategory() {
		openBuilding(1);
		app.click("llyt_mapclick");
		assertTrue(app.current() instanceof NearbyActivity);
		assertEquals("浦江华庭地理周边", app.text("tv_pagetitle"));
		// The building's own marker comes first, then three places of the checked category; bus
		// stops show before any category is picked.
		assertEquals("[浦江华庭, 公交站1, 公交站2, 公交站3]", titles(markers()));
		assertEquals(31.2156, markers().get(0).getPosition().latitude, 1e-4);
		app.click("rb_hospital");
		assertEquals("[浦江华庭, 医院1, 医院2, 医院3]", titles(markers()));
		app.click("rb_park");
		assertEquals("[浦江华庭, 公园1, 公园2, 公园3]", titles(markers()));
	}

	@Test
	public void drivePathShowsTheRouteAndItsStepsOrNotFound() {
		openBuilding(1);
		app.click("llyt_showpath");
		assertTrue(app.current() instanceof DrivePathActivity);
		assertEquals("自驾路线：我的位置——浦江华庭", app.text("tv_drivepath"));
		// The first marker has no title; after it come the start, the two steps and the end.
		assertEquals("[null, 起点, 第1步, 第2步, 终点]", titles(markers()));
		app.click("tv_drivepath");
		assertEquals("线路详情", app.text("tv_pagetitle"));
		String steps = app.screen();
		// The route's two steps, 2628 m and then 2629 m east, join the start coordinates to the
		// building's coordinates.
		assertTrue(steps, steps.contains("tv_step: 从起点(31.23000, 121.47000)出发，向东行驶2628米\n"));
		assertTrue(steps, steps.contains("tv_step: 继续向东行驶2629米，到达终点(31.21560, 121.55120)\n"));
		app.back();
		app.back();
		assertTrue(app.current() instanceof BuildingDetailActivity);

		// These properties put the starting point on the building's own coordinates, the ones
		// asserted for its marker, and the route search then toasts that nothing was found. They
		// are cleared in finally so that no other test starts from there.
		System.setProperty("jjrscrm.location.lat", "31.2156");
		System.setProperty("jjrscrm.location.lng", "121.5512");
		try {
			app.toasts();
			app.click("llyt_showpath");
			assertEquals("[抱歉，未找到结果]", app.toasts().toString());
		} finally {
			System.clearProperty("jjrscrm.location.lat");
			System.clearProperty("jjrscrm.location.lng");
		}
	}

	@Test
	public void shareOfTheBuildingIsReported() {
		openBuilding(1);
		app.toasts();
		app.click("推盘");
		assertEquals("[分享成功]", app.toasts().toString());
	}

	@Test
	public void detailWithoutItsBuildingClosesAndTheSlideShowEndsWithItsPictures() {
		// Created with no building in its intent, the detail finishes at once; destroy releases
		// the controller's activity.
		ActivityController<BuildingDetailActivity> bare = Robolectric.buildActivity(BuildingDetailActivity.class).create();
		assertTrue(bare.get().isFinishing());
		bare.destroy();

		openBuilding(1);
		// After a pull-down refresh the count comes back to this value, so the refresh replaced
		// the slide show instead of adding a second one; leaving the detail then ends it, which
		// makes one fewer.
		long shows = slideShows();
		app.pullDown("swipe_container");
		app.until("one slide show over the refreshed pictures", () -> app.dialog() == null && slideShows() == shows);
		app.back();
		app.until("the slide show's end", () -> slideShows() == shows - 1);
	}

	/** The threads of scheduled executors: the detail's slide show runs on one. */
	private static long slideShows() {
		// Counts every live thread whose stack mentions that class, whatever started it, which is
		// why callers compare counts before and after a step instead of relying on the absolute
		// value.
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.toString(stack).contains("ScheduledThreadPoolExecutor")).count();
	}

	private int houseTypes() {
		// The number of house types in the horizontal list's adapter, used to wait for them to
		// load.
		return ((android.widget.AdapterView<?>) app.current().findViewById(R.id.hlv_housetype)).getAdapter().getCount();
	}

	/** The WebView page of the DynamicDetailActivity in front, with this title. */
	private String loadedUrl(String title) {
		assertTrue(app.current() instanceof DynamicDetailActivity);
		assertEquals(title, app.text("tv_pagetitle"));
		// The URL the WebView shadow last loaded, not the text the page shows.
		return shadowOf((WebView) app.find("wv_body")).getLastLoadedUrl();
	}

	/** The markers on the map of the screen in front. */
	private List<Marker> markers() {
		// Throws NullPointerException when the screen has no MapView, since mapView then returns
		// null.
		return mapView(app.current().getWindow().getDecorView()).getMap().getMarkers();
	}

	private static MapView mapView(View view) {
		// Searches the view tree depth-first and returns the first MapView it finds, or null when
		// there is none.
		if (view instanceof MapView) {
			return (MapView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			MapView found = mapView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String titles(List<Marker> markers) {
		List<String> titles = new ArrayList<>();
		for (Marker marker : markers) {
			titles.add(marker.getTitle());
		}
		// Joined in the List.toString form, for example [浦江华庭, 公交站1]; a marker without a title
		// appears as null.
		return titles.toString();
	}
}
