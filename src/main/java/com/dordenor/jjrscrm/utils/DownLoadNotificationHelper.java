/*
 * Shows and updates one ongoing progress notification for a download, under the id given at
 * construction. update reposts the notification only when the percentage changes, and switches it
 * to a finished, dismissible state at 100. cancel removes it about one second later by posting a
 * delayed task that messages the handler, which then cancels the id.
 */
package com.dordenor.jjrscrm.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dordenor.jjrscrm.R;

/**
 * 下载通知维护
 *
 */
public class DownLoadNotificationHelper {
	private int id;
	private NotificationManager manager;
	private NotificationCompat.Builder downBuilder;
	/**
	 * Starts at -1 so the first update, even one of 0, reposts the notification.
	 */
	private int downpro = -1;//下载进度
	
	public DownLoadNotificationHelper(Context context, String filename,int id) {
		this.downpro = -1;
		this.id = id;
		this.manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.downBuilder = new NotificationCompat.Builder(context)
								.setSmallIcon(R.drawable.ic_launcher)
								.setContentTitle("等待下载")
								.setContentText(filename)
								.setContentInfo("0%")
								.setProgress(100, 0, false)
								.setTicker("下载中…")
								.setOngoing(true);
		Notification notification = downBuilder.build(); 
		manager.notify(id, notification);
	}
	
	public void update(int progress){
		// Skipping equal values avoids reposting on every progress callback that reports the same
		// percent.
		if (downpro!=progress) {
			downBuilder.setContentInfo(progress+"%");
			if (progress==100) {
				downBuilder.setContentTitle("下载完成");
				downBuilder.setOngoing(false);
			}else{
				downBuilder.setContentTitle("正在下载");
				downBuilder.setOngoing(true);
			}
			downBuilder.setProgress(100, progress, false);
			Notification notification = downBuilder.build();
			manager.notify(id, notification);
		}
		this.downpro = progress;
	}
	
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			manager.cancel(id);
		};
	};
	
	public void cancel(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000);
	}
	
}
