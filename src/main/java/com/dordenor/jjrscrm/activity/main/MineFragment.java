/*
 * Shows the signed-in user's profile page. It fetches user info from the server and fills the
 * name, phone, signature, commission and building-count views, and it routes taps on its entries
 * to other screens. processLogic and the swipe gesture both call getMyShop, whose callback parses
 * the JSON into shopjjr, downloads the avatar off the main thread and formats the texts. onFinish
 * closes the loading dialog and stops the refresh spinner. shopjjr is shared with onClick, which
 * hands it to the profile screen, and onActivityResult reloads the data when that screen returns
 * code 10.
 */
package com.dordenor.jjrscrm.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.activity.main.entity.MyShopJJR;
import com.dordenor.jjrscrm.activity.money.LeaderboardActivity;
import com.dordenor.jjrscrm.activity.money.MoneyActivity;
import com.dordenor.jjrscrm.activity.shopping.CalculateActicity;
import com.dordenor.jjrscrm.activity.shopping.InviteFriendsActivity;
import com.dordenor.jjrscrm.activity.shopping.PersonalDataActivity;
import com.dordenor.jjrscrm.activity.shopping.ShopActivity;
import com.dordenor.jjrscrm.activity.shopping.SystemSetActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.ImageDownloadUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.RoundImageView;

import java.lang.reflect.Type;

public class MineFragment extends BaseFragment {
	
	/**
	 * Request code used to start the profile screen and matched again in onActivityResult to
	 * decide whether to reload.
	 */
	private static int Minecode = 1210;
	private SwipeRefreshLayout mSwipeLayout;
	private ImageButton ib_back;
	private TextView tv_pagetitle;
	private TextView tv_my_pitch;
	private RoundImageView img_pic;
	private TextView nameTv;
	private TextView phoneTv;
	private TextView signedTv;
	private TextView houseNumTv;
	private TextView moneyTv;
	private TextView tv_shape;
	private TextView tv_invite;
	private TextView tv_help;
	private TextView tv_calculator;
	private TextView tv_setting;
	private RelativeLayout re_loupan;
	private RelativeLayout re_money;
	private RelativeLayout re_head;
	
	/**
	 * Last parsed user info; null until the first successful response and replaced on every
	 * reload.
	 */
	private MyShopJJR shopjjr;
	@Override
	protected void loadViewLayout() {
		// contentView must exist before findAllViewById runs, because every lookup there goes
		// through it.
		contentView = inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	protected void findAllViewById() {
		mSwipeLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		ib_back = (ImageButton) contentView.findViewById(R.id.ib_back);
		tv_pagetitle = (TextView) contentView.findViewById(R.id.tv_pagetitle);
		tv_my_pitch = (TextView) contentView.findViewById(R.id.tv_my_pitch);
		nameTv = (TextView) contentView.findViewById(R.id.tv_name);
		phoneTv = (TextView) contentView.findViewById(R.id.tv_phone);
		signedTv = (TextView) contentView.findViewById(R.id.signed);
		houseNumTv = (TextView) contentView.findViewById(R.id.tv_build);
		moneyTv = (TextView) contentView.findViewById(R.id.tv_money);
		img_pic = (RoundImageView) contentView.findViewById(R.id.img_pic);
		tv_shape = (TextView) contentView.findViewById(R.id.tv_shape);
		tv_invite = (TextView) contentView.findViewById(R.id.tv_invite);
		tv_help = (TextView) contentView.findViewById(R.id.tv_help);
		tv_calculator = (TextView) contentView.findViewById(R.id.tv_calculator);
		tv_setting = (TextView) contentView.findViewById(R.id.tv_setting);
		re_loupan = (RelativeLayout) contentView.findViewById(R.id.re_loupan);
		re_money = (RelativeLayout) contentView.findViewById(R.id.re_money);
		re_head = (RelativeLayout) contentView.findViewById(R.id.re_head);
	}

	@Override
	protected void initData() {
		// Hides the back button and the tv_my_pitch view of the shared header, then sets the page
		// title.
		ib_back.setVisibility(View.GONE);
		tv_my_pitch.setVisibility(View.GONE);
		tv_pagetitle.setText("我的");
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setListener() {
		// Each view registered with this is routed to onClick(int) by its id; re_head and img_pic
		// both lead to the same profile screen.
		img_pic.setOnClickListener(this);
		tv_shape.setOnClickListener(this);
		tv_invite.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_calculator.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		re_loupan.setOnClickListener(this);
		re_money.setOnClickListener(this);
		re_head.setOnClickListener(this);
		// A pull-to-refresh reloads without showing loadingDialog; the spinner is stopped again in
		// getMyShop's onFinish.
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getMyShop();
					}
				});
		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	@Override
	protected void processLogic() {
		// The dialog shown here is dismissed in getMyShop's onFinish.
		loadingDialog.show();
		getMyShop();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.re_head:
		case R.id.img_pic:
			// Passes the current shopjjr under the key personal and waits for a result with
			// Minecode, so a change made there can trigger a reload in onActivityResult.
			Intent intent = new Intent(context, PersonalDataActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("personal", shopjjr);
			intent.putExtras(bundle);
			startActivityForResult(intent, Minecode);
			break;
		case R.id.re_money:
			startActivity(new Intent(context, MoneyActivity.class));
			break;
		case R.id.re_loupan:
			startActivity(new Intent(context, ShopActivity.class));
			break;
		case R.id.tv_shape:
			startActivity(new Intent(context, LeaderboardActivity.class));
			break;
		case R.id.tv_invite:
			// The invite and help entries open the same InviteFriendsActivity and differ only in
			// the type extra (1 or 2) and the typeName title.
			Intent invite = new Intent(context,InviteFriendsActivity.class);
			invite.putExtra("type", 1);
			invite.putExtra("typeName", "邀请好友");
			startActivity(invite);
			break;
		case R.id.tv_help:
			Intent invite2 = new Intent(context,InviteFriendsActivity.class);
			invite2.putExtra("type", 2);
			invite2.putExtra("typeName", "使用帮助");
			startActivity(invite2);
			break;
		case R.id.tv_calculator:
			startActivity(new Intent(context, CalculateActicity.class));
			break;
		case R.id.tv_setting:
			startActivity(new Intent(context, SystemSetActivity.class));
			break;
		}
	}

