/*
 * Shows one property's detail screen for the record passed in the "house" intent extra. It posts
 * that record's sid to a detail endpoint and parses the JSON reply with Gson into houseVo. Text
 * fields and the Baidu map marker are filled on the main thread. Picture views and house-type
 * views are built on a worker thread, which hands them back through the handler by message code.
 * The handler, the worker thread and the slide-show executor share the lists and currentItem, and
 * a swipe refresh resets those lists before loading again.
 */
package com.dordenor.jjrscrm.activity.building;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.building.adpater.PicAdapter;
import com.dordenor.jjrscrm.activity.building.adpater.PicListenter;
import com.dordenor.jjrscrm.activity.building.entity.HouseDetailVo;
import com.dordenor.jjrscrm.activity.customer.MyRecomendCustActivity;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.MyShare;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.HorizontalListView;
import com.dordenor.jjrscrm.view.indicator.UnderlineIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 楼盘详情
 */

public class BuildingDetailActivity extends BaseActivity {
	/**
	 * Seconds between automatic picture changes; the first change waits 4 seconds instead, as set
	 * in startPlay.
	 */
	private final static int TIME_INTERVAL = 5;
	@ViewInject(value = R.id.tv_index)
	private TextView tv_index;
	@ViewInject(value = R.id.tv_rgjz)
	private TextView tv_rgjz;
	@ViewInject(value = R.id.tv_next)
	private TextView tv_next;
	@ViewInject(value = R.id.err_btn)
	private Button checkBtn;
	@ViewInject(value = R.id.ib_back)
	private ImageButton backIv;
	@ViewInject(value = R.id.tv_hzsj)
	private TextView tv_hzsj;
	@ViewInject(value = R.id.tv_dkjl)
	private TextView tv_dkjl;
	@ViewInject(value = R.id.tv_yqdk)
	private TextView tv_yqdk;
	@ViewInject(value = R.id.tv_yj)
	private TextView tv_yj;
	@ViewInject(value = R.id.tv_stnew_title)
	private TextView tv_stnew_title;
	@ViewInject(value = R.id.tv_trends)
	private TextView tv_trends;
	@ViewInject(value = R.id.tv_stnew_content)
	private TextView tv_stnew_content;
	@ViewInject(value = R.id.tv_stnew_img)
	private ImageView tv_stnew_img;
	@ViewInject(value = R.id.tv_stth)
	private TextView tv_stth;
	@ViewInject(value = R.id.linear_rule)
	private LinearLayout linear_rule;
	@ViewInject(value = R.id.llyt_mapclick)
	private LinearLayout llyt_mapclick;
	@ViewInject(value = R.id.llyt_showpath)
	private LinearLayout llyt_showpath;
	@ViewInject(value = R.id.tv_recommend)
	private TextView tv_recommend;
	@ViewInject(value = R.id.linear_my_recomend)
	private LinearLayout linear_my_recomend;
	@ViewInject(value = R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	@ViewInject(value = R.id.hlv_housetype)
	private HorizontalListView hlv_housetype;
	@ViewInject(value = R.id.rg_housetype)
	private RadioGroup rg_housetype;
	@ViewInject(value = R.id.brokernum)
	private TextView brokernum;
	@ViewInject(value = R.id.customernum)
	private TextView customernum;
	@ViewInject(value = R.id.llyt_trends_detail)
	private LinearLayout llyt_trends_detail;
	@ViewInject(value = R.id.intentioncustomer)
	private TextView intentioncustomer;
	@ViewInject(value = R.id.pricenew)
	private TextView pricenew;
	@ViewInject(value = R.id.averageprive)
	private TextView averageprive;
	@ViewInject(value = R.id.openingtime)
	private TextView openingtime;
	@ViewInject(value = R.id.tv_contact_car)
	private TextView tv_contact_car;
	@ViewInject(value = R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	@ViewInject(value = R.id.submittime)
	private TextView submittime;
	@ViewInject(value = R.id.address)
	private TextView address;
	@ViewInject(value = R.id.telephone)
	private TextView telephone;
	@ViewInject(value = R.id.housesellingpoint)
	private TextView housesellingpoint;
	@ViewInject(value = R.id.activityrule)
	private TextView activityrule;
	@ViewInject(value = R.id.seeaward)
	private TextView seeaward;
	@ViewInject(value = R.id.linear_housetype)
	private LinearLayout linear_housetype;
	@ViewInject(value = R.id.tv_address)
	private TextView tv_address;
	@ViewInject(value = R.id.tv_content)
	private TextView tv_content;
	@ViewInject(value = R.id.err_img)
	private ImageView notDataImg;
	@ViewInject(value = R.id.err_result)
	private LinearLayout notData;
	@ViewInject(value = R.id.err_content)
	private TextView tishiTv;
	@ViewInject(value = R.id.ui_filtertype)
	private UnderlineIndicator ui_filtertype;
	@ViewInject(value = R.id.vp_picture)
	private ViewPager vp_picture;
	@ViewInject(value = R.id.tv_bhq)
	private TextView tv_bhq;
	@ViewInject(value = R.id.llyt_localmap)
	private LinearLayout localmapLlyt;
	/**
	 * Created in code in initData and added to localmapLlyt; it stays null when the screen closes
	 * for lack of a house, which onDestroy checks for.
	 */
	private MapView mapView;
	private MyShare shareApi;

	/**
	 * Built in initText from the response coordinate; LatLng takes latitude first, the reverse of
	 * the "longitude,latitude" strings passed to the map screens.
	 */
	private LatLng latLng;
	/**
	 * The record from the intent; its sid keys the detail request, and its ids and name are
	 * forwarded to the screens opened from here.
	 */
	private HouseJJR house;
	private BaiduMap baiduMap;
	/**
	 * Parsed detail reply; null until the first successful response and replaced on every reload.
	 */
	private HouseDetailVo houseVo;
	/**
	 * One ImageView per picture URL, or a single placeholder; its size is both the slide-show
	 * modulus and the total in the "n/total" index.
	 */
	private List<ImageView> lisPic;
	private MyListAdapter HmyListAdapter;
	/**
	 * The house-type row views the adapter currently shows; each category radio keeps its own list
	 * in its tag, and this field is pointed at whichever is selected.
	 */
	private List<View> listViewh;
	/**
	 * One radio per house category, built by initHouseType and added to rg_housetype by message 2.
	 */
	private List<RadioButton> lstradio;
	private List<HouseDetailVo.housetype> houseTypes;
	private List<String> picArr;
	/**
	 * A new single-thread executor is made on each startPlay and shut down by stopPlay.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ImageHelper imageHelper;
	/**
	 * Index of the picture in view; written by the page listener and by SlideShowTask, read by
	 * message 1.
	 */
	private int currentItem = 0;

	/**
	 * Created with the activity and so bound to the main thread's looper; worker threads and the
	 * share listener change views only by sending it these codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Posted by initPic once lisPic is filled; blank name or area become the "暂无"
			// placeholder in the caption.
			case 0:
				vp_picture.setCurrentItem(0, false);
				vp_picture.setFocusable(true);
				PicAdapter picadpter = new PicAdapter(context, lisPic, picArr,
						1);
				String hname = houseVo.getHname();
				String area = house.getArea();
				if (TextUtils.isEmpty(hname)) {
					hname = "暂无";
				}
				if (TextUtils.isEmpty(area)) {
					area = "暂无";
				}
				picadpter.setName(hname, area);
				vp_picture.setAdapter(picadpter);
				// The page listener stores the chosen page in currentItem, so the slide show
				// continues from a page picked by hand.
				vp_picture.setOnPageChangeListener(new PicListenter(context,
						vp_picture, mSwipeLayout, new PicListenter.PageChangeCallBack() {
							@Override
							public void onPageSelected(int pos) {
								currentItem = pos;
								tv_index.setText(currentItem + 1 + "/"
										+ lisPic.size());
								tv_address.setText("[" + house.getArea() + "]"
										+ houseVo.getHname());
							}
						}));

				tv_index.setText(1 + "/" + lisPic.size());
				tv_address.setText("[" + area + "]" + hname);
				// With 3 pictures the index reads "1/3" and the slide show starts; with one
				// picture it reads "1/1" and nothing rotates.
				if (lisPic.size() > 1) {
					startPlay();
				}
				break;
			// Sent by SlideShowTask on every tick; jumps without animation to the index the task
			// has already advanced.
			case 1:
				vp_picture.setCurrentItem(currentItem, false);
				break;
			// Posted by initHouseType only when it built at least one radio; the old radios are
			// removed first, and the first new one is checked and its rows are shown.
			case 2:
				rg_housetype.removeAllViews();
				for (RadioButton radio : lstradio) {
					rg_housetype.addView(radio);
				}
				if (rg_housetype.getChildCount() > 0) {
					RadioButton button = (RadioButton) rg_housetype
							.getChildAt(0);
					button.setChecked(true);
					listViewh = (List<View>) button.getTag();
					HmyListAdapter.UpdateData(listViewh);
				}
				break;
			// Codes 3, 4 and 5 come from the share listener in shareBuild, for completion, error
			// and cancel.
			case 3:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			// Sent when the category changes, so the new list of rows starts at its first item.
			case 6:
				hlv_housetype.setSelection(0);
				if (hlv_housetype.getScrollX() != 0) {
					hlv_housetype.scrollTo(0, 0);
				}
				hlv_housetype.requestLayout();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		// Injection fills the @ViewInject fields from the layout just set, so it must come after
		// setContentView.
		setContentView(R.layout.building_detail);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initData() {
		tv_pagetitle.setText("楼盘详情");
		tv_next.setTextColor(Color.BLACK);
		tv_next.setText("推盘");
		house = (HouseJJR) getIntent().getSerializableExtra("house");
		// Without a house the screen closes, and the map, adapter and share helper are never
		// created; processLogic checks house again before loading.
		if (house == null) {
			this.finish();
		} else {
			// Two-tab indicator: tab 0 shows activity rules, tab 1 the selling points, matching
			// the panel visibility set below.
			ui_filtertype.setPageCount(2);
			ui_filtertype.setCurrentItem(0);
			activityrule.setSelected(true);
			imageHelper = new ImageHelper(context);
			mapView = new MapView(context);
			localmapLlyt.addView(mapView);
			baiduMap = mapView.getMap();
			listViewh = new ArrayList<View>();
			// Starts with an empty list; rows arrive later through UpdateData.
			HmyListAdapter = new MyListAdapter(this, listViewh);
			hlv_housetype.setAdapter(HmyListAdapter);
			shareApi = new MyShare(context);
			linear_rule.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.GONE);
		}
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	protected void setListener() {
		linear_rule.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		backIv.setOnClickListener(this);
		tv_contact_car.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		activityrule.setOnClickListener(this);
		housesellingpoint.setOnClickListener(this);
		linear_my_recomend.setOnClickListener(this);
		tv_trends.setOnClickListener(this);
		llyt_trends_detail.setOnClickListener(this);
		llyt_mapclick.setOnClickListener(this);
		llyt_showpath.setOnClickListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The lists are reset before reloading so that the new response is not appended to
				// the previous pictures and categories. The slide show over the old pictures stops;
				// the new pictures start their own.
				stopPlay();
				listViewh = new ArrayList<View>();
				lisPic = new ArrayList<ImageView>();
				houseTypes = new ArrayList<HouseDetailVo.housetype>();
				lstradio = new ArrayList<RadioButton>();
				picArr = new ArrayList<String>();
				getHomeDetail();
			}
		});
		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Each row's tag is the tid that initHouseType stored, which the detail screen receives as
		// "tid".
		hlv_housetype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				String tid = (String) view.getTag();
				Intent dynamic = new Intent(context,
						DynamicDetailActivity.class);
				dynamic.putExtra("tid", tid);
				dynamic.putExtra("type", "户型详情");
				dynamic.putExtra("ntitle", "户型详情");
				startActivity(dynamic);
			}
		});
		// Each radio's tag holds its category's row views; checking one swaps them into the
		// adapter.
		rg_housetype
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton tempButton = (RadioButton) findViewById(checkedId);
						// Message 6 is queued and runs after the adapter update below, so the
						// scroll is reset on the new rows.
						handler.sendEmptyMessage(6);
						listViewh = (List<View>) tempButton.getTag();
						HmyListAdapter.UpdateData(listViewh);
					}
				});
	}

	@Override
	protected void processLogic() {
		// Skipped when initData closed the screen for lack of a house.
		if (house != null) {
			getHomeDetail();
		}
	}

	// 以下是生命周期监听------------
	@Override
	protected void onResume() {
		// The map view is told of resume and pause, as the Baidu MapView expects from its host.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location display is turned off before the map view is destroyed. The field is cleared
		// afterwards so the view is not held after destruction. A screen closed for want of a
		// house made no map view.
		stopPlay();
		if (mapView != null) {
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}

	// 以上是生命周期监听-----------

	// 以下是事件监听------------
	@Override
	protected void onClick(int id) {
		switch (id) {
		// Forwards hid, sid and hname from the intent record.
		case R.id.tv_recommend:
			Intent intent = new Intent(context,
					ImmediatelyRecommendActivity.class);
			intent.putExtra("hid", house.getHouseid());
			intent.putExtra("sid", house.getSid());
			intent.putExtra("hname", house.getHousename());
			context.startActivity(intent);
			break;
		// Sends the position as "longitude,latitude", for example "116.4,39.9"; with no coordinate
		// in the reply the tap does nothing.
		case R.id.llyt_mapclick:
			Intent nearbyIntent = new Intent(context, NearbyActivity.class);
			Map<String, String> coordinate = houseVo.getCoordinate();
			if (coordinate != null) {
				String str = coordinate.get("longitude") + ","
						+ coordinate.get("latitude");
				nearbyIntent.putExtra("local", str);
				nearbyIntent.putExtra("name", houseVo.getHname());
				startActivity(nearbyIntent);
			}
			break;
		case R.id.llyt_showpath:
			Intent pathIntent = new Intent(context, DrivePathActivity.class);
			Map<String, String> coordinates = houseVo.getCoordinate();
			if (coordinates != null) {
				String str = coordinates.get("longitude") + ","
						+ coordinates.get("latitude");
				pathIntent.putExtra("local", str);
				pathIntent.putExtra("name", houseVo.getHname());
				startActivity(pathIntent);
			}
			break;
		case R.id.linear_my_recomend:
			Intent it = new Intent(context, MyRecomendCustActivity.class);
			it.putExtra("sid", house.getSid());
			it.putExtra("hid", house.getHouseid());
			it.putExtra("hname", house.getHousename());
			startActivity(it);
			break;
		// Tab 0 selects the rules label and shows the rules panel; tab 1 below does the reverse
		// for the selling points text.
		case R.id.activityrule:
			ui_filtertype.setCurrentItem(0);
			activityrule.setSelected(true);
			housesellingpoint.setSelected(false);
			linear_rule.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.GONE);
			break;
		case R.id.housesellingpoint:
			ui_filtertype.setCurrentItem(1);
			housesellingpoint.setSelected(true);
			activityrule.setSelected(false);
			linear_rule.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			break;
		case R.id.linear_rule:
			Intent ruleItent = new Intent(context, BuildingRuleActicity.class);
			ruleItent.putExtra("sid", house.getSid());
			startActivity(ruleItent);
			break;
		case R.id.tv_contact_car:
			Intent cotact = new Intent(context, ContactCarActivity.class);
			cotact.putExtra("hid", house.getHouseid());
			cotact.putExtra("sid", house.getSid());
			cotact.putExtra("hname", house.getHousename());
			startActivity(cotact);
			break;
		case R.id.llyt_trends_detail:
			HouseDetailVo.stnew s = houseVo.getStnew();
			if (s != null) {
				Intent dynamic = new Intent(context,
						DynamicDetailActivity.class);
				dynamic.putExtra("nid", s.getNid());
				dynamic.putExtra("type", "动态详情");
				dynamic.putExtra("ntitle", s.getNtitle());
				startActivity(dynamic);
			}
			break;
		case R.id.tv_trends:
			Intent trends = new Intent(context, DynamicListActivity.class);
			trends.putExtra("hid", houseVo.getHid());
			startActivity(trends);
			break;
		// Retry button on the error panel; it reloads with the same sid.
		case R.id.err_btn:
			getHomeDetail();
			break;
		case R.id.ib_back:
			this.finish();
			break;
		// The share link carries the user's mark code and the house sid; the address from the
		// reply is the share text.
		case R.id.tv_next://分享
			String url = "http://api.agent.example/scrmagent/html/HouseDetail.html?userID="
					+ DordenorApplication.getInstance().getMarkCode() + "&sid="
					+ house.getSid();
			shareBuild("示例网-" + house.getHousename(), url, house.getImgurl(),
					houseVo.getAddress());
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the share sheet; each outcome is forwarded to the handler so its toast is shown on the
	 * main thread.
	 */
	public void shareBuild(String title, String url, String imgUrl,
			String content) {
		shareApi.showShare(title, url, imgUrl, content,
				new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int errorCode,
							Throwable throwable) {
						handler.sendEmptyMessage(4);
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> data) {
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onCancel(Platform platform, int action) {
						handler.sendEmptyMessage(5);
					}
				});
	}

	// 以上是事件监听-----------
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (vp_picture) {
				currentItem = (currentItem + 1) % lisPic.size();
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * First change after 4 seconds, then every TIME_INTERVAL seconds; refresh calls stopPlay
	 * first, so a reload does not leave an earlier executor running.
	 */
	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 4,
				TIME_INTERVAL, TimeUnit.SECONDS);
	}

