/*
 * Reports the device to the server. start posts the push registration id, a profile flag from the
 * user_info preferences, the device model, the OS release, app type 1 and an empty gps field to
 * the system-info upload endpoint. The reply is only printed.
 */
package com.dordenor.jjrscrm.jpush;

import android.content.Context;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.Constants;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用信息上传类，上传推送码及设备信息
 */
public class SysinfoUpload {
	private Context context;
	private String pushcode;//推送码
	private LocationClient locationClient;// 声明LocationClient类
	
	public SysinfoUpload(Context context) {
		this.context = context;
		// Read once here, so a registration id set after this object is created is not sent.
		pushcode = DordenorApplication.getInstance().getRegId();
	}
	
	public void start(){
		sysinfoUpload(0.0, 0.0);
	}
	
	/*BDLocationListener定位监听*/
	private BDLocationListener locationListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				//执行上传操作
				sysinfoUpload(location.getLatitude(), location.getLongitude());
				//结束
				locationClient.stop();
			}
		}
	};
	
	@SuppressWarnings("unused")
	private void initLocation() {
	}
	
	private void sysinfoUpload(double latitude, double longitude){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Stored under the key BUILDERFLAG in the user_info preferences file and sent as text,
		// with 0 when the key is absent.
		String profile = SpfHelper.getParam(context, Constants.SPF_USER_INFO, "BUILDERFLAG", "0").toString();
		nameValuePairs.add(new BasicNameValuePair("pushcode", pushcode));
		nameValuePairs.add(new BasicNameValuePair("profile", profile));
		nameValuePairs.add(new BasicNameValuePair("mobilebrand", Build.MODEL));
		nameValuePairs.add(new BasicNameValuePair("version", Build.VERSION.RELEASE));
		nameValuePairs.add(new BasicNameValuePair("apptype", "1"));
		nameValuePairs.add(new BasicNameValuePair("gps", ""));
		
		// POSTs the pairs. Only success is handled, by printing the reply to standard output.
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest(Constants.SYSINFO_UPLOAD, nameValuePairs, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
	
}
