/*
 * Lists OverageJJR income records in income_item rows: client name, house name, commission with
 * two decimals, income date, an income type badge and a transfer state. Row views are cached in a
 * ViewHolder kept as the row's tag, and update swaps the list and redraws.
 */
package com.dordenor.jjrscrm.activity.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.entity.OverageJJR;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OverageAdapter extends BaseAdapter
{
	private Context context;
	private List<OverageJJR> overageJJRs;
	private LayoutInflater inflater;

	public OverageAdapter(Context context, List<OverageJJR> overageJJRs)
	{
		this.context = context;
		this.overageJJRs = overageJJRs;
		inflater = LayoutInflater.from(context);
	}

	public void update(List<OverageJJR> overageJJRs)
	{
		this.overageJJRs = overageJJRs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return overageJJRs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return overageJJRs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.income_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.user_name);
			holder.houseNameTv = (TextView) convertView.findViewById(R.id.house_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_commission);
			holder.sateTv = (TextView) convertView.findViewById(R.id.tv_clientname);
			holder.typeTv = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		OverageJJR jjr = overageJJRs.get(position);
		holder.nameTv.setText(jjr.getCname());
		holder.houseNameTv.setText(jjr.getHname());

		// The pattern prints at least one integer digit and exactly two decimals, followed by a
		// literal space: 12.5 gives "12.50 " and 0.3 gives "0.30 ".
		DecimalFormat df = new DecimalFormat("###############0.00 ");
		String temp = df.format(jjr.getCommission());
		holder.moneyTv.setText(temp);

		String time = "暂无";
		// A null, non-numeric or non-positive income date leaves "暂无"; parse exceptions are
		// swallowed.
		try
		{
			String times = jjr.getIncomedate();
			long millis = Long.parseLong(times);
			if (millis > 0)
				time = StringUtil.getDays(millis);
		} catch (Exception e)
		{
		}
		holder.timeTv.setText(time);
		int incometype = jjr.getIncometype();
		// Each income type sets both the text and the background; any other value keeps whatever
		// the recycled row showed.
		if (incometype == 1)
		{
			holder.sateTv.setText("带看佣金");// 1带看佣金2成交佣金
			holder.sateTv.setBackgroundResource(R.drawable.btn_red_b);
		} else if (incometype == 2)
		{
			holder.sateTv.setText("成交佣金");
			holder.sateTv.setBackgroundResource(R.drawable.btn_red_y);
		}

		// At most one of the four checks can match; a state outside 0 to 3 leaves the previous
		// row's text in place.
		int type = jjr.getTransferstate();
		if (type == 0)// 转账状态0未转账1已转账2转账中3转账失败
		{
			holder.typeTv.setText("未转账");
		}
		if (type == 1)
		{
			holder.typeTv.setText("已转账");
		}
		if (type == 2)
		{
			holder.typeTv.setText("转账中");
		}
		if (type == 3)
		{
			holder.typeTv.setText("转账失败");
		}
		return convertView;
	}

	class ViewHolder
	{
		TextView nameTv;
		TextView houseNameTv;
		TextView timeTv;
		TextView moneyTv;
		TextView sateTv;
		TextView typeTv;
	}

}