	/**
	 * Shutdown stops later ticks; before the first startPlay the field is null and nothing
	 * happens.
	 */
	private void stopPlay() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 获取楼盘详情
	 * */
	private void getHomeDetail() {
		// The loading dialog and swipe spinner are cleared in onFinish, after either success or
		// failure.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", house.getSid()));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent.example/app/v1/home/housedetail", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type buildingType = new TypeToken<HouseDetailVo>() {
						}.getType();
						// A null parse shows the no-data panel with the retry button hidden.
						houseVo = new Gson().fromJson(data, buildingType);
						if (houseVo == null) {
							notDataImg.setImageResource(R.drawable.no_data);
							tishiTv.setText(getResources().getString(
									R.string.no_data));
							checkBtn.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
						} else {
							// Hides the panel left over from an earlier failure or empty reply.
							if (notData.getVisibility() == View.VISIBLE) {
								notData.setVisibility(View.GONE);
							}
							// Text and map are filled here on the main thread; pictures and house
							// types are built on the worker thread below and return through
							// messages 0 and 2.
							initText();
							houseTypes = houseVo.getHousecategory();
							// An empty category list hides the house-type section and skips
							// initHouseType.
							boolean isNone = StringUtil
									.isEmptyList(houseTypes);
							int houseTypeVisibility = isNone ? View.GONE
									: View.VISIBLE;
							linear_housetype.setVisibility(houseTypeVisibility);
							picArr = new ArrayList<String>();
							// Replaced by the reply's list, which may be empty or missing; initPic
							// then falls back to one placeholder image.
							picArr = houseVo.getPictures();
							new Thread() {
								@Override
								public void run() {
									initPic();
									if (!isNone) {
										initHouseType();
									}
								}
							}.start();
						}
					}

					@Override
					public void onFailure() {
						// Unlike the no-data case, a failed request shows the network image and
						// the retry button.
						notDataImg.setImageResource(R.drawable.wifi);
						tishiTv.setText(getResources().getString(
								R.string.no_wifi));
						checkBtn.setVisibility(View.VISIBLE);
						notData.setVisibility(View.VISIBLE);
						super.onFailure();
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
						mSwipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Wraps views that are already built: getView returns the stored view for each position and
	 * ignores convertView, so each row is the instance built in initHouseType.
	 */
	public class MyListAdapter extends BaseAdapter {
		private List<View> mListViews;

		public MyListAdapter(Context context, List<View> ListViews) {
			this.mListViews = ListViews;
		}

		/**
		 * Swaps in the given list by reference and redraws.
		 */
		public void UpdateData(List<View> ListViews) {
			this.mListViews = ListViews;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object getItem(int position) {
			return mListViews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mListViews.get(position);
		}
	}

	/**
	 * 初始化户型
	 */
	private void initHouseType() {
		lstradio = new ArrayList<RadioButton>();
		for (HouseDetailVo.housetype ht : houseTypes) {
			RadioButton tempButton = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.radio_botton_item, null);
			tempButton.setText(ht.getCname());
			List<Map<String, String>> s = ht.getHousetypes();
			listViewh = new ArrayList<View>();
			if (!StringUtil.isEmptyList(s)) {
				for (int i = 0; i < s.size(); i++) {
					View v = LayoutInflater.from(context).inflate(
							R.layout.house_item, null);
					ImageView typeImg = (ImageView) v.findViewById(R.id.im_img);
					TextView typeCodeTv = (TextView) v.findViewById(R.id.tv_title);
					TextView typeNameTv = (TextView) v.findViewById(R.id.tv_ctitle);
					typeCodeTv.setText(s.get(i).get("typecode"));
					typeNameTv.setText(s.get(i).get("tname") + "   "
							+ s.get(i).get("tarea") + "㎡");
					imageHelper.loadImg(typeImg, s.get(i).get("timg"), getResources().getDrawable(R.drawable.default_image1),
							7);
					v.setTag(s.get(i).get("tid"));
					listViewh.add(v);
				}

			}
			tempButton.setTag(listViewh);
			lstradio.add(tempButton);
		}
		if (!StringUtil.isEmptyList(lstradio)) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Each count is coloured by spanning from the end of the label to the end of the string:
	 * "合作经纪人\t\t" is 7 chars, so a broker count of 12 gives a red span from 7 to 9.
	 */
	private void initText() {
		int len;
		String name;
		SpannableString spannableprice;
		ForegroundColorSpan f = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.COLOR_RED_LIGHT));
		name = "合作经纪人\t\t";
		len = name.length();
		name += houseVo.getBrokernum();
		spannableprice = new SpannableString(name);
		spannableprice.setSpan(f, len, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		brokernum.setText(spannableprice);

		name = "意向客户\t ";
		len = name.length();
		name += houseVo.getIntentioncustomer();
		spannableprice = new SpannableString(name);
		spannableprice.setSpan(f, len, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		intentioncustomer.setText(spannableprice);

		String yjstr = null;
		// A value below 1 is read as a rate and shown as a percent (0.5 gives "50.0%,"); otherwise
		// it is an amount in yuan (3000 gives "3000.0元,").
		double yj = house.getPricenew();
		if (yj < 1) {
			yj = yj * 100;
			yjstr = "推荐成交可得";
			yjstr += yj;
			yjstr += "%,";
		} else {
			yjstr = "推荐成交可得";
			yjstr += yj;
			yjstr += "元,";
		}
		// The same text fills both the summary line and, when rules exist, the rule panel.
		yjstr += "带看可得" + houseVo.getSeeaward() + "元";
		pricenew.setText(yjstr);
		customernum.setText(houseVo.getCustomernum() + " 人");
		averageprive.setText(houseVo.getAverageprice() + " 元/㎡");
		openingtime.setText(houseVo.getOpeningdate());
		submittime.setText(houseVo.getDeliverydate());
		address.setText(houseVo.getAddress());
		telephone.setText(houseVo.getTelephone());
		tv_content.setText(houseVo.getHousesellingpoint());
		HouseDetailVo.stnew news = houseVo.getStnew();
		if (news != null) {
			llyt_trends_detail.setVisibility(View.VISIBLE);
			tv_stnew_title.setText(news.getNtitle());
			tv_stnew_content.setText(news.getNcontent());
			imageHelper.loadImg(tv_stnew_img, news.getNimg(), getResources().getDrawable(R.drawable.default_image1),
					0);
		} else {
			llyt_trends_detail.setVisibility(View.GONE);
			tv_stnew_title.setText("   暂无最新动态");
		}

		// The rule fields are shown only when the reply has a rule map; "isguide" equal to "true"
		// shows 是, anything else 否, and a blank coupon shows 暂无.
		Map<String, String> activityrule = houseVo.getActivityrule();
		if (activityrule != null) {
			tv_yj.setText(yjstr);
			String s = activityrule.get("isguide").equals("true") ? "是" : "否";
			tv_yqdk.setText(s);
			tv_dkjl.setText(activityrule.get("guidereward") + " 元");
			String stth = activityrule.get("sotaocoupon");
			if (TextUtils.isEmpty(stth)) {
				stth = "暂无";
			}
			seeaward.setText(stth);
			tv_stth.setText(stth);
			tv_hzsj.setText(StringUtil.getTimeDay(activityrule.get("datestart"))
					+ "至"
					+ StringUtil.getTimeDay(activityrule.get("dateend")));
			tv_rgjz.setText(StringUtil.getTimeDay(activityrule.get("deadline")));
			tv_bhq.setText("带看客户保护有效期为" + activityrule.get("guideprotect")
					+ "天\n" + "客户成交前保护有效期为"
					+ activityrule.get("dealprotect") + "天");
		}
		// Float.parseFloat throws on a missing or malformed value; the catch then leaves the map
		// as it was.
		Map<String, String> coordinate = houseVo.getCoordinate();
		if (coordinate != null) {
			try {
				float longitude = Float.parseFloat(coordinate.get("longitude"));
				float latitude = Float.parseFloat(coordinate.get("latitude"));
				latLng = new LatLng(latitude, longitude);
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(latLng, 15f);
				baiduMap.setMapStatus(mMapStatusUpdate);
				// Clearing before the marker is added keeps a reload from stacking a second
				// marker.
				baiduMap.clear();
				OverlayOptions oo = new MarkerOptions()
						.position(latLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.location));
				baiduMap.addOverlay(oo);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Runs on the worker thread; each URL gets an ImageView that shows the placeholder until
	 * imageHelper loads the image. With no URLs one placeholder view keeps the pager non-empty,
	 * and message 0 installs the views on the main thread.
	 */
	private void initPic() {
		lisPic = new ArrayList<ImageView>();
		if (!StringUtil.isEmptyList(picArr)) {
			for (String str : picArr) {
				ImageView image = new ImageView(context);
				image.setScaleType(ScaleType.FIT_XY);
				image.setImageResource(R.drawable.default_image1);
				imageHelper.loadImg(image, str,
						context.getResources().getDrawable(
								R.drawable.default_image1), 7);
				lisPic.add(image);
			}
		} else {
			ImageView image = new ImageView(context);
			image.setScaleType(ScaleType.FIT_XY);
			image.setImageResource(R.drawable.default_image1);
			lisPic.add(image);
		}
		handler.sendEmptyMessage(0);
	}
}
