/*
 * Lists the user's collected houses in rows that slide sideways to reveal a delete action. Each
 * row's content is widened to the screen width, so the action area sits just off the right edge
 * inside a HorizontalScrollView. On release, the touch listener snaps the row either fully open or
 * fully closed. Delete removes the house from the list at once and sends a remove request; on
 * success it shows a toast and sends message 1 to the supplied handler. Tapping the content opens
 * BuildingDetailActivity for the house.
 */
package com.dordenor.jjrscrm.activity.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.building.BuildingDetailActivity;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyShopAdapter extends BaseAdapter {
	private Context context;
	/**手机屏幕的宽度*/
	private int mScreentWidth;
	private List<HouseJJR> houseJJRs;
	/**
	 * Receives an empty message with what equal to 1 after the server confirms a removal.
	 */
	private Handler handler;
	private ImageHelper imageHelper;
	/**
	 * Holds the sid of the most recently deleted house; it is set just before the remove request
	 * is sent.
	 */
	public String sidId;
	private LayoutInflater inflater;
	
	public MyShopAdapter(Context context, int mScreentWidth, List<HouseJJR> houseJJRs,Handler handler) {
		this.context=context;
		this.mScreentWidth=mScreentWidth;
		this.houseJJRs=houseJJRs;
		this.handler=handler;
		inflater = LayoutInflater.from(context);
		imageHelper=new ImageHelper(context);
	}
	
	public void update(List<HouseJJR> houseJJRs){
		this.houseJJRs=houseJJRs;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return houseJJRs.size();
	}

	@Override
	public Object getItem(int position) {
		return houseJJRs.get(position);
	}

	@Override
	public long getItemId(int po) {
		return po;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list, null);
			holder.hSView=(HorizontalScrollView)convertView.findViewById(R.id.hsv);
			holder.action=(LinearLayout)convertView.findViewById(R.id.ll_action);
			holder.btOne=(TextView)convertView.findViewById(R.id.button1);
			holder.check=(CheckBox)convertView.findViewById(R.id.ch_collect);
			holder.houseImg=(ImageView)convertView.findViewById(R.id.im_t1);
			holder.haouseNameTv=(TextView)convertView.findViewById(R.id.tv_title);
			holder.priceTv=(TextView)convertView.findViewById(R.id.tv_aver_price);
			holder.endTimeTv=(TextView)convertView.findViewById(R.id.tv_content);
			holder.moneyTv=(TextView)convertView.findViewById(R.id.tv_money);
			holder.areaTv=(TextView)convertView.findViewById(R.id.area);
			holder.content=(LinearLayout)convertView.findViewById(R.id.ll_content);
			// Making the content exactly as wide as the screen pushes the action layout past the
			// visible edge, so it only appears when the row is scrolled.
			ViewGroup.LayoutParams lp=holder.content.getLayoutParams();
			lp.width=mScreentWidth;
			
			// These tags are only set when a row is first inflated. The click handlers use the
			// position (delete: the house) captured at bind time instead.
			holder.content.setTag(position);
			holder.btOne.setTag(position);
			// The touch listener uses this tag to reach the row's scroll view and action layout.
			holder.hSView.setTag(holder);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final HouseJJR house=houseJJRs.get(position);
		
		imageHelper.loadImg(holder.houseImg, house.getImgurl(), context.getResources().getDrawable(R.drawable.default_image1),7);
		
		holder.haouseNameTv.setText(house.getHousename());
		holder.areaTv.setText("["+house.getArea()+"]");
		String price;
		int priceV=house.getPrice();
		// A price of 0 shows 待定; otherwise 9000 shows 9000元/平米.
		if(priceV==0){
			price="待定";
		}else{
			String s=String.valueOf(priceV);
			price=s+"元/平米";
		}
		holder.priceTv.setText(price);
		String time="暂无";
		try {
			// A non-numeric expiry, or one that is zero or negative, leaves the text at 暂无.
			long times=Long.parseLong(house.getExpdate());
			if (times>0) {
				time = StringUtil.getDays(times);
			}
		} catch (Exception e) {
		}
		holder.endTimeTv.setText("截止时间："+time);
		
		double money=house.getPricenew();//佣金
		// Amounts of 1 or more show in 元. Fractions show as a percentage, so 0.5 displays 50.0%.
		if (money>=1) {
			holder.moneyTv.setText(String.valueOf(money)+"元");
		}else if(money<1){
			String s=String.valueOf(money*100);
			holder.moneyTv.setText(s+"%");
		}
		holder.hSView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release the row snaps by comparing the scroll offset to half the action
				// width. With an action width of 200, a scrollX of 90 closes the row and 120 opens
				// it. The up event is consumed; all other events return false and reach the scroll
				// view.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					ViewHolder holder = (ViewHolder) v.getTag();

					int scrollX = holder.hSView.getScrollX();

					int actionW = holder.action.getWidth();
					if (scrollX < actionW / 2) {
						holder.hSView.smoothScrollTo(0, 0);
					} else {
						holder.hSView.smoothScrollTo(actionW, 0);
					}
					return true;

				}
				return false;
			}
		});

		// A recycled row may still be slid open from the house it showed before, so it is closed
		// before reuse.
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		// The row leaves the list before the server replies. Only a successful reply triggers the
		// toast and the handler message.
		holder.btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sidId=house.getSid();
				houseJJRs.remove(house);
				setCollect(sidId);
				MyShopAdapter.this.notifyDataSetChanged();
			}
		});
		
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				HouseJJR house=houseJJRs.get(position);
				Intent intent=new Intent(context, BuildingDetailActivity.class);
				// putExtra compiles here only because HouseJJR is Serializable or Parcelable; the
				// whole object is sent as the house extra.
				intent.putExtra("house", house);
			    context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}
	
	
	/**
	 * Always sends addorrm as false, asking the same endpoint used for adding to remove the
	 * collection instead.
	 */
	private void setCollect(String sid) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("addorrm","false"));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.crm.example/app/v1/user/addcollectedhouse", nameValuePairs,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	/**
	 * Caches one row's child views, including the sliding scroll view and its action area.
	 */
	class ViewHolder{
		private ImageView houseImg;
		private TextView haouseNameTv,priceTv,moneyTv,endTimeTv,areaTv;
		 public LinearLayout  content,action;
		 public TextView btOne, btTwo, btThree,tvContent;
		 public HorizontalScrollView hSView;
		 public CheckBox check;
		public ViewHolder getTag() {
			return null;
		}
	}
	
}
