/*
 * App-wide helpers: login checks against the credentials held by DordenorApplication, a short
 * scale animation, and an update check against the server. checkUpdate reads the installed version
 * name, posts it, and parses the reply into AppInfo. It then shows either an up-to-date notice or
 * an update dialog whose confirm button starts DownLoadAppHelper.
 */
package com.dordenor.jjrscrm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.activity.user.LoginActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.entity.AppInfo;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublicHelper
{

	/**
	 * Logged in means both the stored username and the stored password are non-empty.
	 */
	public static boolean isUserLogined()
	{
		String username = DordenorApplication.getInstance().getUsername();
		
		String password = DordenorApplication.getInstance().getPassword();
		
		if (TextUtils.isEmpty(username)||TextUtils.isEmpty(password))
        {
			return false;
        }
		else {
			
			return true;
		}
		
	}
	
	/**
	 * 判断用户是否登录，如果没有登录转到登录页面
	 * @param context
	 */
	public static boolean isUserLoginedAndToLogin (final Context context) 
	{
		String username = DordenorApplication.getInstance().getUsername();
		
		String password = DordenorApplication.getInstance().getPassword();
		
		// Same test as isUserLogined, but on failure it shows a toast and opens LoginActivity for
		// a result with request code 100, so the caller's onActivityResult can react. context must
		// be an Activity.
		if (TextUtils.isEmpty(username)||TextUtils.isEmpty(password))
        {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context,LoginActivity.class);
			((Activity)context).startActivityForResult(intent, 100);
			return false;
        }
		else {
			return true;
		}
	}
	
	/**
	 * 物件伸缩
	 * @param v
	 * @param w
	 * @param h
	 */
	public static void ScaleAnimations(View v,float w,float h)
	{
		// Zero means unset and defaults to 1.2, a 20% enlargement.
		if(w==0)
			w=1.2f;
		if(h==0)
			h=1.2f;
		AnimationSet animationset = new AnimationSet(true);
		// Scales from 1 to w and h around the view's centre (0.5, 0.5 relative to itself) over 200
		// ms.
		ScaleAnimation scaleanimation =new ScaleAnimation(1,w,1,h,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleanimation.setDuration(200);
		animationset.addAnimation(scaleanimation);
		v.startAnimation(animationset);
	}
	public static void checkUpdate(final Context context){
		try {
			final String versionName=context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			// Without a version name there is nothing to compare, so no request is made.
			if(versionName==null){return;}
			HttpApi httpApi=new HttpApi(context, HttpRequest.HttpMethod.POST);
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			// The request carries apptype 1 and the installed version name.
			nameValuePairs.add(new BasicNameValuePair("apptype", "1"));
			nameValuePairs.add(new BasicNameValuePair("curversion",versionName));
			String path="https://api.crm.example/app/v1/common/updateapp";
			httpApi.sendHttpRequest(path, nameValuePairs, new HttpCallBack() {
				@Override
				public void onSuccess(String data) {
					Type type = new TypeToken<AppInfo>() {}.getType();
			        Gson gson = new Gson();
			        final AppInfo appInfo=gson.fromJson(data, type);
			        if (appInfo != null) {
			        	// Equal version strings mean up to date; any difference, older or newer,
			        	// offers the update.
			        	if(versionName.equals(appInfo.getVersion())){
			        		DialogHelper.showVerifyDialog(context, "已为最新版本", null, "确定", null);
			        	}else{
			        		// When isConstraint is true, the cancel text is null and both boolean
			        		// flags are false; otherwise a "later" option is offered and both
			        		// flags are true.
			        		boolean flag = appInfo.isConstraint();
				            DialogHelper.showVerifyDialog(context, "当前应用有新版本:\n" + appInfo.getContent(), 
					        		!flag ? "下次再说" : null, "立即更新", !appInfo.isConstraint(), !appInfo.isConstraint() ? true : false,
					        		new DialogSelectedListener() {
					        			@Override
					        			public void onConfirm() {
					        				DownLoadAppHelper downloadHelper=new DownLoadAppHelper();
					        				// The download file is named from the update
					        				// description plus ".app"; the forced flag and the
					        				// size are passed on.
					        				downloadHelper.downloadApp(context, appInfo.getUrl(), appInfo.getContent()+".app", 200,appInfo.isConstraint(),appInfo.getSize());
					        				super.onConfirm();
					        			}
					        			@Override
					        			public void onCancel() {
					        				super.onCancel();
					        			}
					        		});
			        	}
			        } else {
			        	// A reply that parses to null is treated as up to date.
			        	Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			        }
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only prints the trace, and no request is sent.
			e.printStackTrace();
		}
	}
}
