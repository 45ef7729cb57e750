/*
 * Finishes a phone-based sign-up or password reset once a verification code has been obtained, and
 * sends the result to the server. initData reads the phone number, code and two mode numbers from
 * the launching Intent, then hides, fills or locks parts of the form by type. processLogic sets
 * the title from actiontype. onClick checks the form and then either confirms the real name in a
 * dialog before calling toRegist, or calls toPhoneRetrieve at once. Both requests show
 * loadingDialog and, on success, open LoginActivity with the phone number filled in and close this
 * screen.
 */
package com.dordenor.jjrscrm.activity.user;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.MD5;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistActivity2 extends BaseActivity2 {

	private View view_line;
	private LinearLayout linear_setpwd;
	private TextView tv_notice;
	private EditText edtv_realname, passwordEdtv, repasswordEdtv;
	private Button registBtn;
	/**
	 * Verification code handed over by the previous screen; it is sent unchanged with both
	 * requests.
	 */
	private String vericode;
	/**
	 * Chooses what the submit button does: 1 registers and 2 resets the password by phone. The
	 * title also treats 3 as a reset. It stays 1 when the Intent has no such extra.
	 */
	private int actiontype = 1;
	private String receiver;
	/**
	 * Chooses the form layout: 1 hides the real-name field, 2 shows the stored name read-only, and
	 * 3 requires a typed name and may hide the password fields.
	 */
	private int type = 1;
	/**
	 * Read from the Intent only in type 3. A value of 1 hides the password fields, and onClick
	 * then skips both password checks.
	 */
	private int isexist = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_regist2);
		toastStr = "提交中…";
		isShowNextBtn = false;
	}

	@Override
	protected void findAllViewById() {
		view_line = findViewById(R.id.view_line);
		linear_setpwd = (LinearLayout) findViewById(R.id.linear_setpwd);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		edtv_realname = (EditText) findViewById(R.id.edtv_realname);
		passwordEdtv = (EditText) findViewById(R.id.edtv_password);
		repasswordEdtv = (EditText) findViewById(R.id.edtv_repassword);
		registBtn = (Button) findViewById(R.id.btn_regist);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		receiver = intent.getStringExtra("receiver");
		vericode = intent.getStringExtra("vericode");
		actiontype = intent.getIntExtra("actiontype", 1);
		type = intent.getIntExtra("type", 1);
		// Changes visibility of views found in findAllViewById, so those fields must already be
		// set when this runs.
		switch (type) {
		case 1:
			edtv_realname.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			break;
		case 2:
			// In type 2 the field is filled from the application singleton and disabled, so the
			// name later sent is the stored one, not typed input.
			String realName = DordenorApplication.getInstance().getName();
			edtv_realname.setText(realName);
			edtv_realname.setEnabled(false);
			break;
		case 3:
			isexist = intent.getIntExtra("isexist", 0);
			// With isexist 1 the password block is replaced by a notice, and the user submits
			// without a password.
			if (isexist == 1) {
				linear_setpwd.setVisibility(View.GONE);
				tv_notice.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		registBtn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		switch (actiontype) {
		case 1:
			titleTv.setText("完善注册信息");
			break;
		case 2:
		case 3:
			titleTv.setText("重置密码");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_regist:

			// Both entries are trimmed before they are compared, so "abc " and "abc" count as the
			// same password.
			final String password = passwordEdtv.getText().toString().trim();
			String repassword = repasswordEdtv.getText().toString().trim();
			final String realname = edtv_realname.getText().toString().trim();
			// The name is required only in type 3; in type 1 the field is hidden and realname is
			// usually empty.
			if (type == 3 && TextUtils.isEmpty(realname)) {
				Toast.makeText(context, "请输入你的姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isexist == 0 && TextUtils.isEmpty(password)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Skipped when isexist is 1, because the password fields are hidden then.
			if (isexist == 0 && !password.equals(repassword)) {
				Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (actiontype) {
			case 1:

				// The name is wrapped in square brackets so the span below can find it.
				String msg = "为了你的账户安全，真实姓名将与你的银行卡号绑定！请再次确认你的姓名：["
						+ realname + "]是否正确！";
				SpannableStringBuilder style = new SpannableStringBuilder(msg);

				// The span runs from the "[" up to, but not including, the first "]", so the
				// bracket and the name turn red. A name that contains "]" ends the red part early.
				style.setSpan(
								new ForegroundColorSpan(
										android.graphics.Color.RED),
								msg.indexOf("["), msg.indexOf("]"),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置红色
				// Registration happens only after the user confirms in this dialog; cancelling
				// sends nothing.
				DialogHelper.showVerifyDialog(context, "警告", style, "取消",
						"确认", new DialogSelectedListener() {

							@Override
							public void onConfirm() {
								// Only the result of MD5.threeTimesMD5 is sent, never the typed
								// password itself.
								toRegist(MD5.threeTimesMD5(password), realname);
								super.onConfirm();
							}

						});

				break;
			case 2:
				// A reset skips the name dialog and sends the request straight away.
				toPhoneRetrieve(receiver, MD5.threeTimesMD5(password), vericode);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 注册
	 * 
	 * @param password
	 * @param realname
	 */
	private void toRegist(String password, String realname) {
		// Shown before the request and dismissed in the callback's onFinish, so it covers the
		// whole request.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vericode", vericode));
		nameValuePairs.add(new BasicNameValuePair("phone", receiver));
		// A fixed city id is sent with every registration.
		nameValuePairs.add(new BasicNameValuePair("cityid", "273"));
		nameValuePairs.add(new BasicNameValuePair("realname", realname));
		nameValuePairs.add(new BasicNameValuePair("newpassword", password));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendLogHttpRequest("https://api.app-service.example/app/v1/user/register", nameValuePairs,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						if (actiontype == 1) {
							Toast.makeText(context, "注册成功，请登录",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, "密码已找回，请登录",
									Toast.LENGTH_LONG).show();
						}

						Intent intent = new Intent(context,
								LoginActivity.class);
						intent.putExtra("username", receiver);
						startActivity(intent);
						// Also closes MainActivity.instance if it exists, so LoginActivity is left
						// as the screen to return to.
						if (MainActivity.instance != null) {
							MainActivity.instance.finish();
						}
						finish();
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog shown at the top of toRegist, whatever the outcome
						// of the request.
						loadingDialog.dismiss();
						super.onFinish();
					}

				});
	}

	/**
	 * 手机直接重置密码
	 * 
	 * @param tel
	 * @param password
	 * @param verification
	 */
	private void toPhoneRetrieve(final String tel, String password,
			String verification) {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The account is identified by phone number, with receivertype 1. The code comes from the
		// vericode field filled in initData.
		nameValuePairs.add(new BasicNameValuePair("receiver", tel));
		nameValuePairs.add(new BasicNameValuePair("receivertype", "1"));
		nameValuePairs.add(new BasicNameValuePair("vericode", vericode));
		nameValuePairs.add(new BasicNameValuePair("newpassword", password));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.app-service.example/app/v1/user/resetpassword", nameValuePairs,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						Toast.makeText(context, "密码已重置，请重新登录",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(context,
								LoginActivity.class);
						// tel is final so the callback can put it into the login Intent as the
						// prefilled username.
						intent.putExtra("username", tel);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog shown at the start of toPhoneRetrieve.
						loadingDialog.dismiss();
						super.onFinish();
					}

				});
	}
}
