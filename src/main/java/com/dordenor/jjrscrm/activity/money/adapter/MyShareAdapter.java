/*
 * Lists MyShareVo entries in my_share_item rows with the house name, a two-colored award line and
 * the look count followed by "次". Row views are found once and cached in a shareHolder kept as the
 * row's tag. setList only swaps the list reference.
 */
package com.dordenor.jjrscrm.activity.money.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.entity.MyShareVo;

import java.util.List;

public class MyShareAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<MyShareVo> listData;

	public MyShareAdapter(Context context, List<MyShareVo> mlistData)
	{
		this.context = context;
		this.listData = mlistData;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<MyShareVo> mlistData)
	{
		this.listData = mlistData;
	}

	@Override
	public int getCount()
	{
		return listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		shareHolder holder;
		// The item is fetched first, so the award text is ready whether the row is new or
		// recycled.
		MyShareVo svo = listData.get(position);
		if (convertView == null)
		{
			holder = new shareHolder();
			convertView = inflater.inflate(R.layout.my_share_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_house_name);
			holder.privzeTv = (TextView) convertView.findViewById(R.id.tv_prize);
			holder.lookTv = (TextView) convertView.findViewById(R.id.tv_look);
			convertView.setTag(holder);
		} else
		{
			holder = (shareHolder) convertView.getTag();
		}
		SpannableString ss=new SpannableString("活动奖励:"+svo.getAward());
		// The prefix "活动奖励:" is five characters: the first span grays the four label characters,
		// the colon at index 4 keeps the default color, and the second span reds everything from
		// index 5, so an award of "50元" gives an eight-character string whose last three
		// characters are red.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.COLOR_TEXT_GRAY2)), 0, 4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.COLOR_SYS_RED)), 5, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.nameTv.setText(svo.getHname());
		holder.privzeTv.setText(ss);
		// The look count is shown with "次" appended, e.g. 12 becomes "12次".
		holder.lookTv.setText(svo.getLooknum()+"次");
		return convertView;
	}

	class shareHolder
	{
		private ImageView imageIv;
		private TextView nameTv;
		private TextView privzeTv;
		private TextView lookTv;
		private TextView retransmissionTv;
	}

}
