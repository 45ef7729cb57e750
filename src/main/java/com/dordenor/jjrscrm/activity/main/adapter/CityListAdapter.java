/*
 * Shows cities in a list. In the full list (isSearch false) it puts a letter header on the first
 * row of each run of equal letterOrder values; search results never show headers. The header test
 * compares each row only with the row before it, so groups show correctly only when the list is
 * already sorted with equal letters next to each other. setData swaps the list reference and
 * redraws, and a null list counts as empty.
 */
package com.dordenor.jjrscrm.activity.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.main.entity.City;

import java.util.List;

/**
 * 
 * @ClassName: CityListAdapter
 * @Description: 城市列表适配器。全部城市列表在每个字母分组的第一行显示字母头，搜索结果列表不显示
 */
public class CityListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<City> list;
	/** true: 搜索结果列表（不显示字母分组头） */
	private boolean isSearch;

	public CityListAdapter(Context context, List<City> list, boolean isSearch) {
		this.context = context;
		this.list = list;
		this.isSearch = isSearch;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference instead of copying it, like the other list adapters.
	 */
	public void setData(List<City> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.city_list_item, null);
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.tv_cityname = (TextView) convertView.findViewById(R.id.tv_cityname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		City city = list.get(position);
		holder.tv_cityname.setText(city.getCityname());
		// 字母头：与上一行字母不同（或第一行）时显示，和CityListActivity里分组的起始位置一致
		String letter = city.getLetterOrder();
		// Worked example with letters A, A, B: position 0 shows A as the first row, position 1
		// hides it because it equals A, and position 2 shows B. The null preLetter at position 0
		// is never compared, because position == 0 short-circuits first.
		String preLetter = position > 0 ? list.get(position - 1).getLetterOrder() : null;
		// A null or empty letter hides the header even at a group start, and equals is only
		// reached once letter is known to be non-empty, so a null letter cannot throw here.
		if (!isSearch && !TextUtils.isEmpty(letter)
				&& (position == 0 || !letter.equals(preLetter))) {
			holder.tv_letter.setText(letter);
			holder.tv_letter.setVisibility(View.VISIBLE);
		} else {
			// GONE is set explicitly because a recycled row may have shown a header for its
			// earlier position.
			holder.tv_letter.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_letter, tv_cityname;
	}
}
