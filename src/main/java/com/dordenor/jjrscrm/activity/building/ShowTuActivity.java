/*
 * Displays a list of image URLs as a full-screen swipeable pager with a "current/total" counter
 * and an "[area]name" caption. initData reads the URL list and the caption parts from the intent.
 * initPic builds one ImageView per URL on a separate thread. A message to myhandler then attaches
 * the adapter and page listener and fills both labels.
 */
package com.dordenor.jjrscrm.activity.building;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.building.adpater.PicAdapter;
import com.dordenor.jjrscrm.activity.building.adpater.PicListenter;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
* @Description :查看大图
*/

public class ShowTuActivity extends BaseActivity {
	@ViewInject(R.id.tv_index)
	private TextView tv_index;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	private ImageHelper imageHelper;
	
	private String hanme;
	private String areanme;
	private int currentItem = 0; 
	
	private List<String> picArr;
	private List<ImageView> lisPic;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_showtu);
		// Injection has to follow setContentView so the @ViewInject fields find their views in the
		// inflated layout.
		ViewUtils.inject(this);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageHelper = new ImageHelper(context);
	}

	@Override
	protected void findAllViewById() {
	}

	@Override
	protected void initData() {
		getIntent().getExtras();
		picArr= getIntent().getStringArrayListExtra("picArr");
		hanme=getIntent().getStringExtra("hanme");
		areanme=getIntent().getStringExtra("areanme");
		// When the list is empty no images are built, so the pager never gets an adapter and the
		// labels stay unset.
		if(!StringUtil.isEmptyList(picArr)){
			new Thread(){
				public void run() {
					initPic();
				};
			}.start();
		}
	}

	/**
	 * Each view shows the default image until loadImg replaces it; message 0 is sent only after
	 * the loop ends, so the adapter receives every view.
	 */
	private void initPic() {
		lisPic = new ArrayList<ImageView>();
		for (String picUrl : picArr) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(R.drawable.default_image1);
			imageHelper.loadImg(image, picUrl,context.getResources().getDrawable(R.drawable.default_image1), 12);
			lisPic.add(image);
		}
		myhandler.sendEmptyMessage(0);
	}

	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				viewPager.setCurrentItem(0);
				viewPager.setFocusable(true);
				viewPager.setAdapter(new PicAdapter(context, lisPic,null,0));
				// viewPager添加监听
				viewPager.setOnPageChangeListener(new PicListenter(context, viewPager,
						new PicListenter.PageChangeCallBack() {
							@Override
							public void onPageSelected(int pos) {
								currentItem = pos;
								// pos is zero-based, and currentItem + 1 is added as ints before
								// the string is joined: pos 2 with five images gives "3/5".
								tv_index.setText(currentItem + 1 + "/"+ lisPic.size());
								tv_address.setText("["+areanme+"]"+hanme);
							}
						}));
				// Initial label for the first page, since the listener only fires on a page
				// change.
				tv_index.setText((1 + "/" + lisPic.size()));
				tv_address.setText("["+areanme+"]"+hanme);
				break;
			// Moves the pager to the last position recorded by the page listener.
			case 1:
				// 当前页面跳转到第currentItem个
				viewPager.setCurrentItem(currentItem);
				break;
			}
		};
	};
	
	
	
	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClick(int id) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes with a fade instead of the default transition; the key event is still passed on
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
