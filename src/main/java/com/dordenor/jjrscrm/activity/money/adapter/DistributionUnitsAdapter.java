/*
 * Binds a list of HouseJJR records to rows of intention_house_item2, showing each house's picture,
 * name, area, unit price, deadline, commission and collected state. A row's child views are looked
 * up once, when the row is first inflated, and kept in a CollectHolder stored as the row's tag, so
 * recycled rows skip findViewById. updateView replaces the whole list and asks the list to redraw.
 */
package com.dordenor.jjrscrm.activity.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.util.List;

public class DistributionUnitsAdapter extends BaseAdapter
{
	/**
	 * Backing list read by getCount, getItem and getView; it is swapped, not modified, by
	 * updateView.
	 */
	private List<HouseJJR> houseJJRs;
	private Context context;
	private LayoutInflater inflater;

	private ImageHelper imageHelper;

	public DistributionUnitsAdapter(Context context, List<HouseJJR> houseJJRs)
	{
		this.houseJJRs = houseJJRs;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageHelper = new ImageHelper(context);
	}

	/**
	 * 更新
	 * 
	 * @param houseJJRs
	 */
	public void updateView(List<HouseJJR> houseJJRs)
	{
		this.houseJJRs = houseJJRs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return houseJJRs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return houseJJRs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id names a slot, not a house.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CollectHolder holder;
		if (convertView == null)
		{
			holder = new CollectHolder();
			convertView = inflater.inflate(R.layout.intention_house_item2, null);
			holder.check = (ImageView) convertView.findViewById(R.id.ch_collect);
			holder.houseImg = (ImageView) convertView.findViewById(R.id.im_t1);
			holder.haouseNameTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_aver_price);
			holder.endTimeTv = (TextView) convertView.findViewById(R.id.tv_content);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
			holder.areaTv = (TextView) convertView.findViewById(R.id.area);
			convertView.setTag(holder);
		} else
		{
			holder = (CollectHolder) convertView.getTag();
		}
		HouseJJR house = houseJJRs.get(position);
		boolean sc = house.isIscollected();
		// Both the selected state and the sid tag are set on every bind, so a recycled row never
		// keeps the previous house's collected flag or sid.
		holder.check.setSelected(sc);
		holder.check.setTag(house.getSid());
		imageHelper.loadImg(holder.houseImg, house.getImgurl(),
				context.getResources().getDrawable(R.drawable.default_image1), 7);
		holder.haouseNameTv.setText(house.getHousename());
		holder.areaTv.setText("[" + house.getArea() + "]");
		String price;
		int priceV = house.getPrice();
		// A price of 0 is shown as "待定"; any other value, e.g. 8500, becomes "8500元/平米".
		if (priceV == 0)
		{
			price = "待定";
		} else
		{
			price = priceV + "元/平米";
		}
		holder.priceTv.setText(price);
		String time = "暂无";
		// A null, non-numeric or non-positive expdate leaves the text as "暂无"; parse exceptions
		// are swallowed here.
		try
		{
			String times = house.getExpdate();
			long millis = Long.parseLong(times);
			if (millis > 0)
				time = StringUtil.getDays(millis);
		} catch (Exception e)
		{
		}
		holder.endTimeTv.setText("截止时间：" + time);
		double money = house.getPricenew();
		// Values of 1 or more are an amount, e.g. 1500.0 shows "1500.0元"; smaller values are a
		// fraction shown as a percentage, e.g. 0.5 becomes 50.0 and shows "50.0%".
		if (money >= 1)
		{
			holder.moneyTv.setText(money + "元");
		} else if (money < 1)
		{
			money = money * 100;
			holder.moneyTv.setText(money + "%");
		}

		return convertView;
	}

	/**
	 * Caches one row's views; check is public, while the other fields are private but still
	 * reachable from the enclosing adapter.
	 */
	public class CollectHolder
	{
		public ImageView check;
		private ImageView houseImg;
		private TextView haouseNameTv;
		private TextView priceTv;
		private TextView endTimeTv;
		private TextView moneyTv;
		private TextView areaTv;

	}

}
