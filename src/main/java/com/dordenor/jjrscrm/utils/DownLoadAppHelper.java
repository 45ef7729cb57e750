/*
 * Downloads an app package into the app cache directory and opens the system installer when it
 * arrives. A static list of URLs in progress, shared by all instances, turns away a second request
 * for the same URL until the first succeeds or fails. Each accepted download gets a new
 * notification id from a static counter and its own progress notification, which is cancelled on
 * success or failure.
 */
package com.dordenor.jjrscrm.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载APP辅助类
 */
public class DownLoadAppHelper{
	/**
	 * Starts at 100 and is incremented before use, so the first notification id is 101.
	 */
	private static int id = 100;
	private static List<String> urlList = new ArrayList<String>();
	private HttpUtils utils = new HttpUtils();
	
	public DownLoadAppHelper() {
		// Limits this instance's request thread pool to two threads.
		utils.configRequestThreadPoolSize(2);
	}
	
	/**
	 * @param url 下载路径
	 * @param filename 文件名
	 * @param isconstant 是否显示加载对话框
	 * @param defaultsize 默认文件长度
	 */
	public void downloadApp(final Context context, final String url,final String filename, final int notifyid,boolean isconstant,final long defaultsize){
		if (urlList.contains(url)) {
			Toast.makeText(context, "已在下载列表中", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(context, "开始下载，通知栏查看", Toast.LENGTH_LONG).show();
			
			final Dialog dialog = DialogHelper.LoadingDialog(context, "下载中，请等待...");
			if (isconstant) {
				dialog.show();
			}
			urlList.add(url);
			id++;//相同文件名，重复生成
			
			final DownLoadNotificationHelper notificationHelper = new DownLoadNotificationHelper(context, filename, id);
			utils.download(url, Constants.APP_CACHE_PATH+"/"+filename, true, false, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					// 设置默认文件大小
					total = total<=0&&defaultsize>0?defaultsize:total;
					// When the server gives no length, defaultsize stands in. With neither, total
					// stays 0 and no update is made. For example, 5 MB of 20 MB gives 25.
					if(total!=0){
						int pro = (int)(current*100/total);
						notificationHelper.update(pro);
					}
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					urlList.remove(url);
					dialog.dismiss();
					File file = responseInfo.result;
					if (file.exists()) {
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
						context.startActivity(i);
						
						notificationHelper.cancel();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					urlList.remove(url);
					dialog.dismiss();
					notificationHelper.cancel();
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
