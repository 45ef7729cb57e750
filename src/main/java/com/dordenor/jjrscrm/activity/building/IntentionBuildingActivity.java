/*
 * Shows a paged, filterable list of buildings and lets the user recommend one customer, identified
 * by the cid intent extra, to a tapped building. The area and house-type drop-downs set areaid and
 * housetype, then reload page one through getHomeList. getHomeList posts the current filters and
 * page number, then either replaces or extends dataList and pushes it to the adapter. Pull-down
 * restarts at page one; pull-up advances pageIndex, and a failed later page rolls it back. A
 * confirmed recommendation drops that building from the list and sets refreshData, so leaving by
 * the back button or back key returns result code 10.
 */
package com.dordenor.jjrscrm.activity.building;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordenor.jjrscrm.activity.building.adpater.IntentionBuildingAdapter;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;
import com.dordenor.jjrscrm.view.indicator.UnderlineIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：意向楼盘列表，可将客户推荐到所选楼盘
 */
public class IntentionBuildingActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private PullRefreshListView listView;
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;
	@ViewInject(R.id.underlineindicator)
	private UnderlineIndicator underlineindicator;
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_next)
	private TextView tv_next;
	@ViewInject(R.id.tv_house_type)
	private TextView tv_house_type;
	/**
	 * Always fed through updateData after dataList changes, because dataList may be swapped for a
	 * new list object on a reload.
	 */
	private IntentionBuildingAdapter adapter;
	private List<HouseJJR> dataList;
	/**
	 * A single field shared by both drop-downs; it is rebuilt on every open and dismissed from the
	 * row handlers.
	 */
	private PopupWindow popupWindow;
	/**
	 * Area names for the drop-down; areasid holds the matching ids at the same index, and
	 * getAreaList always fills both together.
	 */
	private List<String> areas;
	private List<String> areasid;
	private static final int PAGE_SIZE = 10;
	private String[] houseType;
	private int toast = 0;
	/**
	 * Set as soon as a recommendation is confirmed, before its request succeeds; when it is set,
	 * both exit paths report result code 10.
	 */
	private boolean refreshData = false;
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	/**
	 * 请求分页的页码值，默认第一页
	 */
	private int pageIndex = 1;
	/**
	 * 区域id，默认为空
	 */
	private String areaid = "";
	/**
	 * 房源类型，默认为0
	 */
	private int housetype = 0;
	@ViewInject(R.id.err_result)
	private LinearLayout notData;
	@ViewInject(R.id.err_img)
	private ImageView notDataImg;
	@ViewInject(R.id.err_btn)
	private Button checkBtn;
	@ViewInject(R.id.err_content)
	private TextView tishiTv;
	private int mScreenWidth;
	/**
	 * Customer id from the intent, sent with every list request and with each recommendation.
	 */
	private String cid = "";
	private int sate;
	private int recommendleft = 3;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_intention_building);
		// Injection runs after setContentView so the annotated fields are found in this layout.
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {

	}

	@Override
	protected void initData() {
		toast = getIntent().getIntExtra("toast", 0);
		// Half of this width sizes both drop-down popups.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		houseType = getResources().getStringArray(R.array.house_type);
		// Two underline slots, 0 for the area filter and 1 for house type; -1 underlines neither.
		underlineindicator.setPageCount(2);
		underlineindicator.setCurrentItem(-1);
		tv_next.setVisibility(View.GONE);
		cid = getIntent().getStringExtra("cid");
		int wtj = getIntent().getIntExtra("wtj", 0);
		// Only an extra value of exactly 1 picks the first title; a missing extra defaults to 0
		// and gives the second.
		String title = wtj == 1 ? "未推荐的楼盘" : "意向楼盘";
		tv_pagetitle.setText(title);
	}

	@Override
	protected void setListener() {
		checkBtn.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_house_type.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		listView.setonRefreshListener(refresh);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 列表带有下拉刷新头部，位置需减一
				final HouseJJR house = dataList.get(position - 1);
				DialogHelper.showVerifyDialog(context, "推荐楼盘",
						"是否将客户推荐到" + house.getHousename() + "楼盘", "取消", "确认",
						new DialogSelectedListener() {
							@Override
							public void onConfirm() {
								// Marked here, so even a failed recommendation still makes the
								// exit report result 10.
								refreshData = true;
								SaveRecomend(house, cid);
								super.onConfirm();
							}
						});
			}
		});
	}

	@Override
	protected void processLogic() {
		dataList = new ArrayList<HouseJJR>();
		adapter = new IntentionBuildingAdapter(dataList, context);
		listView.setAdapter(adapter);
		// The list request dismisses this dialog in onFinish; areas are only preloaded with flag
		// 0, so no popup opens.
		loadingDialog.show();
		getHomeList(false);
		getAreaList(0);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_area:
			showArea();
			break;
		case R.id.tv_house_type:
			showHouseType();
			break;
		case R.id.err_btn:
			// The retry button is only made visible after a failed first page, so it reloads from
			// page one.
			pageIndex = 1;
			loadingDialog.show();
			getHomeList(true);
			break;
		case R.id.ib_back:
			// Result code 10 tells the caller a recommendation was confirmed; otherwise no result
			// is set.
			if (refreshData) {
				setResult(10);
			}
			finish();
			break;
		default:
			break;
		}
	}

	public void showArea() {
		tv_area.setSelected(true);
		underlineindicator.setCurrentItem(0);
		// A tap before any areas are loaded fetches them with flag 1, so the popup opens once they
		// arrive.
		if (StringUtil.isEmptyList(areas)) {
			getAreaList(1);
		} else {
			showArea("flag");
		}
	}

	public void showArea(String id) {
		ArrayAdapter<String> ar = new ArrayAdapter<String>(this,
				R.layout.ppp, areas);
		View vi = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.found_edittext_li, null);
		ListView listview = (ListView) vi.findViewById(R.id.listview);
		listview.setAdapter(ar);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The tapped position indexes both parallel lists, so the shown name and the sent
				// id stay paired.
				areaid = areasid.get(pos);
				tv_area.setText(areas.get(pos));
				popupWindow.dismiss();
				loadingDialog.show();
				getHomeList(true);
			}
		});
		popupWindow = new PopupWindow(this);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(mScreenWidth / 2);
		popupWindow.setContentView(vi);
		// A fully transparent background together with outside-touchable and focusable lets a tap
		// outside or the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0,
				0)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// On dismiss the tab highlight and underline are cleared whichever popup was open.
		popupWindow.setOnDismissListener(OnDismiss);
		popupWindow.showAsDropDown(tv_area, 0, 10);
	}

	public void showHouseType() {
		underlineindicator.setCurrentItem(1);
		tv_house_type.setSelected(true);
		ArrayAdapter<String> ar = new ArrayAdapter<String>(this,
				R.layout.ppp, houseType);
		View vi = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.found_edittext_li, null);
		ListView listview = (ListView) vi.findViewById(R.id.listview);
		listview.setAdapter(ar);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Row 0 restores the placeholder label instead of the array text; housetype still
				// takes pos, so row 0 sends 0, the default.
				String s = pos == 0 ? "房源类型" : houseType[pos];
				tv_house_type.setText(s);
				housetype = pos;
				popupWindow.dismiss();
				loadingDialog.show();
				getHomeList(true);
			}
		});
		popupWindow = new PopupWindow(this);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(mScreenWidth / 2);
		popupWindow.setContentView(vi);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0,
				0)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(OnDismiss);
		popupWindow.showAsDropDown(tv_house_type, 0, 10);
	}

	/**
	 * 楼盘列表接口地址：app/v1/home/houselist
	 * 功能描述：获取楼盘列表 请求方式：POST
	 */
	private void getHomeList(boolean isPullDown) {
		// A pull-down or filter change always restarts at page one, whatever pageIndex held.
		if (isPullDown) {
			pageIndex = 1;
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Every request carries the current page, the fixed page size and the area and type
		// filters.
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
		nameValuePairs.add(new BasicNameValuePair("listtype", 2 + ""));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("iscollected", 0 + ""));
		nameValuePairs.add(new BasicNameValuePair("areaid", areaid));
		nameValuePairs
				.add(new BasicNameValuePair("housetype", housetype + ""));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.crm-service.example/app/v1/home/houselist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						try {
							JSONObject js = new JSONObject(data);
							String s = js.getString("item");
							Type buildingType = new TypeToken<List<HouseJJR>>() {
							}.getType();
							List<HouseJJR> infoList = new Gson().fromJson(s,
									buildingType);

							// Pull-up stays enabled only while full pages come back: 10 items
							// means more may follow, while 7 marks the last page and turns it off.
							listView.isPullUp(infoList != null
									&& infoList.size() >= PAGE_SIZE);

							boolean isnull = StringUtil.isEmptyList(infoList);
							// An empty first page shows the no-data view without a retry button
							// and clears the list; an empty later page just leaves the list as it
							// was.
							if (pageIndex == 1 && isnull) {
								notDataImg.setImageResource(R.drawable.no_data);
								tishiTv.setText(getResources().getString(
										R.string.no_data));
								checkBtn.setVisibility(View.GONE);
								notData.setVisibility(View.VISIBLE);
								dataList = new ArrayList<HouseJJR>();
								adapter.updateData(dataList);
							} else {
								if (notData.getVisibility() == View.VISIBLE) {
									notData.setVisibility(View.GONE);
								}
								// A pull-down replaces the old rows; otherwise the new page is
								// appended. For example, page 2 adds items 11 to 20 after the
								// first 10.
								if (isPullDown)
									dataList = new ArrayList<HouseJJR>();
								if (infoList != null)
									dataList.addAll(infoList);
								adapter.updateData(dataList);
							}

						} catch (JSONException e) {
							// A response without an "item" field throws here, so the list and the
							// empty view stay as they were.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						// A failed first page shows the network error view with the retry button.
						if (pageIndex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							tishiTv.setText(getResources().getString(
									R.string.no_wifi));
							checkBtn.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(context, "网络请求失败",
									Toast.LENGTH_SHORT).show();
							// Undoes the pull-up's increment: a failed page 2 sets pageIndex back
							// to 1, so the next pull-up asks for page 2 again.
							pageIndex--;
						}
						super.onFailure();
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the loading dialog and the refresh
						// header always stop.
						loadingDialog.dismiss();
						listView.onRefreshComplete();
						super.onFinish();
					}
				});
	}

	/**
	 * 获取区域接口地址：app/v1/home/arealist
	 * 
	 * 功能描述：获取区域列表，优先读取本地缓存 请求方式：POST
	 */
	private void getAreaList(final int flag) {
		// Both lists are recreated on each call, so fetching again never duplicates entries.
		areas = new ArrayList<String>();
		areasid = new ArrayList<String>();
		String data = (String) SpfHelper.getParam(context, "arealist",
				"");
		// Areas cached under the "arealist" key are used first; the network is only asked when
		// that cache is empty.
		if (!StringUtil.isNull(data)) {
			Type Types = new TypeToken<List<Map<String, String>>>() {
			}.getType();
			List<Map<String, String>> infoList = new Gson().fromJson(data,
					Types);
			if (!StringUtil.isEmptyList(infoList)) {
				for (Map<String, String> map : infoList) {
					areas.add(map.get("cityname"));
					areasid.add(map.get("cityid"));
				}
				// Flag 1 means the user tapped the area tab, so the popup opens with the loaded
				// areas; flag 0 only preloads them.
				if (1 == flag) {
					showArea("list");
				}
			}
		} else {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("cityid", 273 + ""));
			HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
			httpApi.sendHttpRequest("http://api.crm-service.example/app/v1/home/arealist", nameValuePairs,
					new HttpCallBack() {
						@Override
						public void onSuccess(String data) {
							Type Types = new TypeToken<List<Map<String, String>>>() {
							}.getType();
							List<Map<String, String>> infoList = new Gson()
									.fromJson(data, Types);
							if (!StringUtil.isEmptyList(infoList)) {
								for (Map<String, String> map : infoList) {
									areas.add(map.get("cityname"));
									areasid.add(map.get("cityid"));
								}
								// The raw reply is cached only when it yields at least one area,
								// so an empty reply leads to a fresh request next time.
								SpfHelper.setParam(context,
										"arealist", data);
								if (1 == flag) {
									showArea("list");
								}
							}
						}

						@Override
						public void onFailure() {
							Toast.makeText(context, "网络请求失败",
									Toast.LENGTH_SHORT).show();
							super.onFailure();
						}

						@Override
						public void onFinish() {
							// Also closes the dialog when the area fetch is the only request in
							// flight after a tap.
							loadingDialog.dismiss();
							super.onFinish();
						}
					});
		}
	}

	private PopupWindow.OnDismissListener OnDismiss = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			tv_area.setSelected(false);
			tv_house_type.setSelected(false);
			underlineindicator.setCurrentItem(-1);
		}
	};

	private PullRefreshListView.OnRefreshListener refresh = new PullRefreshListView.OnRefreshListener() {
		@Override
		public void onPullDownRefresh() {
			// Resets the page before the request; getHomeList(true) then replaces dataList rather
			// than appending to it.
			pageIndex = 1;
			getHomeList(true);
		}

		@Override
		public void onPullUpRefresh() {
			// The page is advanced before the request, and onFailure rolls it back if that page
			// fails to load.
			pageIndex = pageIndex + 1;
			getHomeList(false);
		}
	};

	private void SaveRecomend(final HouseJJR house, String cid) {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The request pairs the tapped building's sid with this screen's customer id.
		nameValuePairs.add(new BasicNameValuePair("sid", house.getSid()));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.crm-service.example/app/v1/customer/recommendcustomer",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Toast.makeText(context, "推荐成功", Toast.LENGTH_SHORT)
								.show();
						// Removes the same HouseJJR instance that was tapped, so the recommended
						// building leaves the shown list.
						dataList.remove(house);
						adapter.updateData(dataList);

					}

					@Override
					public void onFailure() {
						super.onFailure();
						Toast.makeText(context, "推荐失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadingDialog.dismiss();
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back mirrors the back button: result 10 only after a confirmed recommendation, then the
		// screen closes.
		if (refreshData) {
			setResult(10);
		}
		finish();
		return false;
	}

}
