/*
 * Shows a paged list of houses from the server, filtered by area and house type. Pull-down refresh
 * and any filter change reload page 1 and replace the rows. Pull-up loads the next page and
 * appends it. Two drop-down popups set the filters. The area choices come from a cached JSON
 * string in preferences, or from the server, which then fills the cache. Tapping a row toggles its
 * collected state on the server. A per-sid flag map keeps a second tap from sending another
 * request while one for the same sid is still pending.
 */
package com.dordenor.jjrscrm.activity.money;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.activity.money.adapter.DistributionUnitsAdapter;
import com.dordenor.jjrscrm.utils.PublicHelper;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;
import com.dordenor.jjrscrm.view.indicator.UnderlineIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 分销楼盘activity
 */
public class DistributionUnitsActivity extends BaseActivity {
	
	/**
	 * These fields are filled by ViewUtils.inject in loadViewLayout and are null before that call.
	 */
	@ViewInject(R.id.listView)	private PullRefreshListView listView;
	@ViewInject(R.id.ib_back) private ImageButton ib_back;
	@ViewInject(R.id.tv_next) private TextView tv_next;
	@ViewInject(R.id.tv_num) private TextView tv_num;
	@ViewInject(R.id.tv_area) private TextView tv_area;
	@ViewInject(R.id.tv_house_type) private TextView tv_house_type;
	@ViewInject(R.id.tv_pagetitle)	private TextView tv_pagetitle;
	@ViewInject(R.id.underlineindicator) private UnderlineIndicator underlineindicator;
	/**
	 * Screen width in pixels; each filter popup is half this width.
	 */
	private int mScreenWidth;
	
	private int status=3;	//状态
	private static final int PAGE_SIZE = 10;
	/**
	 * One-based page number. Pull-up adds one, pull-down and filter changes reset it to 1, and a
	 * failed later page takes it back down by one.
	 */
	private int pageIndex=1;
	/**
	 * Index into houseType, sent as housetype; 0 is shown with the placeholder label.
	 */
	private int housetype=0;
	/**
	 * Sent as-is as areaid; it stays empty until an area is picked in the popup.
	 */
	private String areaid="";
	
	private DistributionUnitsAdapter adapter;
	private String[] houseType;
	/**
	 * Rows handed to the adapter. A refresh replaces this list and appends to the new one.
	 * setCollect's callback searches it by sid.
	 */
	private List<HouseJJR> jjrs;		//获取到的列表数据
	private PopupWindow popupWindow;
	/**
	 * Parallel to areasid: areas.get(i) is the name shown and areasid.get(i) is the id sent for
	 * it.
	 */
	private List<String> areas;
	private List<String> areasid;
	private String sidId;
	/**
	 * Per-sid lock for collect requests. It is true from the tap until the request's onFinish sets
	 * it back to false.
	 */
	private Map<String,Boolean> map;

