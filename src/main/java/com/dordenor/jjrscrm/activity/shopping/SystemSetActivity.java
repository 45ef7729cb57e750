/*
 * Drives the settings screen. It injects its views through xUtils annotations and shows the
 * image-cache size measured at start-up. Clicks are routed to account security, the update check,
 * cache clearing, the about screen, customer-service dialing and logout. Two radio groups keep the
 * voice and vibration choices in fields, and every change folds them into one style number passed
 * to JpushUtil. The cache size string lives in cachestate, which initData, processLogic and the
 * clear-cache dialog all share, so the label and the confirmation toast show the same value.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.shopping.account.AccountSafeActivity;
import com.dordenor.jjrscrm.activity.user.LoginActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.jpush.JpushUtil;
import com.dordenor.jjrscrm.utils.Constants;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.PublicHelper;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;

public class SystemSetActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_my_pitch)private TextView tv_my_pitch;//选中左边
	@ViewInject(R.id.tv_pagetitle)private TextView tv_pagetitle;//标题
	@ViewInject(R.id.ib_back)private ImageButton ib_back;//返回按钮
	
	@ViewInject(R.id.tv_security)private TextView tv_security;//账号与安全
	@ViewInject(R.id.tv_update)private TextView tv_update;//检查更新
	@ViewInject(R.id.tv_clearCache)private TextView tv_clearCache;//清除缓存
	@ViewInject(R.id.tv_introduce)private TextView tv_introduce;
	@ViewInject(R.id.btn_exitAccout)private Button btn_exitAccout;//退出帐号
	@ViewInject(R.id.tv_call)private TextView tv_call;//客服电话
	
	@ViewInject(R.id.rg_push_voice)
	private RadioGroup rg_push_voice;
	@ViewInject(R.id.rg_push_vibration)
	private RadioGroup rg_push_vibration;
	
	/**
	 * Created in initData and used for both measuring and clearing the cache, so the clear-cache
	 * dialog relies on initData having run.
	 */
	private ImageHelper imageHelper;
	private String cachestate;
	
	
	/**
	 * Current voice and vibration choices. Both start true, so changing only one group still
	 * reports the other as on.
	 */
	boolean VOICE=true;
	boolean DEFAULT_VIBRATE=true;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_system_set);
		// ViewUtils.inject fills every @ViewInject field from the inflated layout. It must run
		// after setContentView and before any field is touched, which is why findAllViewById is
		// left empty.
		ViewUtils.inject(this);
	}
	@Override
	protected void findAllViewById() {
		
	}
	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);
		tv_pagetitle.setText("设置");
		imageHelper = new ImageHelper(context);
		// Measured once and suffixed with M; for example, a result of 3.2 becomes "3.2M". It is
		// not re-read later, only reset to "0M" after a clear.
		cachestate = imageHelper.getAutoFileOrFilesSize(Constants.IMG_CACHE_PATH)+"M";
	}
	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		tv_security.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		tv_clearCache.setOnClickListener(this);
		tv_introduce.setOnClickListener(this);
		btn_exitAccout.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		rg_push_voice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					VOICE=checkedId==R.id.radio_voice_y?true:false;
					setflag();
				}
			});	
			rg_push_vibration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					DEFAULT_VIBRATE=checkedId==R.id.radio_vibration_y?true:false;
					setflag();
				}
			});	
	}
	 /**
	  * Maps the two choices to a style number: both on gives 0, vibration only gives 1, voice only
	  * gives 2, and neither gives 3. For example, unchecking voice while vibration stays on sends
	  * 1.
	  */
	 public void setflag(){
		 int flag;
			if (VOICE && DEFAULT_VIBRATE) {
				flag = 0;
			} else if (!VOICE && DEFAULT_VIBRATE) {
				flag = 1;
			} else if (VOICE && !DEFAULT_VIBRATE) {
				flag = 2;
			} else if (!VOICE && !DEFAULT_VIBRATE) {
				flag = 3;
			} else {
				flag = 0;
			}
			JpushUtil.setStyleBasic(context, flag);
	 }

	@Override
	protected void processLogic() {
		tv_clearCache.setText(cachestate);
	}

	@Override
	protected void onClick(int id) {
		Intent intent;
		switch (id) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.tv_security:
				intent=new Intent(this,AccountSafeActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_update:
				PublicHelper.checkUpdate(context);
				break;
			case R.id.tv_clearCache:
				DialogHelper.showVerifyDialog(context, "是否清除所有缓存？", "取消", "清除",new DialogSelectedListener(){
					@Override
					public void onConfirm() {
						// The toast still shows the old cachestate, so the user sees the amount
						// that was freed before the label is reset to "0M".
						imageHelper.clearCache();
						Toast.makeText(context, "清除缓存成功,共计"+cachestate, Toast.LENGTH_SHORT).show();
						cachestate="0M";
						tv_clearCache.setText(cachestate);
						super.onConfirm();
					}
				});
				break;
			case R.id.tv_introduce:
				startActivity(new Intent(this,AboutActivity.class));
				break;
			case R.id.tv_call:
				String Servicetel = DordenorApplication.getInstance().getServicetel();
				// With no stored number the click does nothing. ACTION_DIAL only opens the dialer
				// with the number filled in; it does not place the call.
				if(!TextUtils.isEmpty(Servicetel)){//如果有电话号码则跳到拨号界面
					Intent intent2 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Servicetel));
					startActivity(intent2);
				}
				break;
			case R.id.btn_exitAccout:
				// Logout wipes the user_info preferences and the in-memory user, then opens login.
				// It finishes MainActivity through its static instance when that is set, and
				// finally this screen, so neither stays behind the login screen.
				SpfHelper.clearData(context, "user_info");
				DordenorApplication.getInstance().cleanUserInfo();
				startActivity(new Intent(context,LoginActivity.class));
				if(MainActivity.instance!=null){
					MainActivity.instance.finish();
				}
				finish();
				break;
		}
	}

}
