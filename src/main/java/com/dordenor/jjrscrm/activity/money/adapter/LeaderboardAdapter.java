/*
 * Shows a ranking of LeaderboardJJR entries in leaderboard_item rows: a medal image for the first
 * three positions and a number for the rest, a nickname, a count whose label depends on
 * rankingtype, and a round head picture downloaded on a background AsyncTask. Row views are cached
 * in a ViewHolder kept as the row's tag. updateData swaps the list and the ranking type together
 * and redraws, so labels always match the data they came with.
 */
package com.dordenor.jjrscrm.activity.money.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.entity.LeaderboardJJR;
import com.dordenor.jjrscrm.utils.ImageDownloadUtil;
import com.dordenor.jjrscrm.view.RoundImageView;

import java.util.List;

public class LeaderboardAdapter extends BaseAdapter {

	private List<LeaderboardJJR> jjrs;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * 1 labels the count as recommended valid clients, 2 as client viewings; it is read on each
	 * bind.
	 */
	private int rankingtype;

	public LeaderboardAdapter(Context context, List<LeaderboardJJR> jjrs,
			int rankingtype) {
		this.jjrs = jjrs;
		this.context = context;
		this.rankingtype = rankingtype;
		inflater = LayoutInflater.from(context);
	}

	public void updateData(List<LeaderboardJJR> jjrs, int rankingtype) {
		this.jjrs = jjrs;
		this.rankingtype = rankingtype;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jjrs.size();
	}

	@Override
	public Object getItem(int position) {
		return jjrs.get(position);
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
			convertView = inflater.inflate(R.layout.leaderboard_item, null);
			holder.img_orderby = (ImageView) convertView
					.findViewById(R.id.img_orderby);
			holder.tv_orderby = (TextView) convertView
					.findViewById(R.id.tv_orderby);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.tuijianTv = (TextView) convertView
					.findViewById(R.id.tuijian);
			holder.headIv = (RoundImageView) convertView
					.findViewById(R.id.iv_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LeaderboardJJR leaderboardJJR = jjrs.get(position);
		String headimg = leaderboardJJR.getHeadimg();
		// Resetting to the default picture first keeps a recycled row from showing the previous
		// person's head while a download runs; a null or empty URL leaves the default in place.
		holder.headIv.setImageResource(R.drawable.default_header);
		holder.headIv.setTag(headimg);
		if (!TextUtils.isEmpty(headimg)) {
			// Each bind starts a new download, even for a URL fetched for an earlier row;
			// doInBackground runs off the UI thread and onPostExecute back on it.
			new AsyncTask<String, Integer, Bitmap>() {

				@Override
				protected Bitmap doInBackground(String... params) {
					return ImageDownloadUtil.getImgByUrl(params[0]);
				}

				protected void onPostExecute(Bitmap result) {
					// A row recycled for another person meanwhile has another tag and keeps its picture.
					if (result != null && headimg.equals(holder.headIv.getTag())) {
						holder.headIv.setImageBitmap(result);
					}
					super.onPostExecute(result);
				}
			}.execute(headimg);
		}

		String nickname = leaderboardJJR.getNickname();
		// A null or empty nickname is shown as "匿名".
		if (TextUtils.isEmpty(nickname)) {
			nickname = "匿名";
		}
		holder.nameTv.setText(nickname);

		// Any other ranking type leaves the label text as it was on the recycled row.
		if (rankingtype == 1) {
			holder.tuijianTv.setText("推荐有效客户：" + leaderboardJJR.getNum() + "人");
		} else if (rankingtype == 2) {
			holder.tuijianTv.setText("带看客户：" + leaderboardJJR.getNum() + "人/次");
		}
		// Positions 0 to 2 show the medal image and hide the number; later positions do the
		// opposite, so position 5 shows the text "6".
		holder.img_orderby.setVisibility(position > 2 ? View.GONE
				: View.VISIBLE);
		holder.tv_orderby.setVisibility(position > 2 ? View.VISIBLE
				: View.GONE);
		switch (position) {
		case 0:
			holder.img_orderby.setImageResource(R.drawable.first);
			break;
		case 1:
			holder.img_orderby.setImageResource(R.drawable.second);
			break;
		case 2:
			holder.img_orderby.setImageResource(R.drawable.three);
			break;
		default:
			holder.tv_orderby.setText((position + 1) + "");
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_orderby;
		TextView tv_orderby;
		TextView nameTv;
		TextView tuijianTv;
		RoundImageView headIv;

	}

}