	private LinearLayout notData;	//没有数据,或者没有网络
	private TextView tishiTv;
	private Button checkBtn;
	private ImageView notDataImg;
	private Map<Integer, Boolean> isSelected;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_intention_building);
		// Injection has to come after setContentView, because it looks the annotated views up in
		// the content just set.
		ViewUtils.inject(this);
	}
	@Override
	protected void findAllViewById() {
		// These views are used in initData, so this lookup has to run before it.
		notData = (LinearLayout) findViewById(R.id.err_result);
		notDataImg = (ImageView) findViewById(R.id.err_img);
		tishiTv = (TextView) findViewById(R.id.err_content);
		checkBtn = (Button) findViewById(R.id.err_btn);
	}
	@Override
	protected void initData() {
		// Default empty-view text; getHomeList later replaces it with the no-house or no-network
		// string.
		tishiTv.setText("分享暂无数据，点击刷新加载数");
		mScreenWidth=getWindowManager().getDefaultDisplay().getWidth();
		houseType=getResources().getStringArray(R.array.house_type);
		// Two tabs, area and house type. Item -1 highlights neither. showArea selects 0,
		// showHouseType selects 1, and OnDismiss goes back to -1.
		underlineindicator.setPageCount(2);
		underlineindicator.setCurrentItem(-1);
		tv_next.setVisibility(View.GONE);
		tv_pagetitle.setText("分销楼盘");
		isSelected = new HashMap<Integer, Boolean>();
		jjrs = new ArrayList<HouseJJR>();
		// The adapter starts with this empty list. Each load later passes the current list through
		// updateView.
		adapter = new DistributionUnitsAdapter(context,jjrs);
		map = new HashMap<String, Boolean>();
	}

	@Override
	protected void setListener() {
		tv_area.setOnClickListener(this);
		tv_house_type.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		
		listView.setonRefreshListener(refreshListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				ImageView check = (ImageView) v.findViewById(R.id.ch_collect);
				// The row's sid is read from the tag of its collect icon, so the adapter must have
				// set that tag.
				final String sid = (String) check.getTag();
				// Example: on the first tap on sid "A" the map has no entry, so "A" is set to true
				// and the request goes out. A second tap before the reply finds true and only
				// toasts. Once onFinish stores false, a tap passes again.
				if(map.isEmpty()||!map.containsKey(sid)||!map.get(sid)){
					map.put(sid, true);
					// The icon flips at once, before the server answers; onFalse flips it back.
					boolean select = !check.isSelected();
					check.setSelected(select);
					PublicHelper.ScaleAnimations(check, 1.5f, 1.5f);
					setCollect(sid, select, check);
				}else{
					Toast.makeText(context, "亲，别点太快哟！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * collect is the new state: true adds the house to the collection, false removes it.
	 */
	public void setCollect(final String sid, final boolean collect, final View view) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		// The new state is sent as the text "true" or "false".
		nameValuePairs.add(new BasicNameValuePair("addorrm", collect+""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.broker.example/app/v1/user/addcollectedhouse", nameValuePairs, new HttpCallBack(){
			@Override
			public void onSuccess(String data) {
				// Updates the cached row data, so views the adapter rebuilds show the new state;
				// every row with this sid is changed.
				for (HouseJJR hj:jjrs) {
					if(sid.equals(hj.getSid())){
						hj.setIscollected(collect);
					}
				}
				if(collect) Toast.makeText(context, "楼盘已添加到您的店铺!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFalse() {
				// Undoes the flip made in the item click.
				view.setSelected(!collect);
			}
			@Override
			public void onFinish() {
				// Releases the lock taken in the item click, so the next tap on this row can send
				// a request again.
				map.put(sid, false);
				super.onFinish();
			}
		});
	}

	@Override
	protected void processLogic() {
		listView.setAdapter(adapter);
		loadingDialog.show();
		// Loads page 1 without clearing; the list is still empty here.
		getHomeList(false);
		// Flag 0 only fills the area lists, so no popup opens during startup.
		getAreaList(0);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_area:		//地理位置
			showArea();
			break;
		case R.id.tv_house_type:		//物业类型
			showHouseType();
			break;
		case R.id.err_btn:		//刷新
			// Retry from the no-network view reloads page 1 and replaces the rows.
			pageIndex=1;
			loadingDialog.show();
			getHomeList(true);
			break;	
		case R.id.ib_back:
			// Result code 11 goes back to the activity that started this one.
			setResult(11);
			finish();
			break;
		default:
			break;
		}
	}

	public void showArea(){
		tv_area.setSelected(true);
		underlineindicator.setCurrentItem(0);
		// If the area lists are empty (not loaded yet, or the load failed), they are loaded with
		// flag 1, which opens the popup once they are ready.
		if(StringUtil.isEmptyList(areas)){
			getAreaList(1);
		}else{
			showArea("flag");
		}
	}
	
	public void showArea(String id) {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				DistributionUnitsActivity.this, R.layout.ppp, areas);
		View popupView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.found_edittext_li, null);
		ListView listview = (ListView) popupView.findViewById(R.id.listview);
		listview.setAdapter(arrayAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes both parallel lists, so the name shown and the id sent stay matched.
				areaid = areasid.get(pos);
				tv_area.setText(areas.get(pos));
				popupWindow.dismiss();
				loadingDialog.show();
				// true resets to page 1 and replaces the rows with the filtered result.
				getHomeList(true);
			}
		});
		// A new popup is built on every open. The field keeps the latest one so the item click can
		// dismiss it.
		popupWindow = new PopupWindow(this);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(mScreenWidth / 2);
		popupWindow.setContentView(popupView);
		// With a transparent background, outside-touchable and focusable set, a tap outside the
		// popup or the back key closes it, and OnDismiss then runs.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(OnDismiss);
		popupWindow.showAsDropDown(tv_area, 0, 10);
	}

	public void showHouseType() {
		underlineindicator.setCurrentItem(1);
		tv_house_type.setSelected(true);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.ppp, houseType);
		View popupView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.found_edittext_li, null);
		ListView listview = (ListView) popupView.findViewById(R.id.listview);
		listview.setAdapter(arrayAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Position 0 shows the "房源类型" placeholder instead of the array entry, but pos is
				// still sent as housetype; for example, choosing 0 sends "0".
				String houseTypeName = pos==0?"房源类型":houseType[pos];
				tv_house_type.setText(houseTypeName);
				housetype = pos;
				popupWindow.dismiss();
				loadingDialog.show();
				getHomeList(true);
			}
		});
		popupWindow = new PopupWindow(this);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(mScreenWidth / 2);
		popupWindow.setContentView(popupView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(OnDismiss);
		popupWindow.showAsDropDown(tv_house_type, 0, 10);
	}
	
	/** PopupWindow关闭时重置筛选栏的选中状态  */
	private PopupWindow.OnDismissListener OnDismiss = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			tv_area.setSelected(false);
			tv_house_type.setSelected(false);
			underlineindicator.setCurrentItem(-1);
		}
	};

	/**
	 * isPullDown true starts again at page 1 and builds a new row list; false appends the page to
	 * the current rows.
	 */
	private void getHomeList(final boolean isPullDown) {
		if (isPullDown) {
			pageIndex = 1;
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pageindex",pageIndex + ""));
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
		nameValuePairs.add(new BasicNameValuePair("iscollected","0"));
		nameValuePairs.add(new BasicNameValuePair("areaid", areaid));
		nameValuePairs.add(new BasicNameValuePair("housetype", housetype + ""));
		nameValuePairs.add(new BasicNameValuePair("listtype","3"));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.broker.example/app/v1/home/houselist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// The list sits as an array in the response's "item" field, which Gson
							// turns into HouseJJR objects.
							String item = jsonObject.getString("item");
							Type buildingType = new TypeToken<List<HouseJJR>>() {}.getType();
							List<HouseJJR> infoList = new Gson().fromJson(item,buildingType);
							// Pull-up stays enabled only after a full page. With 10 rows another
							// page may exist; with 7 this was the last page.
							listView.isPullUp(infoList !=null && infoList.size() >= PAGE_SIZE);
							boolean isnull = StringUtil.isEmptyList(infoList);
							// An empty first page shows the no-data view and clears the rows. An
							// empty later page goes to the else branch, adds nothing and keeps the
							// rows already shown.
							if (pageIndex == 1 && isnull){
								notDataImg.setImageResource(R.drawable.no_data);
								tishiTv.setVisibility(View.VISIBLE);
								tishiTv.setText(R.string.no_house);
								notData.setVisibility(View.VISIBLE);
								checkBtn.setVisibility(View.GONE);
								jjrs = new ArrayList<HouseJJR>();
								adapter.updateView(jjrs);
							} else {
								if(notData.getVisibility()== View.VISIBLE) notData.setVisibility(View.GONE);
								// A new list is built here, so rows from before the refresh are
								// not kept when the page is appended.
								if (isPullDown) jjrs = new ArrayList<HouseJJR>();
								if (infoList != null) jjrs.addAll(infoList);
								adapter.updateView(jjrs);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure() {
						// On a failure of page 1, the empty view switches to the no-network image
						// and shows the retry button; a failed later page keeps the loaded rows and
						// only toasts.
						if (pageIndex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							checkBtn.setVisibility(View.VISIBLE);
							tishiTv.setText(R.string.no_wifi);
							notData.setVisibility(View.VISIBLE);
						} else {
							// Undoes the pull-up's increment. Example: page 3 fails, so pageIndex
							// goes back to 2, and the next pull-up asks for page 3 again.
							pageIndex--;
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
						super.onFailure();
					}
					@Override
					public void onFinish() {
						// Closes both the loading dialog and the list's refresh header, whichever
						// started this load.
						loadingDialog.dismiss();
						listView.onRefreshComplete();
						super.onFinish();
					}
				});
	}
	
	/**
	 * Flag 1 opens the area popup once the lists are filled; flag 0 only fills them.
	 */
	private void getAreaList(final int flag){
		// The lists are replaced first, so a failed request leaves them empty, and the next
		// showArea tries to load them again.
		areas = new ArrayList<String>();
		areasid = new ArrayList<String>();
		// Cached JSON text of the area list, written under "arealist" after a successful fetch.
		String data = (String) SpfHelper.getParam(context, "arealist", "");
		if(!StringUtil.isNull(data)){
			Type areaType = new TypeToken<List<Map<String, String>>>() {}.getType();
			List<Map<String, String>> infoList = new Gson().fromJson(data,areaType);
			if(!StringUtil.isEmptyList(infoList)){
				// Each entry adds its cityname and its cityid at the same index of the two lists.
				for (Map<String, String> map:infoList) {
					areas.add(map.get("cityname"));
					areasid.add(map.get("cityid"));
				}
				if(flag == 1){
					showArea("list");
				}
				return;
			}
		}else{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("cityid",273+""));
			HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
			httpApi.sendHttpRequest("http://api.broker.example/app/v1/home/arealist", nameValuePairs,new HttpCallBack() {
				@Override
				public void onSuccess(String data) {
					Type areaType = new TypeToken<List<Map<String, String>>>() {}.getType();
					List<Map<String, String>> infoList = new Gson().fromJson(data,areaType);
					if(!StringUtil.isEmptyList(infoList)){
						areas = new ArrayList<String>();
						areasid = new ArrayList<String>();
						for (Map<String, String> map:infoList) {
							areas.add(map.get("cityname"));
							areasid.add(map.get("cityid"));
						}
						// The response is cached only when it parsed to a non-empty list, so an
						// empty reply leads to a new request next time.
						SpfHelper.setParam(context, "arealist", data);
						if(flag == 1){
							showArea("list");
						}
					}
				}
				@Override
				public void onFailure() {
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					super.onFailure();
				}
				@Override
				public void onFinish() {
					// Dismisses the loading dialog, which may still be showing from the house-list
					// load.
					loadingDialog.dismiss();
					super.onFinish();
				}
			});
		}
	}
	
	/** 下拉刷新 pull refresh listener */
	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {
		@Override
		public void onPullUpRefresh() {
			// Asks for the next page; false makes getHomeList append it.
			pageIndex += 1;
			getHomeList(false);
		}
		@Override
		public void onPullDownRefresh() {
			// Reloads from page 1; true makes getHomeList replace the rows.
			pageIndex = 1;
			getHomeList(true);
		}
	};
	
}
