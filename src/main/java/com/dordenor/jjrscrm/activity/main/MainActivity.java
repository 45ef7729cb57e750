package com.dordenor.jjrscrm.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivityForFrag;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.utils.DefaultExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆后主界面
 * 
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivityForFrag {
	private LinearLayout mainRg;// 底部菜单
	private TextView rb_home, rb_client, rb_shop;// 底部菜单
	private boolean isFirstBack = true;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isFirstBack = true;
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	public static MainActivity instance;
	private int types = 0;
	private HomeFragment homeFragment;
	private CustomerFragment custFragment;
	private MineFragment minefragment;
	private BaseFragment fragment;
	private FragmentTransaction transaction;
	private Map<String, BaseFragment> fragments;

	// 初始化窗口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this));
	}

	@Override
	protected void findAllViewById() {
		mainRg = (LinearLayout) findViewById(R.id.rg_main);
		rb_home = (TextView) findViewById(R.id.rb_home);
		rb_client = (TextView) findViewById(R.id.rb_client);
		rb_shop = (TextView) findViewById(R.id.rb_shop);
	}

	@Override
	protected void initData() {
		fragments = new HashMap<String, BaseFragment>();
	}

	@Override
	protected void setListener() {
		rb_home.setOnClickListener(this);
		rb_client.setOnClickListener(this);
		rb_shop.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		transaction = getSupportFragmentManager().beginTransaction();
		types = getIntent().getIntExtra("msg_type", 0);
		switch (types) {
		case 0:
			// 默认显示首页
		case 1:
		case 4:

		case 5:
			if (fragment != null) {
				transaction.hide(fragment);
			}
			fragment = fragments.get("homeFragment");

			if (fragment == null) {
				fragment = homeFragment = new HomeFragment();
				transaction.add(R.id.flyt_main, fragment);
				fragments.put("homeFragment", fragment);
			}
			clilckevent(1);
			break;
		case 2:
		case 3:
			if (fragment != null) {
				transaction.hide(fragment);
			}
			fragment = fragments.get("custFragment");

			if (fragment == null) {
				fragment = custFragment = new CustomerFragment();
				transaction.add(R.id.flyt_main, fragment);
				fragments.put("custFragment", fragment);
			}
			clilckevent(2);
			break;

		default:
			break;
		}
		transaction.show(fragment);
		transaction.commit();
	}

	 @Override
	 protected void onNewIntent(Intent intent) {
	 super.onNewIntent(intent);
	
	 transaction = getSupportFragmentManager().beginTransaction();
	 int type = intent.getIntExtra("msg_type", 0);
	 switch (type) {
	 case 0:
	 // 默认显示首页
	 case 1:
	 case 4:
	
	 case 5:
	 if (fragment != null) {
	 transaction.hide(fragment);
	 }
	 fragment = fragments.get("homeFragment");
	
	 if (fragment == null) {
	 fragment = homeFragment = new HomeFragment();
	 transaction.add(R.id.flyt_main, fragment);
	 fragments.put("homeFragment", fragment);
	 }
	 clilckevent(1);
	 break;
	 case 2:
	 case 3:
	 if (fragment != null) {
	 transaction.hide(fragment);
	 }
	 fragment = fragments.get("custFragment");
	
	 if (fragment == null) {
	 fragment = custFragment = new CustomerFragment();
	 transaction.add(R.id.flyt_main, fragment);
	 fragments.put("custFragment", fragment);
	 }
	 clilckevent(2);
	 break;
	
	 default:
	 break;
	 }
	 transaction.show(fragment);
	 transaction.commitAllowingStateLoss();
	 }

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.rb_home:
			clilckevent(1);
			transaction = getSupportFragmentManager().beginTransaction();
			if (fragment != null) {
				transaction.hide(fragment);
			}
			fragment = fragments.get("homeFragment");
			if (fragment == null) {
				fragment = homeFragment = new HomeFragment();
				transaction.add(R.id.flyt_main, fragment);
				fragments.put("homeFragment", fragment);
			}
			transaction.show(fragment);
			transaction.commit();
			break;
		case R.id.rb_client:
			clilckevent(2);
			transaction = getSupportFragmentManager().beginTransaction();
			if (fragment != null) {
				transaction.hide(fragment);
			}
			fragment = fragments.get("custFragment");
			if (fragment == null) {
				fragment = custFragment = new CustomerFragment();
				transaction.add(R.id.flyt_main, fragment);
				fragments.put("custFragment", fragment);
			}
			transaction.show(fragment);
			transaction.commit();
			break;
		case R.id.rb_shop:
			clilckevent(3);
			transaction = getSupportFragmentManager().beginTransaction();
			if (fragment != null) {
				transaction.hide(fragment);
			}
			fragment = fragments.get("minefragment");
			if (fragment == null) {
				fragment = new MineFragment();
				transaction.add(R.id.flyt_main, fragment);
				fragments.put("minefragment", fragment);
			} else {
				minefragment = (MineFragment) fragment;
			}
			transaction.show(fragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置底部菜单的选中状态
	 * 
	 * @param pos
	 */
	private void clilckevent(int pos) {
		rb_home.setSelected(pos == 1);
		rb_client.setSelected(pos == 2);
		rb_shop.setSelected(pos == 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isFirstBack) {
				Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
				isFirstBack = false;
				handler.sendEmptyMessageDelayed(0, 2000);
			} else {
				MobclickAgent.onKillProcess(context); 
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			break;
		}
		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (custFragment != null)
			custFragment.onActivityResult(requestCode, resultCode, data);
		if (minefragment != null)
			minefragment.onActivityResult(requestCode, resultCode, data);
		if (homeFragment != null)
			homeFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
