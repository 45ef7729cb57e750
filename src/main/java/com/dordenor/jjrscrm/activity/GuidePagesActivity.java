/*
 * Launch screen that chooses between a first-run guide and automatic login. When the stored
 * version name differs from the installed one, it shows a local HTML guide whose script calls
 * showLog to open the login screen. Otherwise it shows an image and checks the saved credentials
 * after 200 ms. With credentials present, it asks the server for the latest app version, may show
 * an update dialog, then logs in and opens the main screen; every failure path opens the login
 * screen instead. A Handler sequences these steps: message 0 starts the credential check and
 * message 1 finishes the activity.
 */
package com.dordenor.jjrscrm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.user.LoginActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GuidePagesActivity extends Activity {

	private WebView webView;
	private Context context;
	private String mPageName = "GuidePagesActivity";
	private String versionName;
	private Dialog loadingDialog;
	private ImageView img;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pages);
		context = this;
		webView = (WebView) findViewById(R.id.webview);
		img = (ImageView) findViewById(R.id.iv_guide);
		MobclickAgent.setDebugMode(true);
		// Automatic activity tracking is switched off, so page timing comes only from the
		// onPageStart and onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES).versionName;
			String version = SpfHelper.getParam(this, "versionName", "")
					.toString();
			// When nothing is stored yet, the default value is compared, so a first install shows
			// the guide. Storing the installed version right after means the guide appears once
			// per new version.
			if (!version.equals(versionName)) {
				addDate();
				SpfHelper.setParam(this, "versionName", versionName);
			} else {
				webView.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				// 延时进入登录流程
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);

					}
				}, 200);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {

		final String url = "file:///android_asset/index.html";

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		// Caching is off, so the asset page is loaded fresh each time.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes this activity to the page script under the name donglistener. Only methods
		// marked @JavascriptInterface, here showLog, can be called from the script.
		webView.addJavascriptInterface(this, "donglistener");
		webView.loadUrl(url);
	}

	private void addDate() {
		webView.setVisibility(View.VISIBLE);
		img.setVisibility(View.GONE);
		initWebView();
	}

	/**
	 * 供引导页脚本调用，跳转到登录页
	 */
	@JavascriptInterface
	public void showLog() {
		// After login opens, finishRun posts message 1 after 250 ms, so this screen finishes
		// slightly later rather than at once.
		Intent it = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(it);
		// 销毁当前activity
		finishRun();
	}

	/**
	 * 延时销毁当前Activity
	 */
	private void finishRun() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 250);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Saved credentials decide the path. If either the user name or the password is
				// empty, the login screen opens; otherwise the version check runs and leads to
				// automatic login.
				String userName = DordenorApplication.getInstance().getUsername();
				String psw = DordenorApplication.getInstance().getPwd();

				Intent it = new Intent(context, LoginActivity.class);
				// 判断用户是否登录
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
					startActivity(it);
					// 销毁当前activity
					finishRun();
				} else {
					checkUpdate(userName, psw);
				}
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void autoLogin(final String username, final String pwd) {
		// autoLogin shows loadingDialog, so every caller assigns a fresh one first; with none
		// assigned this call would fail.
		loadingDialog.show();
		// The server receives the result of MD5.threeTimesMD5, not the raw password; both forms
		// are later stored on the user record.
		final String password = MD5.threeTimesMD5(pwd);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendLogHttpRequest(
				"https://api.crm.example/app/v1/user/login", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						// 清除用户信息
						DordenorApplication.getInstance().cleanUserInfo();
						// Stored user info is cleared before the response is parsed, so even a
						// null parse result leaves no old user behind.
						Type userType = new TypeToken<User>() {
						}.getType();
						User user = null;
						Gson gson = new Gson();
						user = gson.fromJson(data, userType);
						if (user != null) {
							try {
								user.setUsername(username);
								user.setPassword(password);
								user.setPwd(pwd);
								DordenorApplication.getInstance().setMarkCode(
										user.getMarkCode());
								// The markCode from the response is kept on the application, and
								// the user is saved to the local database with name, hashed
								// password and raw password. An exception in these steps is only
								// printed, so the screen then stays open.
								DordenorApplication.getInstance().getDbUtils()
										.save(user);
								// 上传系统信息
								SysinfoUpload jpush = new SysinfoUpload(context);
								// The system information upload starts before the main screen
								// opens.
								jpush.start();
								Intent itent = new Intent(context,
										MainActivity.class);
								startActivity(itent);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Intent it = new Intent(context, LoginActivity.class);
							// Every failed automatic-login path opens login with extra update set
							// to 1, while version-check failures open it without that extra.
							it.putExtra("update", 1);
							startActivity(it);
							finish();
						}
					}

					@Override
					public void onFalse() {
						super.onFalse();
						DordenorApplication.getInstance().cleanUserInfo();
						Intent it = new Intent(context, LoginActivity.class);
						it.putExtra("update", 1);
						startActivity(it);
						finish();
					}

					@Override
					public void onFailure() {
						super.onFailure();
						Toast.makeText(context, "网络访问失败", Toast.LENGTH_LONG)
								.show();
						// 登陆失败
						Intent it = new Intent(context, LoginActivity.class);
						it.putExtra("update", 1);
						startActivity(it);
						finish();
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
						super.onFinish();
					}

				});

	}

	public void checkUpdate(final String username, final String pwd) {
		final Dialog checkingDialog = DialogHelper.getLoadingDialog(context, "信息校验中..");
		// versionName is null only if reading the package info failed in onCreate; the version is
		// then taken from JpushUtil.GetVersion.
		if (versionName == null)
			versionName = JpushUtil.GetVersion(getApplicationContext());
		checkingDialog.show();
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("apptype", "1"));
		nameValuePairs.add(new BasicNameValuePair("curversion", versionName));
		httpApi.sendHttpRequest(
				"https://api.crm.example/app/v1/common/updateapp", nameValuePairs,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						Type appInfoType = new TypeToken<AppInfo>() {
						}.getType();
						Gson gson = new Gson();
						final AppInfo appInfo = gson.fromJson(data, appInfoType);
						if (appInfo != null) {
							String versionRemote = appInfo.getVersion();
							// Any difference from the remote version counts as an update, not only
							// a higher one. For example, local 1.2 against remote 1.1 still offers
							// one.
							if (!versionName.equals(versionRemote)
									) {
								final boolean forceUpdate = appInfo.isConstraint();
								// NversionName holds the version the user postponed with the
								// cancel button. With local 1.2, remote 1.3, no forced update and
								// NversionName 1.3, the dialog is skipped and login runs at once.
								String skippedVersion = SpfHelper.getParam(context, "NversionName", "").toString();
								// 非强制更新且用户已选择跳过该版本
								if (!forceUpdate && skippedVersion.equals(versionRemote)) {
									loadingDialog = DialogHelper
											.getLoadingDialog(context,
													"登录中,请等待..");
									autoLogin(username, pwd);
								} else {
									// For a forced update, the cancel button is labelled as
									// exiting the app and both boolean flags are passed as false;
									// otherwise both are true.
									DialogHelper
											.showVerifyDialog(
													context,
													"当前应用有新版本:\n"
															+ appInfo
																	.getContent(),
													forceUpdate ? "退出应用" : "下次再说",
													"立即更新", !forceUpdate, !forceUpdate,
													new DialogSelectedListener() {
														@Override
														public void onConfirm() {
															// The download receives the remote URL, a file name
															// built from the content text plus .app, the force
															// flag and the size.
															new DownLoadAppHelper()
																	.downloadApp(
																			context,
																			appInfo.getUrl(),
																			appInfo.getContent()
																					+ ".app",
																			200,
																			forceUpdate,
																			appInfo.getSize());
															super.onConfirm();
															// Without a forced update, login continues while the
															// download runs; with one, no login is started here.
															if (!forceUpdate) {
																loadingDialog = DialogHelper
																		.getLoadingDialog(
																				context,
																				"登录中,请等待..");
																autoLogin(
																		username,
																		pwd);
															}
														}

														@Override
														public void onCancel() {
															// Cancelling a forced update ends the app: Umeng is
															// told the process is ending, the activity finishes,
															// and the process is killed.
															if (forceUpdate) {
																MobclickAgent
																		.onKillProcess(context);
																finish();
																android.os.Process
																		.killProcess(android.os.Process
																				.myPid());
															} else {
																// Postponing records the remote version, so the
																// dialog is not shown again for that version.
																SpfHelper.setParam(
																		context,
																		"NversionName",
																		appInfo.getVersion());
																loadingDialog = DialogHelper
																		.getLoadingDialog(
																				context,
																				"登录中,请等待..");
																autoLogin(
																		username,
																		pwd);
															}
															super.onCancel();
														}
													});

								}
							} else {
								loadingDialog = DialogHelper.getLoadingDialog(
										context, "登录中,请等待..");
								autoLogin(username, pwd);
							}
						} else {
							// A response that parses to null, like a network failure below, opens
							// login without attempting automatic login.
							Intent it = new Intent(context, LoginActivity.class);
							startActivity(it);
							finish();
						}
					}

					@Override
					public void onFinish() {
						checkingDialog.dismiss();
						super.onFinish();
					}

					@Override
					public void onFailure() {
						super.onFailure();
						Intent it = new Intent(context, LoginActivity.class);
						startActivity(it);
						finish();
					}

				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(context);
	}

	/**
	 * 获取设备信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
		// Builds a JSON object with the Wi-Fi MAC and a device id. The device id falls back from
		// the telephony device id to the MAC, then to ANDROID_ID, whenever the previous one is
		// empty. Any exception, such as a missing permission, makes the method return null.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 需要android.Manifest.permission.READ_PHONE_STATE权限
			String device_id = tm.getDeviceId();

			// 需要android.Manifest.permission.ACCESS_WIFI_STATE权限
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			System.out.println("json:" + json.toString());
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
