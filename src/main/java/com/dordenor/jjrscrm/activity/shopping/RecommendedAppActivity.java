/*
 * Shows a list of recommended apps. initData binds an adapter to an empty list, and processLogic
 * fetches the app list from Constants.API_APP_LIST and appends the parsed entries. The list object
 * handed to the adapter is the same one that is later filled, so updates reach the ListView
 * through notifyDataSetChanged.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.shopping.adpter.RecommendedAppAdapter;
import com.dordenor.jjrscrm.entity.AppInfo;
import com.dordenor.jjrscrm.utils.Constants;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class RecommendedAppActivity extends BaseActivity {
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;
	@ViewInject(R.id.lv_list)
	private ListView appDownLv;
	private ImageHelper imageHelper;
	private List<AppInfo> apps;
	private RecommendedAppAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_list_select);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {
	}

	@Override
	protected void initData() {
		// The shared activity_list_select layout includes tv_my_pitch; this screen hides it.
		tv_my_pitch.setVisibility(View.GONE);
		tv_pagetitle.setText("应用推荐");
		imageHelper = new ImageHelper(context);
		// Created before the adapter and never replaced, because the request callback appends into
		// this exact list object.
		apps = new ArrayList<AppInfo>();
		adapter = new RecommendedAppAdapter(context, apps, imageHelper);
		appDownLv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		getDordenorAppList();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.ib_back:
			finish();
			break;
		}
	}

	/** 取推荐应用列表（apps/list），放进适配器显示的列表 */
	private void getDordenorAppList() {
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest(Constants.API_APP_LIST, null, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				// The body must be a JSON array of AppInfo objects; Gson returns null for an empty
				// body, which adds nothing, and parsed entries are appended after any already
				// present.
				List<AppInfo> list = new Gson().fromJson(data, new TypeToken<List<AppInfo>>() {
				}.getType());
				if (list != null) {
					apps.addAll(list);
				}
				// Needed because the list changed behind the adapter; without it the ListView
				// keeps showing the old rows.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
