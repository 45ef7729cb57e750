/*
 * Asks the server to text a verification code to a phone number, checks the code the user types,
 * and on success opens RegistActivity2 in reset mode. onClick routes the get-code tap to
 * getVerification, and also starts a once-a-second countdown that locks that button. It routes the
 * next tap to checkvericode. handler and runnable share the time field that drives the countdown,
 * and the request callbacks cut the countdown short by setting time to -1. type is read in
 * initData, decides the title and whether the account is prefilled, and is passed on to the next
 * screen.
 */
package com.dordenor.jjrscrm.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RetrievePasswordActivity extends BaseActivity2 {

	private TextView getCodeBtnTv, toastTv;
	private EditText accountEdtv, codeEdtv;

	private int retrieveType = 1;
	/**
	 * 1 leaves the account editable. 2 fills in the stored username and locks the field.
	 */
	private int type = 1;
	private boolean isShowToast;
	private String phoneToast = "请输入11位手机号";
	private String codeToast = "请输入验证码";
	/**
	 * Seconds left before another code can be requested. It is decremented once per tick in
	 * handleMessage.
	 */
	private int time = 60;// 验证码重新获取间隔
	/**
	 * Each message 0 is one tick. Starting from 60, the first tick shows 59. After the tick that
	 * shows 0, the next one takes time to -1, stops the loop and re-enables the button, so the
	 * lock lasts about 61 seconds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCodeBtnTv.setEnabled(false);
				time--;
				if (time >= 0) {
					getCodeBtnTv.setText("重新获取"
							+ StringUtil.toTwoNum(time));
					getCodeBtnTv.setTextColor(android.graphics.Color.LTGRAY);
				} else {
					// runnable reposts itself every run, so removing it here is what stops the
					// ticks.
					handler.removeCallbacks(runnable);
					getCodeBtnTv.setEnabled(true);
					getCodeBtnTv.setText("获取验证码");
					getCodeBtnTv
							.setTextColor(0xFF333333);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sends one tick, then schedules itself again a second later, and keeps looping until
	 * handleMessage removes it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_retrieve_password);
		isShowNextBtn = true;
	}

	@Override
	protected void findAllViewById() {
		getCodeBtnTv = (TextView) findViewById(R.id.tv_getcode);
		accountEdtv = (EditText) findViewById(R.id.edtv_account);
		codeEdtv = (EditText) findViewById(R.id.edtv_code);
		toastTv = (TextView) findViewById(R.id.tv_toast);
	}

	@Override
	protected void initData() {
		type = getIntent().getIntExtra("type", 1);
	}

	@Override
	protected void setListener() {
		getCodeBtnTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		switch (type) {
		case 1:
			titleTv.setText("密码找回");
			break;
		case 2:
			titleTv.setText("重置密码");
			accountEdtv.setText(DordenorApplication.getInstance().getUsername());
			accountEdtv.setEnabled(false);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onClick(int viewId) {
		switch (viewId) {
		case R.id.tv_getcode:
			String account = accountEdtv.getText().toString().trim();
			if (StringUtil.isMobileNO(account)) {
				// time is reset to 60 before the loop starts, so each new request gets a full
				// countdown. With a delay of 0 the first tick runs right away and disables the
				// button, which ignores later taps until the countdown ends.
				time = 60;
				handler.postDelayed(runnable, 0);
				getVerification(account);
			} else {
				Toast.makeText(context, phoneToast, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_next:
			String username = accountEdtv.getText().toString().trim();
			String code = codeEdtv.getText().toString().trim();
			// The phone number is checked again here because it may have been edited after the
			// code was requested.
			if (!StringUtil.isMobileNO(username)) {
				Toast.makeText(context, "请输入11位手机号", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				checkvericode(username, code);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param mobileNo
	 */
	private void getVerification(final String mobileNo) {
		// Hides the notice from an earlier request before asking again.
		toastTv.setVisibility(View.GONE);
		isShowToast = false;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("receiver", mobileNo));
		// This actiontype matches the one checkvericode sends for the same number.
		nameValuePairs.add(new BasicNameValuePair("actiontype", "2"));
		nameValuePairs.add(new BasicNameValuePair("receivertype", "1"));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.app-service.example/app/v1/identify/getvericode", nameValuePairs,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						// Shows the notice only after the server accepts the request.
						toastTv.setText(getResources().getString(
								R.string.personal_myaccount_toast));
						toastTv.setVisibility(View.VISIBLE);
						isShowToast = true;
					}

					@Override
					public void onFalse() {
						// Setting time to -1 makes the next tick reach -2, which ends the
						// countdown and re-enables the button, so the user can retry at once.
						time = -1;
						super.onFalse();
					}

					@Override
					public void onFailure() {
						time = -1;
						super.onFailure();
					}

				});
	}

	/**
	 * 验证验证码
	 * 
	 * @param mobileNo
	 */
	private void checkvericode(final String mobileNo, final String code) {
		toastTv.setVisibility(View.GONE);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("receiver", mobileNo));
		nameValuePairs.add(new BasicNameValuePair("receivertype", "1"));
		nameValuePairs.add(new BasicNameValuePair("actiontype", "2"));
		nameValuePairs.add(new BasicNameValuePair("vericode", code));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.app-service.example/app/v1/identify/checkvericode", nameValuePairs,
				new HttpCallBack() {

					// actiontype 2 makes RegistActivity2 send the reset request. type is passed
					// through so that screen uses the same layout mode.
					@Override
					public void onSuccess(String data) {
						toastTv.setText("验证成功");
						Intent intent = new Intent(context,
								RegistActivity2.class);
						intent.putExtra("receiver", mobileNo);
						// code is final so it can be passed on as vericode, because
						// RegistActivity2 sends it again with the new password.
						intent.putExtra("vericode", code);
						intent.putExtra("actiontype", 2);
						intent.putExtra("type", type);
						startActivity(intent);
					}

					@Override
					public void onFalse() {
						// super runs first, and then the notice reports a rejected code, as
						// opposed to the request error shown in onFailure.
						super.onFalse();
						toastTv.setText("验证失败");
						toastTv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure() {
						super.onFailure();
						toastTv.setText("请求失败");
						toastTv.setVisibility(View.VISIBLE);
					}

				});
	}
}
