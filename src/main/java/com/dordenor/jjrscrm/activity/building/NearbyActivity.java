/*
 * Shows a map centred on one building and marks places of a chosen category around it. initData
 * reads the building name and a "longitude,latitude" string from the intent, centres the map and
 * creates the POI search. setListener and processLogic use the map, search and location made
 * there, so they must run after it. Each tab in the radio group starts an asynchronous nearby
 * search, and onGetPoiResult later redraws the map with the building marker plus one marker per
 * result. Tapping a marker toasts its title, and the map view and search follow the activity's
 * pause, resume and destroy.
 */
package com.dordenor.jjrscrm.activity.building;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.view.indicator.UnderlineIndicator;

import java.util.List;

/**
* @Description :地图周边
*/
public class NearbyActivity extends BaseActivity implements OnGetPoiSearchResultListener{
	// 标题栏
	private ImageView ib_back;
	private TextView tv_my_pitch,tv_pagetitle;
	private BitmapDescriptor bitmapDescriptor;
	private PoiSearch mPoiSearch;
	/**
	 * Centre of every nearby search and position of the building marker; it is set once in
	 * initData and never changed.
	 */
	private LatLng latLng; 
	private String Hname;
	
	private MapView nearbyMv;
	private BaiduMap mBaiduMap;
	private RadioGroup nearbyRg;
	private UnderlineIndicator nearbyUi;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_nearby);
	}

	@Override
	protected void findAllViewById() {
		ib_back = (ImageView) findViewById(R.id.ib_back);
		tv_my_pitch = (TextView) findViewById(R.id.tv_next);
		tv_pagetitle = (TextView) findViewById(R.id.tv_pagetitle);
		
		nearbyMv = (MapView) findViewById(R.id.mv_nearby);
		nearbyRg = (RadioGroup) findViewById(R.id.rg_nearby);
		nearbyUi = (UnderlineIndicator) findViewById(R.id.ui_nearby);
	}

	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);
		bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.overlay_building_point); 
		Intent intent = getIntent();
		Hname = intent.getStringExtra("name");
		tv_pagetitle.setText(Hname+"地理周边");
		// The "local" extra must hold at least two comma-separated numbers with longitude first:
		// "116.40,39.91" gives lon 116.40 and lat 39.91, and LatLng takes them the other way
		// round, latitude first.
		String[] local = intent.getStringExtra("local").split(",");
		double lon = Double.parseDouble(local[0]);
		double lat =Double.parseDouble(local[1]);
		latLng = new LatLng(lat,lon);
		//初始化地图
		mBaiduMap=nearbyMv.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 15f);
		mBaiduMap.setMapStatus(msu);
		//底部提示条改变
		nearbyUi.setPageCount(8);
		nearbyUi.setCurrentItem(0);
		//初始化POI搜索
		mPoiSearch = PoiSearch.newInstance();
	    mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		nearbyRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every case runs the same 2000-radius search around latLng and differs only in
				// indicator index and keyword; results arrive later through onGetPoiResult, not
				// here.
				switch (checkedId) {
				// 交通
				case R.id.rb_trafic:
					nearbyUi.setCurrentItem(0);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("公交站"));
					break;
				// 医院
				case R.id.rb_hospital:
					nearbyUi.setCurrentItem(1);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("医院"));
					break;
				// 学校
				case R.id.rb_school:
					nearbyUi.setCurrentItem(2);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("学校"));
					break;
				// 银行
				case R.id.rb_bank:
					nearbyUi.setCurrentItem(3);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("银行"));
					break;
				// 餐饮
				case R.id.rb_catering:
					nearbyUi.setCurrentItem(4);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("餐饮"));
					break;
				// 超市
				case R.id.rb_supermarket:
					nearbyUi.setCurrentItem(5);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("超市"));
					break;
				// 公园
				case R.id.rb_park:
					nearbyUi.setCurrentItem(6);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("公园"));
					break;
				// 娱乐
				case R.id.rb_entertainment:
					nearbyUi.setCurrentItem(7);
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.radius(2000)
							.keyword("娱乐"));
					break;
				}
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(marker!=null){
					// The title is the building name for the centre marker and the place name for
					// result markers, as set in createPoint and createSearchResult.
					Toast.makeText(context, marker.getTitle(),  Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}
	
	

	/**
	 * Runs the first search with the bus-stop keyword, so the opening map matches indicator index
	 * 0 chosen in initData.
	 */
	@Override
	protected void processLogic() {
		//初始化之后根据位置关键字搜索设置标记
		mPoiSearch.searchNearby(new PoiNearbySearchOption()
		.location(latLng)
		.radius(2000)
		.keyword("公交站"));
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onPause() {
		nearbyMv.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		nearbyMv.onResume();
		super.onResume();
	}
	
	/**
	 * Releases the search created in initData together with the map view, before handing on to
	 * super.
	 */
	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		nearbyMv.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}
	

	@Override
	public void onGetPoiResult(PoiResult result) {
		System.out.println("搜索反馈");
		// A null result or RESULT_NOT_FOUND returns early and leaves the previous category's
		// markers on the map; any error other than NO_ERROR also falls through with no change.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			System.out.println("检索结果数量："+result.getAllPoi().size());
			// Clearing removes the previous category's markers, including the building marker,
			// which is why createPoint is added back before the new results.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(createPoint());
			List<PoiInfo> poiInfos=result.getAllPoi();
			for(PoiInfo poiInfo:poiInfos){
				mBaiduMap.addOverlay(createSearchResult(poiInfo));
			}
			return;
		}
	}
	
	/**
	 * Marker for the building itself, placed at latLng and titled with Hname so a tap on it toasts
	 * the building name.
	 */
	private MarkerOptions createPoint() {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.overlay_building_point2);
		return new MarkerOptions().position(latLng).icon(bitmapDescriptor).perspective(false).zIndex(7).title(Hname);
	}
	private MarkerOptions createSearchResult(PoiInfo poiInfo) {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.location);
		return new MarkerOptions().position(poiInfo.location).icon(bitmapDescriptor).perspective(false).zIndex(7).title(poiInfo.name);
	}

}
