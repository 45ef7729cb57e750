/*
 * Lists SharePireVo entries in my_share_item rows with the house name, a two-colored award line
 * and the back count followed by "次". Row views are found once and cached in a shareHolder kept as
 * the row's tag. setList only swaps the list reference.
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
import com.dordenor.jjrscrm.activity.money.entity.SharePireVo;

import java.util.List;

public class SharePrizeAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<SharePireVo> listData;

	public SharePrizeAdapter(Context context, List<SharePireVo> mlistData)
	{
		this.context = context;
		this.listData = mlistData;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<SharePireVo> mlistData)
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
		// The item is fetched first, so its award text is ready whether the row is new or
		// recycled.
		SharePireVo svo = listData.get(position);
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
		// This row reports backnum rather than a look count, e.g. 3 becomes "3次".
		holder.lookTv.setText(svo.getBacknum() + "次");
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
