/*
 * Lets the user pick a city in one of three ways: the city found by Baidu location in the list
 * header, a row of an alphabetical list fetched from the server and cached in the local database,
 * or a hit from a name search against that database. Each path ends in setCity, which stores the
 * name in the application object and shared preferences, returns result code 10 and finishes. The
 * cities list, alphaIndexer and the header offset ishaveHouse together map list positions to data
 * indexes for scrolling, clicks and the letter bar. The handler hides the floating letter hint
 * after each burst of scrolling or letter touches.
 */
package com.dordenor.jjrscrm.activity.main;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.activity.main.adapter.CityListAdapter;
import com.dordenor.jjrscrm.activity.main.entity.City;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.MyLetterListView;
import com.dordenor.jjrscrm.view.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表
 */
public class CityListActivity extends BaseActivity2 {
	
	///////////////////////View///////////////////////
	private ImageButton ib_back;
	private TextView tv_pagetitle;
	private TextView tv_next;
	private ListView cityLv;
	private ListView citySearchLv;
	private EditText citySearchEdtv;
	/**ListView上面推荐的View**/
	private View listHeaderView1; 
	private View listHeaderView2;
	/**显示本地城市**/
	private TextView localcityTv;
	/**定位**/
	private ImageView locatecityIv;
	/**滑动字头**/
	private MyLetterListView letterListView;
	/**热门城市**/
	private NoScrollGridView hotcityGv;
	/**正在拖动的字头提示**/
	private TextView toastTv;
	
	//////////////////////数据///////////////////////
	private String locatedCity;
	/**记录手指滑动的 前一个字头position**/
	private int prePos;
	/**使用的数据库工具**/
	private DbUtils cityDbUtils;
	/**存放cityname首字母分组的位置**/
	private HashMap<String, Integer> alphaIndexer;
	/**城市列表前面头部View占用的位置数**/
	private int ishaveHouse = 1;
	/**
	 * Replaced wholesale by the database query in getCityInfo; click and scroll handlers index
	 * into this field, so it must stay the same list the adapter shows.
	 */
	private List<City> cities;
	private CityListAdapter cityListAdapter;
	private List<City> searchCities;
	private CityListAdapter searchAdapter;
	private LocationClient locationClient;//百度SDK定位
	/**
	 * Message 0 hides the letter hint; callers remove any pending 0 before posting a new one, so
	 * the hint vanishes 1.5 s after the last event.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// LisView滑动时提示字段
			case 0:
				toastTv.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_city);
	}

	@Override
	protected void findAllViewById() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_pagetitle = (TextView) findViewById(R.id.tv_pagetitle);
		tv_next = (TextView) findViewById(R.id.tv_next);
		letterListView = (MyLetterListView) findViewById(R.id.mllv_city);
		cityLv = (ListView) findViewById(R.id.lv_city);
		citySearchLv = (ListView) findViewById(R.id.lv_citysearch);
		listHeaderView1 = this.getLayoutInflater().inflate(R.layout.city_header1, null);
		listHeaderView2 = this.getLayoutInflater().inflate(R.layout.city_header2, null);
		localcityTv = (TextView) listHeaderView1.findViewById(R.id.tv_localcity);
		locatecityIv = (ImageView)listHeaderView1.findViewById(R.id.iv_locatecity);
		hotcityGv = (NoScrollGridView)listHeaderView2.findViewById(R.id.nsgv_hotcity);
		toastTv = (TextView) findViewById(R.id.tv_toast);
		citySearchEdtv = (EditText) findViewById(R.id.edtv_citysearch);
	}

	@Override
	protected void initData() {
		tv_pagetitle.setText("城市选择");
		tv_next.setVisibility(View.GONE);
		cityDbUtils = DordenorApplication.getInstance().getDbUtils();
		cities = new ArrayList<City>();
		cityListAdapter = new CityListAdapter(context, cities, false);
		cityLv.addHeaderView(listHeaderView1);
		cityLv.setAdapter(cityListAdapter);
		getCityInfo();
		alphaIndexer = new HashMap<String, Integer>();
		// Fills the index and adapter only when cities already has entries; the request's success
		// callback repeats this after reloading from the database.
		if (!StringUtil.isEmptyList(cities)) {
			alphaIndexer.putAll(getAlphaIndexer(cities));
			cityListAdapter.setData(cities);
		}
		
		searchCities = new ArrayList<City>();
		searchAdapter = new CityListAdapter(context, searchCities, true);
		citySearchLv.setAdapter(searchAdapter);
		
		// The client is configured in initLocation, started in processLogic and by the locate
		// icon, and stopped on the first non-null result or in onStop.
		locationClient = new LocationClient(context);
		initLocation();
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		locatecityIv.setOnClickListener(this);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		cityLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当不滚动时
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 1500);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸滚动
					// Resetting to -1 makes the next onScroll show the hint even if the first
					// visible row has not changed.
					prePos = -1;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: //滚动做出了抛的动作
					break;
				}

			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reacts only when the first visible row changes; row 0 is the header, and other
				// rows minus the one header give the city index, e.g. row 5 reads cities.get(4).
				if (prePos != firstVisibleItem) {
					prePos = firstVisibleItem;
					String toastStr;
					switch (firstVisibleItem) {
					case 0:
						toastStr = "定位";
						break;
					default:
						toastStr = cities.get(firstVisibleItem-ishaveHouse).getLetterOrder();
						break;
					}
					if (!TextUtils.isEmpty(toastStr)) {
						toastTv.setVisibility(View.VISIBLE);
						toastTv.setText(toastStr);
					}
				}

			}
		});
		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Row 0 is the location header, usable only after the location listener has set
				// locatedCity.
				if (pos == 0) {
					if (!TextUtils.isEmpty(locatedCity)) {
						setCity(locatedCity);
					} else {
						Toast.makeText(context, "请先定位", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (pos-ishaveHouse>=0) {
						setCity(cities.get(pos-ishaveHouse).getCityname());
					}
				}
			}
		});
		citySearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The search list has no header, so pos indexes searchCities directly.
				setCity(searchCities.get(pos).getCityname());
			}
		});
		citySearchEdtv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text restores the full list and empties the search results.
				if (TextUtils.isEmpty(s)) {
					cityLv.setVisibility(View.VISIBLE);
					citySearchLv.setVisibility(View.GONE);
					searchCities.clear();
					searchAdapter.notifyDataSetChanged();
				} else {
					cityLv.setVisibility(View.GONE);
					citySearchLv.setVisibility(View.VISIBLE);
					try {
						// Wrapping the text in % matches names containing it anywhere, sorted by
						// LetterOrder; on DbException the previous results stay on screen.
						List<City> resultCities = cityDbUtils.findAll(
								Selector.from(City.class)
										.where("cityname", "like", "%" + s.toString() + "%")
										.orderBy("LetterOrder"));
						// A new list is assigned to the field so the search click handler reads
						// the same list passed to setData.
						searchCities = new ArrayList<City>();
						if (!StringUtil.isEmptyList(resultCities)) {
							searchCities.addAll(resultCities);
						}
						searchAdapter.setData(searchCities);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void processLogic() {
		localcityTv.setText("正在定位\u2026");
		locationClient.start();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.iv_locatecity:
			localcityTv.setText("正在定位\u2026");
			locationClient.start();
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onStop() {
		// Stops location requests while the activity is not visible.
		locationClient.stop();
		super.onStop();
	}
	
	//////////////////////////////////////////////////method
	/**
	 * cityname首字母分组的位置
	 **/
	private HashMap<String, Integer> getAlphaIndexer(List<City> cities) {
		// Records the first index of each letter, relying on rows with the same letter being
		// adjacent; letters A, A, B give {A=0, B=2}. Index 0 is compared with " ", so the first
		// row's letter is recorded unless it is " ".
		HashMap<String, Integer> indexerMap = new HashMap<String, Integer>();
		// 记录该城市的首字母，因为已按一定顺序排序，所以判断是否已有此字母，来确定该字母开始的位置
		String currentStr;
		for (int i = 0; i < cities.size(); i++) {
			currentStr = cities.get(i).getLetterOrder();
			String previewStr = (i - 1) >= 0 ? cities.get(i - 1).getLetterOrder(): " ";
			if (!previewStr.equals(currentStr)) {
				indexerMap.put(currentStr, i);
			}
		}
		return indexerMap;
	}
	
