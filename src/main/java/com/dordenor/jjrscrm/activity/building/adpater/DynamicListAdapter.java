/*
 * Binds DynamicVo items to list rows that show title, content, publish time and an optional image.
 * The adapter holds the caller's list reference rather than a copy, and getCount treats a null
 * list as empty. updateView swaps the reference and tells the list widget to redraw. Rows are
 * recycled through a ViewHolder kept as the row view's tag, so the child views are looked up once
 * per inflated row and reused on every later bind.
 */
package com.dordenor.jjrscrm.activity.building.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.building.entity.DynamicVo;
import com.dordenor.jjrscrm.utils.ImageHelper;

import java.util.List;

/**
 * 
 * @ClassName: DynamicListAdapter
 * @Description: 楼盘动态列表适配器（图片、标题、内容摘要、发布时间）
 */
public class DynamicListAdapter extends BaseAdapter {
	private List<DynamicVo> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created once in the constructor and shared by every row's image load.
	 */
	private ImageHelper imageHelper;

	public DynamicListAdapter(List<DynamicVo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageHelper = new ImageHelper(context);
	}

	/**
	 * Swaps the list reference instead of copying it. The caller can pass a new list or the same
	 * list it just appended to.
	 */
	public void updateView(List<DynamicVo> list) {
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
		// The id is simply the position, so it changes whenever items are inserted or removed
		// before this one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		DynamicVo vo = list.get(position);
		// A null convertView means no recycled row is available: inflate one, look up its children
		// once, and tag it so later binds take the else branch.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.trends_item, null);
			holder.im_img = (ImageView) convertView.findViewById(R.id.im_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_npublishedtime = (TextView) convertView.findViewById(R.id.tv_npublishedtime);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.tv_title.setText(vo.getNtitle());
		holder.tv_content.setText(vo.getNcontent());
		holder.tv_npublishedtime.setText(vo.getNtime());
		// 没有图片的动态不占图片位置
		if (TextUtils.isEmpty(vo.getNimg())) {
			holder.im_img.setVisibility(View.GONE);
		} else {
			// VISIBLE must be restored here because a recycled row may have been hidden by an
			// earlier item without an image; without this line such a row would stay blank after
			// scrolling.
			holder.im_img.setVisibility(View.VISIBLE);
			imageHelper.loadImg(holder.im_img, vo.getNimg(),
					context.getResources().getDrawable(R.drawable.default_image1), 0);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView im_img;
		TextView tv_title, tv_content, tv_npublishedtime;
	}
}
