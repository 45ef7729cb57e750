/*
 * Login screen that prefills the account, posts the username with the password passed through
 * MD5.threeTimesMD5, and on success stores the returned User and opens MainActivity. The
 * BaseActivity hooks build the views and read the launch extras, and clicks arrive in onClick(int)
 * by view id. When started without a nonzero "update" extra it also asks the server for a newer
 * app version and may show an update dialog that can force the process to exit.
 */
package com.dordenor.jjrscrm.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.entity.AppInfo;
import com.dordenor.jjrscrm.entity.User;
import com.dordenor.jjrscrm.jpush.JpushUtil;
import com.dordenor.jjrscrm.jpush.SysinfoUpload;
import com.dordenor.jjrscrm.utils.DownLoadAppHelper;
import com.dordenor.jjrscrm.utils.MD5;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private ClearEditText passwordEdtv;
	private EditText userEdtv;
	private Button loginBtn; // 登录
	private TextView toregistTv; // 注册
	private TextView forgetpsdTv; // 忘记密码
	/**
	 * Read from the launch or new intent and forwarded unchanged to MainActivity after a
	 * successful login.
	 */
	private int msg_type = 0;
	private String versionName;
	private String appKey;
	/**
	 * Any nonzero value makes processLogic skip checkUpdate.
	 */
	private int update = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
		toastStr = "正在登录…";
	}

	@Override
	protected void findAllViewById() {
		userEdtv = (EditText) findViewById(R.id.edtv_user);
		passwordEdtv = (ClearEditText) findViewById(R.id.edtv_password);
		loginBtn = (Button) findViewById(R.id.btn_login);
		toregistTv = (TextView) findViewById(R.id.tv_toregist);
		forgetpsdTv = (TextView) findViewById(R.id.tv_forgetpsd);
	}

	@Override
	protected void initData() {
		Intent it = getIntent();
		msg_type = it.getIntExtra("msg_type", 0);
		update = it.getIntExtra("update", 0);
		// A username extra takes precedence; only when it is absent are the username and pwd held
		// by the application object filled in.
		String username = getIntent().getStringExtra("username");
		if (!TextUtils.isEmpty(username)) {
			userEdtv.setText(username);
		} else {
			username = DordenorApplication.getInstance().getUsername();
			String pwd = DordenorApplication.getInstance().getPwd();
			if (!TextUtils.isEmpty(username)) {
				userEdtv.setText(username);
			}
			if (!TextUtils.isEmpty(pwd)) {
				passwordEdtv.setText(pwd);
			}
		}

		appKey = JpushUtil.getAppKey(getApplicationContext());
		versionName = JpushUtil.GetVersion(getApplicationContext());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance takes the new msg_type and, when a username is supplied, clears the
		// password field so an old password is not sent for a different account; "update" is not
		// re-read here.
		msg_type = intent.getIntExtra("msg_type", 0);
		String username = intent.getStringExtra("username");
		if (!TextUtils.isEmpty(username)) {
			userEdtv.setText(username);
			passwordEdtv.setText("");
		}
	}

	@Override
	protected void setListener() {
		loginBtn.setOnClickListener(this);
		toregistTv.setOnClickListener(this);
		forgetpsdTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (update == 0)
			checkUpdate();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_login:// 登录
			String username = userEdtv.getText().toString().trim();
			String password = passwordEdtv.getText().toString().trim();
			// Both fields are trimmed and must be non-empty; only the MD5.threeTimesMD5 result of
			// the password is sent.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				loadingDialog.show();
				toLogin(username, MD5.threeTimesMD5(password));
			} else {
				Toast.makeText(context, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_forgetpsd:
			startActivity(new Intent(LoginActivity.this, RetrievePasswordActivity.class));
			break;
		case R.id.tv_toregist:
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			break;
		default:
			break;
		}
	}

	private void toLogin(final String username, final String password) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendLogHttpRequest("https://api.appserver.example/app/v1/user/login", nameValuePairs, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				// Earlier user info is cleared before the response is parsed, so it is gone even
				// when the parse yields null.
				DordenorApplication.getInstance().cleanUserInfo();
				Type userType = new TypeToken<User>() {
				}.getType();
				User user= new Gson().fromJson(data, userType);

				if (user != null) {
					try {
						user.setUsername(username);
						// The stored User keeps the text typed into the password field as pwd and
						// the hashed value as password, and is then saved through the
						// application's DbUtils.
						user.setPwd(passwordEdtv.getText().toString().trim());
						user.setPassword(password);
						DordenorApplication.getInstance().setPassword(password);
						DordenorApplication.getInstance().setMarkCode(user.getMarkCode());
						DordenorApplication.getInstance().getDbUtils().save(user);
						new SysinfoUpload(context).start();
						Intent itent = new Intent(context, MainActivity.class);
						itent.putExtra("msg_type", msg_type);
						startActivity(itent);
						// Finishing removes the login screen from the back stack once MainActivity
						// is started.
						finish();
					} catch (Exception e) {
						// Any exception while saving or navigating is only printed, and the user
						// stays on this screen with no message.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "无此用户", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFalse() {
				// onFalse is the server rejecting the credentials; onFailure below covers a failed
				// network request.
				Toast.makeText(context, "账号或密码错误",Toast.LENGTH_LONG).show();
				super.onFalse();
			}

			@Override
			public void onFailure() {
				super.onFailure();
				Toast.makeText(context, "网络访问失败", Toast.LENGTH_LONG).show();
			}

			public void onFinish() {
				// Dismisses the loading dialog that onClick showed before calling toLogin.
				loadingDialog.dismiss();
				super.onFinish();
			}

		});

	}

	public void checkUpdate() {
		final Dialog loadingDialogs = DialogHelper.getLoadingDialog(context, "检查更新...");

		try {
			// Falls back to the package manager when JpushUtil returned no version.
			if (versionName == null) {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			}

			HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("apptype", "1"));
			nameValuePairs.add(new BasicNameValuePair("curversion", versionName));

			httpApi.sendHttpRequest("https://api.appserver.example/app/v1/common/updateapp", nameValuePairs, new HttpCallBack() {

				@Override
				public void onSuccess(String data) {
					Type appInfoType = new TypeToken<AppInfo>() {
					}.getType();
					final AppInfo appInfo = new Gson().fromJson(data, appInfoType);

					if (appInfo != null) {
						String versionRemote = appInfo.getVersion();
						// The update path is entered only when the remote version string differs
						// from the local one.
						if (!versionName.equals(versionRemote)) {
							final boolean forceUpdate = appInfo.isConstraint();

							String version = SpfHelper.getParam(context, "NversionName", "").toString();
							// "NversionName" holds a version the user has already postponed.
							// Example: local 2.0, remote 2.1, stored 2.1: an optional update shows
							// no dialog, while a forced update still does.
							if (forceUpdate || !(version.equals(versionRemote))) {
								// Forced updates label the cancel button as exiting the app; both
								// boolean arguments evaluate to !forceUpdate.
								DialogHelper.showVerifyDialog(context, "当前应用有新版本:\n" + appInfo.getContent(), forceUpdate ? "退出应用"
										: "下次再说", "立即更新", !forceUpdate, forceUpdate ? false : true, new DialogSelectedListener() {

									public void onConfirm() {
										// The downloaded file is named from the update's content
										// text plus ".app".
										new DownLoadAppHelper().downloadApp(context, appInfo.getUrl(), appInfo.getContent() + ".app",
												200, forceUpdate, appInfo.getSize());
										super.onConfirm();
									}

									public void onCancel() {
										// Cancelling a forced update reports the process kill to
										// the analytics agent, finishes this activity and kills
										// the process; cancelling an optional one records the
										// remote version so it is not offered again.
										if (forceUpdate) {
											MobclickAgent.onKillProcess(context);
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										} else {
											SpfHelper.setParam(context, "NversionName", appInfo.getVersion());
										}
										super.onCancel();
									}
								});
							}

						}
					}

				}

				public void onFinish() {
					loadingDialogs.dismiss();
					super.onFinish();
				}

				public void onFailure() {
					super.onFailure();
				}

			});

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
