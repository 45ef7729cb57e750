/*
 * Backs a ViewPager with a fixed list of ImageViews supplied by the caller, loading each page's
 * picture from the URL at the same index in picArr. A picture is fetched only while the view still
 * shows the default image, so pages that come back into view are not reloaded. When flag is 1,
 * tapping a page opens ShowTuActivity with all picture URLs plus the name and area set through
 * setName.
 */
package com.dordenor.jjrscrm.activity.building.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.building.ShowTuActivity;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends PagerAdapter {
	private List<ImageView> lisPic;
	private Context context;
	private List<String> picArr = new ArrayList<String>();
	private int flag;
	private String name;
	private String area;
	private ImageHelper imageHelper;
	private Drawable defDrawable;

	public PicAdapter(Context context, List<ImageView> lisPic,
			List<String> picArr, int flag) {
		this.lisPic = lisPic;
		this.context = context;
		this.flag = flag;
		this.picArr = picArr;
		imageHelper = new ImageHelper(context);
		defDrawable = context.getResources().getDrawable(
				R.drawable.default_image1);
	}

	/**
	 * Must be called before a page is tapped for the gallery to receive the name and area; blank
	 * values are replaced by a placeholder at click time.
	 */
	public void setName(String name, String area) {
		this.name = name;
		this.area = area;
	}

	@Override
	public int getCount() {
		return lisPic.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 删除条目
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(lisPic.get(position));
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = lisPic.get(position);
		// Compares drawable constant states to tell the placeholder from a loaded picture. Each
		// ImageView needs a drawable already set, and picArr must have an entry at every page
		// index.
		if (!StringUtil.isEmptyList(picArr)
				&& defDrawable.getConstantState().equals(img.getDrawable().getConstantState())) {
			imageHelper.loadImg(img, picArr.get(position), context.getResources().getDrawable(R.drawable.default_image1), 7);
		}
		((ViewPager) container).addView(img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (flag) {
				case 1:
					if (TextUtils.isEmpty(name)) {
						name = "暂无";
					}
					if (TextUtils.isEmpty(area)) {
						area = "暂无";
					}
					if (!StringUtil.isEmptyList(picArr)) {

						Intent intent = new Intent(context,
								ShowTuActivity.class);
						// The cast requires the caller to pass an ArrayList as picArr.
						intent.putStringArrayListExtra("picArr",
								(ArrayList<String>) picArr);
						intent.putExtra("hanme", name);
						intent.putExtra("areanme", area);
						context.startActivity(intent);
					}

					break;
				}

			}
		});
		return img;
	}

}