	/**
	 * 初始化定位设置
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// With a 5000 ms span the client keeps requesting until stopped; the listener stops it
		// after the first non-null result.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
	}
	
	/**
	 * Saves the choice to the application singleton and the "cityname" preference, then returns
	 * result code 10 to the caller.
	 */
	private void setCity(String cityname) {
		DordenorApplication.getInstance().setCityname(cityname);
		SpfHelper.setParam(context, "cityname", cityname);
		setResult(10);
		finish();
	}
	
	/**定位结果监听**/
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored, so the client keeps polling every 5 s.
			if (location != null) {
				localcityTv.setText(location.getCity());
				locatedCity = location.getCity();
				locationClient.stop();
			}
		}
	};
	
	
	/**
	 * 获取城市列表数据
	 */
	private void getCityInfo() {
		// The dialog is dismissed in onFinish.
		loadingDialog.show();
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.citydata.example/app/v1/home/citylist", null, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				Type cityType = new TypeToken<List<City>>() {}.getType();
				// Parses the response as a JSON array of City; a null or empty result leaves the
				// cached table untouched.
				List<City> citys = new Gson().fromJson(data, cityType);
				if (!StringUtil.isEmptyList(citys)) {
					try {
						// Replaces the whole cached table, then reads it back ordered by citysort
						// so the list, index and adapter come from one query.
						cityDbUtils.deleteAll(City.class);
						cityDbUtils.saveAll(citys);
						cities = cityDbUtils.findAll(Selector.from(City.class).expr("order by citysort"));
						if (!StringUtil.isEmptyList(cities)) {
							// putAll merges into the existing map without clearing it, so letters
							// from earlier data stay mapped.
							alphaIndexer.putAll(getAlphaIndexer(cities));
							cityListAdapter.setData(cities);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				loadingDialog.dismiss();
			}

		});
	}
	
	
	/**
	 * 自定义LetterListView滚动的事件
	 **/
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// "定位" jumps to row 0 and "热门" to row 1; any other letter jumps to the first city with
			// that letter, offset by the header, if its index is within cities.
			if (alphaIndexer != null) {
				if ("定位".equals(s)) {
					cityLv.setSelection(0);
				} else if ("热门".equals(s)) {
					cityLv.setSelection(1);
				} else {
					if (alphaIndexer.get(s)!=null) {
						int position = alphaIndexer.get(s);
						if (position < cities.size()) {
							cityLv.setSelection(ishaveHouse+position);
						}
					}
				}
			}
			// Restarts the 1.5 s timer that hides the letter hint after the last touch on the
			// letter bar.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 1500);
		}

	}

}
