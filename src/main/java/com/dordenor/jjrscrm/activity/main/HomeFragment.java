package com.dordenor.jjrscrm.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.activity.building.BuildingDetailActivity;
import com.dordenor.jjrscrm.activity.main.adapter.HomeAdapter;
import com.dordenor.jjrscrm.activity.main.entity.City;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

	private final static int PAGE_SIZE = 10;

	private LinearLayout notData;
	private ImageView notDataImg;
	private TextView tishiTv;
	private Button checkBtn;
	private TextView tv_pagetitle, tv_messagenumber;
	private ImageView messagetoastIv;
	private PullRefreshListView homeLv;

	private HomeAdapter adapter;
	private List<HouseJJR> houseList;
	private ImageHelper imageHelper;

	private int pageIndex = 1;
	private int HomeCode = 1110;
	private boolean isloading = false;

	// 百度定位
	private LocationClient locationClient;

	// 下拉listview刷新监听
	private PullRefreshListView.OnRefreshListener refresh = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onPullDownRefresh() {
			pageIndex = 1;
			getHomeList(true);
			// 获取未读消息数
			getNewmsgno();
		}

		@Override
		public void onPullUpRefresh() {
			++pageIndex;
			getHomeList(false);
		}
	};

	@Override
	protected void loadViewLayout() {
		contentView = inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	protected void findAllViewById() {
		tv_messagenumber = (TextView) contentView.findViewById(R.id.tv_messagenumber);
		tv_pagetitle = (TextView) contentView.findViewById(R.id.tv_pagetitle);
		notData = (LinearLayout) contentView.findViewById(R.id.err_result);
		notDataImg = (ImageView) contentView.findViewById(R.id.err_img);
		tishiTv = (TextView) contentView.findViewById(R.id.err_content);
		checkBtn = (Button) contentView.findViewById(R.id.err_btn);
		messagetoastIv = (ImageView) contentView.findViewById(R.id.iv_message);
		homeLv = (PullRefreshListView) contentView.findViewById(R.id.lv_home);
	}

	@Override
	protected void initData() {
		String cityname = "优家营销";

		tv_pagetitle.setText(cityname);
		tv_messagenumber.setVisibility(View.GONE);

		houseList = new ArrayList<HouseJJR>();
		imageHelper = new ImageHelper(context);
		adapter = new HomeAdapter(context, houseList, imageHelper);
		homeLv.setAdapter(adapter);

		String oldcity = DordenorApplication.getInstance().getCityname();
		tv_pagetitle.setText(TextUtils.isEmpty(oldcity) ? "优家营销" : oldcity);

		locationClient = new LocationClient(context.getApplicationContext());
		initLocation();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
	}

	private void setCity(String cityname) {
		DordenorApplication.getInstance().setCityname(cityname);
		SpfHelper.setParam(DordenorApplication.getInstance(), "cityname", cityname);
	}

	/** 定位坐标监听 */
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null == location || isloading)
				return;
			final String cityname = location.getCity();
			if (TextUtils.isEmpty(cityname))
				return;
			String oldcity = DordenorApplication.getInstance().getCityname();
			if (TextUtils.isEmpty(oldcity)) {
				oldcity = cityname;
				setCity(cityname);
				tv_pagetitle.setText(cityname);
				getHomeList(true);
			}
			if (!cityname.equals(oldcity)) {
				DialogHelper.showVerifyDialog(context, "是否切换到" + cityname + "？", "以后再说", "马上切换", new DialogSelectedListener() {
					@Override
					public void onConfirm() {
						tv_pagetitle.setText(cityname);
						setCity(cityname);
						refresh();
						super.onConfirm();
					}
				});
			} else {
				tv_pagetitle.setText(cityname);
			}
			locationClient.stop();
		}
	};

	@Override
	protected void setListener() {
		checkBtn.setOnClickListener(this);
		tv_pagetitle.setOnClickListener(this);
		messagetoastIv.setOnClickListener(this);
		homeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BuildingDetailActivity.class);
				intent.putExtra("house", houseList.get(position - 1));
				startActivity(intent);
			}
		});
		homeLv.setonRefreshListener(refresh);
	}

	@Override
	protected void processLogic() {
		loadingDialog.show();
		isloading = false;
		// 启动定位
		locationClient.start();
		// 获取首页列表
		getHomeList(true);
		// 获取未读消息数
		getNewmsgno();

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn: // 列表更新
			pageIndex = 1;
			loadingDialog.show();
			getHomeList(true);
			break;
		case R.id.tv_pagetitle: // 切换城市
			Intent intent = new Intent(context, CityListActivity.class);
			startActivityForResult(intent, HomeCode);
			break;
		case R.id.iv_message: // 消息推送
			Intent notice1 = new Intent(context, NoticeListActivity.class);
			notice1.putExtra("mtype", 1);
			startActivity(notice1);
			tv_messagenumber.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/** 公开刷新 */
	public void refresh() {
		pageIndex = 1;
		getHomeList(true);
		// 获取未读消息数
		getNewmsgno();
	}

	/** 获取未读消息数 **/
	private void getNewmsgno() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// mtype消息类型
		nameValuePairs.add(new BasicNameValuePair("mtype", "1"));

		String lastTime = SpfHelper.getParam(context, "Lasttime1", "").toString();
		// 消息时间
		nameValuePairs.add(new BasicNameValuePair("lasttime", lastTime));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent-app.example/app/v1/home/getnewmsgno", nameValuePairs, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				if (!TextUtils.isEmpty(data) && !"0".equals(data)) {
					tv_messagenumber.setText(data);
					tv_messagenumber.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void getCityInfo() {
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent-app.example/app/v1/home/citylist", null, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Type listType = new TypeToken<List<City>>() {
				}.getType();
				List<City> cityInfos = new Gson().fromJson(data, listType);
				getNewmsgno();
				locationClient.start();
				isloading = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure() {
				notDataImg.setImageResource(R.drawable.wifi);
				tishiTv.setText(getResources().getString(R.string.no_wifi));
				checkBtn.setVisibility(View.VISIBLE);
				notData.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 获取首页楼盘列表 */
	private void getHomeList(final boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageIndex + ""));// 第一页开始
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));// 分页大小
		nameValuePairs.add(new BasicNameValuePair("housetype", "0"));// 物业类型
		nameValuePairs.add(new BasicNameValuePair("iscollected", "0"));// 是否收藏
		nameValuePairs.add(new BasicNameValuePair("areaid", ""));// 区域id
		nameValuePairs.add(new BasicNameValuePair("listtype", "1"));// 列表类型
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent-app.example/app/v1/home/houselist", nameValuePairs, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject json = new JSONObject(data);
					String item = json.getString("item");
					Type type = new TypeToken<List<HouseJJR>>() {
					}.getType();
					List<HouseJJR> infoList = new Gson().fromJson(item, type);
					// 数据填充
					homeLv.isPullUp((infoList != null && infoList.size() == PAGE_SIZE) ? true : false);// 是否有下一页
					boolean isnull = StringUtil.isEmptyList(infoList);
					// 第一页并且返回数据为空则显示无数据
					if (pageIndex == 1 && isnull) {
						notDataImg.setImageResource(R.drawable.no_data);
						tishiTv.setText(getResources().getString(R.string.no_house));
						checkBtn.setVisibility(View.GONE);
						notData.setVisibility(View.VISIBLE);
					} else {
						if (notData.getVisibility() == View.VISIBLE) {
							notData.setVisibility(View.GONE);
						}
						if (isPullDown) {// 下拉刷新
							houseList = new ArrayList<HouseJJR>();
						}
						if (infoList != null) houseList.addAll(infoList);
						adapter.updateData(houseList);// 数据更新
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				if (pageIndex == 1) {
					notDataImg.setImageResource(R.drawable.wifi);
					tishiTv.setText(getResources().getString(R.string.no_wifi));
					checkBtn.setVisibility(View.VISIBLE);
					notData.setVisibility(View.VISIBLE);
				} else {
					pageIndex--;
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				super.onFailure();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				homeLv.onRefreshComplete();
				super.onFinish();
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		locationClient.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HomeCode) {
			switch (resultCode) {
			case 10:
				String oldcity = tv_pagetitle.getText().toString();
				String newcity = DordenorApplication.getInstance().getCityname();
				if (!oldcity.equals(newcity))
					setCity(newcity);
				tv_pagetitle.setText(newcity);
				refresh();
				break;

			default:
				break;
			}
		}
	}
}
