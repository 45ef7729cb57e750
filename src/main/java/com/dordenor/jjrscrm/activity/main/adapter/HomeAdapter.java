/*
 * Binds house listings to recycled rows through a ViewHolder, formatting price, commission and
 * recommend count, and wires two controls per row. The collection icon flips its selected state at
 * once and posts the new state to the server. The recommend button opens
 * ImmediatelyRecommendActivity for the house. map holds, per sid, whether a collect request is
 * still pending: a tap sets it to true, setCollect's onFinish sets it back to false, and a tap on
 * a pending sid only shows a toast. On success the collected flag is written into the list so
 * later binds show it; on failure the icon is flipped back.
 */
package com.dordenor.jjrscrm.activity.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.building.ImmediatelyRecommendActivity;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.PublicHelper;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<HouseJJR> houselist;
	private ImageHelper imageHelper;
	/**
	 * Maps each sid to whether its collect request is still in flight. A missing key or false
	 * means a new tap is allowed.
	 */
	private Map<String, Boolean> map;
	public HomeAdapter(Context context, List<HouseJJR> houselist,
			ImageHelper imageHelper) {
		this.houselist = houselist;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageHelper = new ImageHelper(context);
		this.map = new HashMap<String, Boolean>();
	}

	/**
	 * Starts an empty pending map alongside the new list. A request still running will write its
	 * false entry into this new map when it finishes.
	 */
	public void updateData(List<HouseJJR> list) {
		this.map = new HashMap<String, Boolean>();
		this.houselist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return houselist.size();
	}

	@Override
	public Object getItem(int position) {
		return houselist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows get the same
		// holder back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_item, null);
			holder.img_main = (ImageView) convertView
					.findViewById(R.id.img_main);
			holder.img_flag = (ImageView) convertView
					.findViewById(R.id.img_flag);
			holder.img_collection = (ImageView) convertView
					.findViewById(R.id.img_collection);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_info2 = (TextView) convertView
					.findViewById(R.id.tv_info2);
			holder.bth_recommend = (TextView) convertView
					.findViewById(R.id.bth_recommend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseJJR house = houselist.get(position);
		imageHelper.loadImg(holder.img_main, house.getImgurl(), context
				.getResources().getDrawable(R.drawable.default_image1),7);
		
		int priceV = house.getPrice();
		String price;
		// A price of 0 means not yet set; otherwise 8500 becomes 均价8500元/平米.
		if (priceV == 0) {
			price = "均价：待定";
		} else {
			price = "均价" + priceV + "元/平米";
		}
		SpannableString spannableprice = new SpannableString(price);
		holder.tv_price.setText(spannableprice);

		String num = house.getRecommendnum()+"";

		int number = num.length();
		String money = context.getResources().getString(R.string.house_list_num,
				num);
		SpannableString spannableString = new SpannableString(money);
		ForegroundColorSpan f2 = new ForegroundColorSpan(
				context.getResources().getColor(R.color.COLOR_RED_LIGHT));
		// The span starts at index 2 and covers as many characters as the count has digits. With
		// 15 recommends it colours indices 2 and 3, which matches the count only if house_list_num
		// places it right after two leading characters.
		spannableString.setSpan(f2, 2, number + 2,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.tv_info2.setText(spannableString);
		double yj = house.getPricenew();
		String yjstr;
		// Values below 1 are treated as a fraction and shown as a percentage, so 0.5 becomes
		// 50.0%/套. Values of 1 or more are shown as an amount, so 5000.0 becomes 5000.0元/套.
		if (yj < 1) {
			yj=yj*100;
			yjstr = "  最高佣金" +yj + "%/套";
		} else {
			yjstr = "  最高佣金" + yj + "元/套";
		}
		
		holder.tv_info.setText(yjstr);
		holder.tv_address
				.setText("[" + house.getArea() + "]" + house.getHousename());
		boolean info = house.isIsnew();
		holder.img_flag.setVisibility(info ? View.VISIBLE : View.GONE);
		boolean sc = house.isIscollected();
		holder.img_collection.setSelected(sc);
		// Tagging the icon with the sid lets the click handler and the failure callback tell which
		// house a recycled icon currently shows.
		holder.img_collection.setTag(house.getSid());
		holder.bth_recommend.setTag(house);
		holder.img_collection.setOnClickListener (new View.OnClickListener() {

			@Override
			public
			void onClick(View view) {

				final String sid = (String) view.getTag();
				// A true entry means an earlier request for this house has not finished, so the
				// tap is refused.
				if(!map.isEmpty()&&map.containsKey(sid)){//如果有当前收藏的缓存，则表明有在网络中处于提交状态
					boolean pending=map.get(sid);
					if(pending){//如果有收藏的网络正在提交  则不处理，弹出提示
						Toast.makeText(context, "亲，别点太快哟！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The sid is marked pending before the icon flips. The request then asks for the
				// new state: add when the icon was unselected, remove when it was selected.
				map.put(sid, true);
				boolean selected = view.isSelected();
				view.setSelected(!selected);
				PublicHelper.ScaleAnimations(view, 0,0);
				
				final boolean add=!selected;
				
				setCollect(sid, add,view);
				
			} 
		});
		
		
		holder.bth_recommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The house is read from the tag rather than captured, so a recycled row opens the
				// house it currently displays.
				HouseJJR house = (HouseJJR) view.getTag();
				
				DordenorApplication.getInstance().getDbUtils();
				
				Intent intent=new Intent(context, ImmediatelyRecommendActivity.class);
				
				intent.putExtra("hid", house.getHouseid());
				intent.putExtra("sid", house.getSid());
				intent.putExtra("hname", house.getHousename());
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}
/**
	 * 设置收藏夹
	 * */
	public void setCollect(final String sid,final boolean add,final View view) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("addorrm", add+""));
		HttpApi httpApi = new HttpApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.crm.example/app/v1/user/addcollectedhouse", nameValuePairs,
				new HttpCallBack() {
					
					@Override
					public void onSuccess(String data) {
						if(add){
							Toast.makeText(context, "楼盘已添加到您的店铺！", Toast.LENGTH_SHORT)
									.show();
						}
						for (HouseJJR hj : houselist) {
							if(sid.equals(hj.getSid())){
								hj.setIscollected(add);
							}
						}
						
					}
					// Undoes the optimistic flip made in the click handler, restoring the
					// selection to its state before the tap.
					@Override
					public void onFalse() {
						if(sid.equals(view.getTag())) view.setSelected(!add);// only while the icon still shows this house
					}
					@Override
					public void onFailure() {
						onFalse();
					}
					@Override
					public void onFinish() {
						// Releasing the mark lets the next tap on this house send a new request.
						map.put(sid, false);
						super.onFinish();
					}
					
				});

		
	}

	/**
	 * Caches a row's child views so rebinding skips findViewById.
	 */
	class ViewHolder {
		ImageView img_main, img_flag, img_collection;
		TextView tv_address, tv_price, tv_info, tv_info2, bth_recommend;
	}
}
