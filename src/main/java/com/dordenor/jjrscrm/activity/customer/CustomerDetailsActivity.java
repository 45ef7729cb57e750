/*
 * Shows one customer's details and the projects recommended to them. initData fills the header
 * from the CustInfoVO passed in the intent and builds the two arrow rotations. processLogic then
 * posts the customer's cid to the detail endpoint. The response overwrites those fields, builds
 * the budget line and the recommendation list, and is kept in custdetail, which the recommend and
 * edit buttons both require. Tapping a recommendation row first fills and measures its update
 * records; later taps expand or collapse that block through clickEven and DropDownAnim, and a
 * reload follows when a child screen returns result code 10.
 */
package com.dordenor.jjrscrm.activity.customer;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.building.IntentionBuildingActivity;
import com.dordenor.jjrscrm.activity.customer.adpter.CustDetailAdpter;
import com.dordenor.jjrscrm.activity.customer.entity.CustDetailVo;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.UIHelper;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的客户-客户详情页面
 */
public class CustomerDetailsActivity extends BaseActivity {
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;// 返回按钮
	@ViewInject(R.id.add_btn)
	private ImageButton add_btn;// 编辑或新增按钮
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;// 头部文字
	@ViewInject(R.id.tv_name)
	private TextView tv_name;// 客户姓名
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;// 客户电话
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;// 性别
	@ViewInject(R.id.tv_describe)
	private TextView tv_describe;// 详细描述
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tv_leftrecomend)
	private TextView tv_leftrecomend;//剩余推荐次数
	@ViewInject(R.id.img_tel)
	private ImageButton img_tel;// 呼叫button
	@ViewInject(R.id.img_message)
	private ImageButton img_message;// 短信button
	@ViewInject(R.id.tv_recommend)
	private TextView tv_recommend;// 推荐按钮
	@ViewInject(R.id.liner_jjrtel)
	private LinearLayout liner_jjrtel;//经纪人电话呼叫按钮
	/**
	 * Stays null until the detail request succeeds, so every handler that reads it checks for null
	 * first.
	 */
	private CustDetailVo custdetail;//客户详情对象
	
	private List<CustDetailVo.recommendation> houseList;//推荐的楼盘列表
	/**
	 * 推荐记录列表适配器
	 */
	private CustDetailAdpter adapter;
	/**
	 * 客户基础信息
	 */
	private CustInfoVO infoVo;
	/**
	 * Turns the row's arrow from 0 to 180 degrees about its centre when the block opens;
	 * rotateAnimation2 turns it back when it closes. Both keep their end state through
	 * setFillAfter.
	 */
	private RotateAnimation rotateAnimation;
	private RotateAnimation rotateAnimation2;
	/**
	 * 下拉、收起动画
	 */
	private DropDownAnim dropdownanim;
	/**
	 * 伸展框的最小高度
	 */
	int minHeight = 0;
	/**
	 * 伸展框的最大高度
	 */
	int mContentHeight = 0;

	private int lex1 = 0;
	private int lex2 = 0;
	private int lex3 = 0;
	
	/**
	 * Request code shared by the recommend and edit screens, so one check in onActivityResult
	 * covers both.
	 */
	private int CustomerDetailCode = 1180;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_customer_details);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {

	}

	@Override
	protected void initData() {
		// The basic customer record passed in by the caller; its cid is needed later by the detail
		// request and by the recommend button.
		infoVo = (CustInfoVO) this.getIntent().getSerializableExtra(
				"CustInfoVO");
		tv_pagetitle.setText("客户详情");
		tv_my_pitch.setVisibility(View.GONE);
		add_btn.setImageResource(R.drawable.selector_edit);
		add_btn.setVisibility(View.VISIBLE);

		// These values are only shown until the detail response arrives and replaces them.
		if (infoVo != null) {
			tv_name.setText(infoVo.getName());// 客户姓名
			tv_sex.setText(infoVo.getSex());// 客户性别
			tv_phone.setText(infoVo.getPhone());
			tv_describe.setText(infoVo.getIntention());
			// 25dp converted to pixels for the current screen density.
			minHeight = UIHelper.dip2px(context, 25);
			rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(500);
			rotateAnimation.setFillAfter(true);

			rotateAnimation2 = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation2.setDuration(500);
			rotateAnimation2.setFillAfter(true);
		}
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		img_tel.setOnClickListener(this);
		img_message.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		liner_jjrtel.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from custdetail, which is loaded by the time the list has an
				// adapter, since the adapter is only set in the success callback.
				CustDetailVo.recommendation vo = custdetail.getRecommendations().get(position);
				ImageView btn_show_info = (ImageView) view.findViewById(R.id.btn_show_info);
				final LinearLayout linear_updates = (LinearLayout) view.findViewById(R.id.linear_updates);

				 // 已测量过高度时直接展开/收起，否则先填充动态记录
				 try {
					 // The tag holds the block's measured height only after getText has run for
					 // this row; before that it is null, unboxing throws, and the catch fills the
					 // row instead, so the first tap fills and later taps toggle.
					 int maxheight = (Integer)linear_updates.getTag();
					 clickEven(linear_updates,btn_show_info, maxheight);
				} catch (Exception e) {
					getText(vo,linear_updates,btn_show_info);
				}
			}
		});
	}

	/**
	 * 动态添加客户带看记录
	 */
		public void getText(CustDetailVo.recommendation vo,final LinearLayout linear_updates,
			ImageView btn_show_info) {

		// Each map is expected to hold an updatedetail text and an updatetime value, which become
		// one line such as the detail, three spaces, then the formatted day.
		List<Map<String, String>> updates = vo.getUpdates();
		vo.getUnavabrecmd();
	
		if (!StringUtil.isEmptyList(updates)) {
			for (Map<String, String> map : updates) {
				// Null entries are skipped rather than shown as empty lines.
				if (map != null) {
					/**
					 * 加载新textview,设置最新测试
					 */
					TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.text_layout, null);
					String upitem = map.get("updatedetail") + "   " +StringUtil.getTimeDay(map.get("updatetime"));
					tv.setText(upitem);
					tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					linear_updates.addView(tv);	
				}
			}
		}
		// Marks the arrow as open, so the next tap goes to the collapse branch of clickEven.
		btn_show_info.setSelected(true);
		btn_show_info.startAnimation(rotateAnimation);
		// The height can only be measured after the added rows are laid out, so it is read in the
		// first global layout pass and saved as the view's tag for clickEven.
		linear_updates.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 布局完成后记录展开框的实际高度
						linear_updates.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int lex = linear_updates.getMeasuredHeight();
						linear_updates.setTag(lex);
				 
					}
				});
		
	}

	@Override
	protected void processLogic() {
			getCustDetail();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.img_tel:// 客户电话拨打
			// Dials whatever number is currently displayed, which is the server's value once
			// details have loaded.
			String phone = tv_phone.getText().toString();
			Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + phone));
			startActivity(intentCall);
			break;
		case R.id.img_message:// 客户短信
			Intent intentMessage = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + tv_phone.getText().toString()));
			startActivity(intentMessage);
			break;
		case R.id.tv_recommend:
			
			// Opens the project picker only once details have loaded and at least one
			// recommendation remains; a zero count makes the tap do nothing.
			if (custdetail!=null && custdetail.getRecommendleft()!=0) {
				Intent recommendIntent = new Intent(context,
						IntentionBuildingActivity.class);
				recommendIntent.putExtra("cid", infoVo.getCid());
				// Also passes the flag wtj with the value 1 to the picker.
				recommendIntent.putExtra("wtj", 1);
				startActivityForResult(recommendIntent, CustomerDetailCode);
			} 	
			break;
		case R.id.liner_jjrtel://经纪人电话呼叫
			// The service number comes from the application object; when it is empty the tap does
			// nothing.
			String Servicetel = DordenorApplication.getInstance().getServicetel();
			if (!TextUtils.isEmpty(Servicetel)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + Servicetel));
				startActivity(intent);
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.add_btn:
			Intent intentAdd = new Intent(context, AddCustActivity.class);
			// The edit screen receives the full loaded detail object, so it cannot open before the
			// first response.
			if (custdetail!=null) {
				intentAdd.putExtra("custdetail", custdetail);
				startActivityForResult(intentAdd, CustomerDetailCode);
				
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 获取客户详情信息
	 */
	private void getCustDetail() {
		// The dialog is dismissed in onFinish, which HttpCallBack calls for success and for
		// failure.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cid", infoVo.getCid()));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.broker.example/app/v1/customer/getcustomerdetail", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type detailType = new TypeToken<CustDetailVo>() {
						}.getType();
						custdetail = new Gson().fromJson(data,
								detailType);
						if(custdetail != null){
						tv_name.setText(custdetail.getName());// 客户姓名
						tv_sex.setText(custdetail.getSex());// 客户性别
						tv_phone.setText(custdetail.getPhone());
						String intstr;
						// Room count shown as text: 0 gives 不限, 9 gives 其他, and any other value n
						// gives n居室, for example 3 gives 3居室.
						int type = custdetail.getHousetype();
						if (type == 0) {
							intstr = "不限";
						} else if (type == 9) {
							intstr = "其他";
						} else {
							intstr = type + "居室";
						}
						// For example a budget of 100 to 150, type 3 and area 90 gives
						// 100-150万；3居室；90㎡.
						tv_describe.setText(custdetail.getBudgetmin() + "-"
								+ custdetail.getBudgetmax() + "万；"
								 + intstr
								+ "；"  + custdetail.getArea() + "㎡"
								);

						houseList = custdetail.getRecommendations();
						int recommendLeft = custdetail.getRecommendleft();
						// With an empty list the counter stays hidden, no adapter is set, and the
						// button offers a first recommendation.
						if (!StringUtil.isEmptyList(houseList)) {
							tv_leftrecomend.setVisibility(View.VISIBLE);
							tv_leftrecomend.setText("剩余可推次数："+recommendLeft+"次");
							adapter = new CustDetailAdpter(custdetail,context);
							listview.setAdapter(adapter);
							tv_recommend.setText("继续推荐");
							// Once recommendations exist and none are left, the button is disabled
							// rather than hidden.
							if (recommendLeft==0) {
								tv_recommend.setEnabled(false);
							}
						} else {
							tv_recommend.setText("推荐楼盘");
						}
						}
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
						super.onFinish();
					}

					@Override
					public void onFailure() {
						Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
						super.onFailure();
					}

				});

	}

	/**
	 * 点击展开收起
	 */
	public void clickEven(final LinearLayout curView, ImageView ib,
			final int MaxHeigh) {

		// The arrow's selected state records whether the block is open: selected means it closes,
		// unselected means it opens.
		if (ib.isSelected()) {
			ib.setSelected(false);
			ib.startAnimation(rotateAnimation2);
			dropdownanim = new DropDownAnim(curView, MaxHeigh,false);
			dropdownanim.setDuration(500);
			curView.startAnimation(dropdownanim);

		} else {
			ib.setSelected(true);
			// The block is made visible before growing, so the animation has something to show.
			curView.setVisibility(View.VISIBLE);
			ib.startAnimation(rotateAnimation);

			dropdownanim = new DropDownAnim(curView, MaxHeigh, true);
			dropdownanim.setDuration(500);
			curView.startAnimation(dropdownanim);
		}
	}

	/**
	 * 收起伸展动画
	 */

	class DropDownAnim extends Animation {
		private View view;
		private int targetHeight;
		private boolean down;

		public DropDownAnim(View targetview, int vieweight, boolean isdown) {
			view = targetview;
			targetHeight = vieweight;
			down = isdown;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int newHeight;
			if (down) {
				// Opening grows the height from zero; with a target of 300px, halfway through
				// gives 150px.
				newHeight = (int) (targetHeight * interpolatedTime);
			} else {
				// Closing shrinks from the target; with 300px, a quarter of the way through gives
				// 225px, and the end gives 0.
				newHeight = (int) (targetHeight * (1 - interpolatedTime));
			}
			view.getLayoutParams().height = newHeight;
			// Setting layout params alone does not resize the view; requestLayout makes the new
			// height take effect this frame.
			view.requestLayout();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CustomerDetailCode) {
			switch (resultCode) {
			// Only result code 10 from the recommend or edit screen reloads the details; other
			// results change nothing.
			case 10:
				getCustDetail();
				break;
			default:
				break;
			}
		}

	}

}
