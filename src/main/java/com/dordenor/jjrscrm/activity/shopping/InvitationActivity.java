/*
 * Screen with a share button that opens the share dialog for a fixed title and text, with no link
 * or image, and a back button that closes it. Share errors and cancels show toasts; a completed
 * share shows nothing.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.utils.MyShare;

import java.util.HashMap;

public class InvitationActivity extends BaseActivity {

	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;
	@ViewInject(R.id.btn_share)
	private Button btn_share;
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	private MyShare shareApi;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_invitation);
		// xUtils fills the @ViewInject fields from the content view, so it must follow
		// setContentView; this is why findAllViewById is empty.
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {

	}

	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);
		tv_pagetitle.setText("邀请好友");
		// shareApi is built here, so btn_share clicks rely on initData having run.
		shareApi = new MyShare(context);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_share:
			shareShop("我的店铺", null, null, "大家好啊");
			break;
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}
	/* 分享店铺 */
	public void shareShop(String title, String titleUrl, String imageUrl,
			String text) {
		shareApi.showShare(title, titleUrl, imageUrl, text,
				new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						// Appends the error's message to the failure text; a null message appears
						// as "null" through string concatenation.
						Toast.makeText(context, "分享失败:" + arg2.getMessage(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
