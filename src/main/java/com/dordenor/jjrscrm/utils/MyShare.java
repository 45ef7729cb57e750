/*
 * Builds and shows a ShareSDK one-key share dialog, filling in a fallback title, link and text,
 * then lets a callback rewrite the content for each platform before sending. The constructor
 * initialises the SDK, so an instance must exist before showShare runs.
 */
package com.dordenor.jjrscrm.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dordenor.jjrscrm.R;

public class MyShare {
	
	private Context context;
	public MyShare(Context context)
	{
		this.context=context;
		ShareSDK.initSDK(context);
	}
	
	/**
	 * 
	 * @param title 分享标题,为空时用应用名
	 * @param turl 该分享内容指向的网页
	 * @param timgurl 分享图片,可不填写
	 * @param tcontent 分享文本
	 * @param call 分享回调
	 */
	public void showShare(String title,String turl,String timgurl,String tcontent,PlatformActionListener call) {
		
		
		// 启动分享GUI
		OnekeyShare oks = new OnekeyShare();
		String appname=context.getResources().getString(R.string.app_name);
		// An empty title falls back to the app name, an empty link to the default site, and empty
		// text to a fixed placeholder.
		if(TextUtils.isEmpty(title))
		{
			title=appname;
		}
		if(TextUtils.isEmpty(turl))
		{
			turl="http://www.site.example/";
		}
		if(TextUtils.isEmpty(tcontent))
		{
			tcontent="暂无详情描述";
		}
		if(!TextUtils.isEmpty(timgurl))
		{
			// Relative image paths get the image host prefixed; with no image URL, no image is
			// set.
			if(timgurl.startsWith("http://")||timgurl.startsWith("https://"))
			{
				oks.setImageUrl(timgurl);
			}else{
				oks.setImageUrl("http://api.mobile.example" + timgurl);
			}
		}
		oks.setNotification(R.drawable.ic_launcher, appname);
		oks.setTitle(title);
		oks.setTitleUrl(turl);
		oks.setText(tcontent);
		oks.setUrl(turl);			
		// The comment is the title followed directly by the link.
		oks.setComment(title+turl);
		oks.setSite(appname);
		oks.setSiteUrl(turl);
		oks.setVenueDescription("易房欢迎您！");
				
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时禁用SSO方式
		oks.disableSSOWhenAuthorize(); 
		
		oks.setCallback(call);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(context);

		
	}
	
	class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

			// SMS drops the image and packs the title, text and link into the message body.
			if ("ShortMessage".equals(platform.getName())) {
				paramsToShare.setImageUrl(null);
				paramsToShare.setText(paramsToShare.getTitle() + "\n"
						+ paramsToShare.getText() + "； 详情点击："
						+ paramsToShare.getUrl());

			}

			// Weibo keeps the image but gets the same combined text as SMS.
			if ("SinaWeibo".equals(platform.getName())) {
				paramsToShare.setText(paramsToShare.getTitle() + "\n"
						+ paramsToShare.getText() + "； 详情点击："
						+ paramsToShare.getUrl());

			}

			// Moments gets the text appended to the title after a dash.
			if ("WechatMoments".equals(platform.getName())) {
				paramsToShare.setTitle(paramsToShare.getTitle() + "——"
						+ paramsToShare.getText());

			}

		}

	}

	

}
