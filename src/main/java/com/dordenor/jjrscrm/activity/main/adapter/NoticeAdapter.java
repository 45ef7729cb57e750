/*
 * Binds NoticeVo items to rows that show the title, creation time and content. The adapter keeps
 * the caller's list reference, updateView swaps it and redraws, and a null list counts as zero
 * rows. Rows are recycled through a ViewHolder stored as the view tag, and every bind overwrites
 * all three texts, so nothing from a previous item is left on a reused row.
 */
package com.dordenor.jjrscrm.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.main.entity.NoticeVo;

import java.util.List;

/**
 * 
 * @ClassName: NoticeAdapter
 * @Description: 消息/提醒列表适配器（标题、时间、内容）
 */
public class NoticeAdapter extends BaseAdapter {
	private List<NoticeVo> list;
	private Context context;
	private LayoutInflater inflater;

	public NoticeAdapter(List<NoticeVo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference instead of copying it.
	 */
	public void updateView(List<NoticeVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NoticeVo vo = list.get(position);
		// Only new rows are inflated; recycled rows take their holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.notice_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.tv_title.setText(vo.getMtitle());
		holder.tv_time.setText(vo.getCreateTime());
		holder.tv_content.setText(vo.getMcontent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time, tv_content;
	}
}