	private void getMyShop() {
		// Posts with no parameters; all parsing and view updates happen in the callback below.
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		String url = "http://api.backend.example/app/v1/user/getuserinfo";
		httpApi.sendHttpRequest(url, null, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				// The anonymous TypeToken subclass keeps the target type at runtime for Gson.
				Type shopType = new TypeToken<MyShopJJR>() {
				}.getType();
				shopjjr = new Gson().fromJson(data, shopType);
				// A null parse result, such as Gson returns for an empty body, leaves every view
				// unchanged.
				if (shopjjr != null) {
					String headimg = shopjjr.getHeadimg();
					if (!TextUtils.isEmpty(headimg)) {
						// doInBackground downloads the avatar on a worker thread and onPostExecute
						// applies it on the main thread; a null bitmap keeps the image already
						// shown.
						new AsyncTask<String, Integer, Bitmap>() {
							@Override
							protected Bitmap doInBackground(String... params) {
								Bitmap bitmap = ImageDownloadUtil
										.getImgByUrl(params[0]);
								return bitmap;
							}

							@Override
							protected void onPostExecute(Bitmap result) {
								if (result != null) {
									img_pic.setImageBitmap(result);
								}
								super.onPostExecute(result);
							}
						}.execute(headimg);
					}
					String nickname = shopjjr.getNickname();
					String username = DordenorApplication.getInstance().getUsername();
					String city = shopjjr.getCity();
					// Falls back to the username held by DordenorApplication when the nickname is
					// empty.
					if (TextUtils.isEmpty(nickname)) {
						nameTv.setText(username);
					} else {
						nameTv.setText(nickname);
					}
					// With a city the text becomes "[city]phone", e.g. city X and phone 123 give
					// "[X]123"; without one only the phone is shown.
					if (!TextUtils.isEmpty(city)) {
						phoneTv.setText("[" + city + "]"
								+ shopjjr.getPhone());
					} else {
						phoneTv.setText(shopjjr.getPhone());
					}
					
					signedTv.setText(shopjjr.getDeclaration());
					// The leading space is part of the coloured value. For example, gross 1200
					// gives priceV " 1200" with len 5, and price is the two-character prefix plus
					// " 1200" plus the unit. The span from 2 to len+2=7 then colours exactly "
					// 1200". This depends on the prefix being two characters long.
					String priceV = " "+shopjjr.getGross();
					int len = priceV.length();
					String price = "佣金"+priceV+"元";
					ForegroundColorSpan f = new ForegroundColorSpan(
							context.getResources().getColor(R.color.COLOR_RED_LIGHT));
					SpannableString spannableprice = new SpannableString(price);
					spannableprice.setSpan(f, 2, len+2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					moneyTv.setText(spannableprice);
					
					// Uses the same layout for the building count: count 8 gives " 8", so Clen is
					// 2 and the span covers 2 to 4. The red span object f is reused here.
					String CollectednumV = " "+shopjjr.getCollectednum();
					int Clen = CollectednumV.length();
					String Collectednums = "楼盘"+CollectednumV+"个";
					SpannableString scollect = new SpannableString(Collectednums);
					scollect.setSpan(f, 2, Clen+2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					houseNumTv.setText(scollect);
				}
			}
			@Override
			public void onFinish() {
				// Closes the loading dialog and stops the swipe spinner, covering both the first
				// load and a pull refresh.
				super.onFinish();
				loadingDialog.dismiss();
				mSwipeLayout.setRefreshing(false);
			}
			@Override
			public void onFailure() {
				super.onFailure();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 for the profile request triggers a reload; every call still reaches
		// the base implementation.
		if(requestCode==Minecode){
			switch (resultCode) {
			case 10:
				getMyShop();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
