/*
 * Shows a driving route from the device's current location to a property whose name and
 * "longitude,latitude" string arrive as intent extras. The map is centred on the property and
 * marked there, and a location client reports the device position. On the first fix, a driving
 * route search starts and location updates stop. The result is drawn on the map, and its steps
 * fill a list shown in a full-screen dialog when the route label is tapped. isFirstLoc links the
 * location callback and onResume so that only one search ever starts.
 */
package com.dordenor.jjrscrm.activity.building;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.building.adpater.DrivePathAdapter;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自驾路线界面
 */
public class DrivePathActivity extends BaseActivity implements OnGetRoutePlanResultListener{

	private ImageView ib_back;
	private TextView tv_pagetitle;
	private TextView tv_my_pitch;
	private TextView drivepathTv;
	private TextView detailsTitleTv;
	private MapView drivepathMv;
	private BaiduMap mBaiduMap;
	private LatLng latLng;
	private View pathDetailsView;
	private Dialog pathDetailsDialog;
	private RoutePlanSearch mSearch = null;
	private List<DrivingRouteLine.DrivingStep> steps;
	private DrivePathAdapter adapter;
	private ListView pathLv;
	private boolean isFirstLoc = true;// 是否首次定位
	private LocationClient mLocClient;// 定位相关声明
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_drive_path);
	}

	@Override
	protected void findAllViewById() {
		ib_back=(ImageView) findViewById(R.id.ib_back);
		tv_my_pitch=(TextView) findViewById(R.id.tv_next);
		tv_pagetitle=(TextView) findViewById(R.id.tv_pagetitle);
		drivepathMv=(MapView) findViewById(R.id.mv_drivepath);
		drivepathTv=(TextView) findViewById(R.id.tv_drivepath);
		// The detail layout is inflated without attaching it to the activity; it becomes the
		// content of the dialog built in processLogic, which is why its views are looked up on
		// pathDetailsView.
		pathDetailsView = getLayoutInflater().inflate(R.layout.activity_dynamic_list, null);
		TextView tv_next=(TextView) pathDetailsView.findViewById(R.id.tv_next);
		pathLv = (ListView) pathDetailsView.findViewById(R.id.lv_dynamic);
		detailsTitleTv=(TextView) pathDetailsView.findViewById(R.id.tv_pagetitle);
		tv_next.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		tv_pagetitle.setText("自驾路线");
		tv_my_pitch.setVisibility(View.GONE);
		String name=intent.getStringExtra("name");
		drivepathTv.setText("自驾路线：我的位置——"+name);
		// The extra must be present and hold two numbers with longitude first: "116.40,39.91"
		// gives LatLng(39.91, 116.40), since LatLng takes latitude first.
		String[] local=intent.getStringExtra("local").split(",");
		double longitute = Double.parseDouble(local[0]);// 楼盘位置的经纬度
		double latitute= Double.parseDouble(local[1]);
		latLng = new LatLng(latitute, longitute);
		
		// 路线步骤的集合
		steps=new ArrayList<DrivingRouteLine.DrivingStep>();
		// The adapter keeps this same list, so steps appended in onGetDrivingRouteResult appear
		// once notifyDataSetChanged is called.
		adapter=new DrivePathAdapter(context, steps);
		
		mBaiduMap=drivepathMv.getMap();
		// Centres on the property at zoom level 14 before any route is known; zoomToSpan later
		// refits the view to the route.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 14));
		mBaiduMap.clear();
		//覆盖物
		OverlayOptions options = new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location));
		mBaiduMap.addOverlay(options);
		
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		// Asks for fixes in bd09ll, the coordinate type of the map's LatLng values, so a fix can
		// go straight into a PlanNode.
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms until the client is stopped.
		option.setScanSpan(1000); // 定位时间间隔
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// 步骤解析
		mSearch=RoutePlanSearch.newInstance();
		// Search results come back to this activity's onGetDrivingRouteResult.
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		pathDetailsView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pathDetailsDialog.dismiss();
			}
		});
		drivepathTv.setOnClickListener(this);
		// mLocClient must already exist here, so initData has to run before this method.
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || drivepathMv == null) {
					return;
				}
				// The flag is cleared before the search starts, so later fixes arriving before
				// stop() takes effect do not start a second search.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
					//解析
					PlanNode stNode = PlanNode.withLocation(ll);// 起点位置
					PlanNode enNode = PlanNode.withLocation(latLng);// latLng是楼盘座标,是一个经纬度
					mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));// 开始线路解析

					// 发起线路解析后停止定位
					mLocClient.stop();
				}
			}
		});

	}

	@Override
	protected void processLogic() {
		pathDetailsView.findViewById(R.id.llyt_call).setVisibility(View.GONE);
		detailsTitleTv.setText("线路详情");
		pathLv.setAdapter(adapter);
		// The dialog wraps pathDetailsView with the adapter already attached; tapping tv_drivepath
		// shows it.
		pathDetailsDialog = DialogHelper.getFullScreenDialog(context, pathDetailsView);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_drivepath:
			pathDetailsDialog.show();
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	
	
	@Override
	protected void onPause() {
		drivepathMv.onPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Location stops whenever the screen is hidden; onResume restarts it only while no fix has
		// arrived yet.
		mLocClient.stop();
		super.onStop();
	}
	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		drivepathMv.onResume();
		// onStop停止了定位，还没定到位时回来要重新定位
		if (isFirstLoc) {
			mLocClient.start();
		}
		super.onResume();
	}
	

	@Override
	protected void onDestroy() {
		// 退出时销毁路线搜索
		mSearch.destroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		drivepathMv.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		// A null result or any error code shows a toast and leaves the map and the step list
		// unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息
			// result.getSuggestAddrInfo()
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			// Only the first route line is drawn and listed; the overlay also handles marker
			// clicks on the map.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			// 这个是用于得到路线的步骤
			List<DrivingRouteLine.DrivingStep> stepList = result.getRouteLines().get(0).getAllStep();
			// Steps are appended rather than replacing earlier ones, and an empty step list leaves
			// the adapter untouched.
			if (!StringUtil.isEmptyList(stepList)) {
				steps.addAll(stepList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

	}
}
