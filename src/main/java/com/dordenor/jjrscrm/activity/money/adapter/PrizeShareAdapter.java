/*
 * Lists PrizeShareJJR activities in prize_share_list rows and lets the user share one through
 * MyShare. flag decides whether a row shows the share button (0 and 1) or the view count (2 to 4);
 * setList changes the list and flag together and redraws. A click captures that row's aid, name,
 * URL, image and reward, opens the share dialog, and the share callbacks post message codes 3, 4
 * or 5 to handler, which shows the matching toast; a completed share is also reported to the
 * server through reportShare.
 */
package com.dordenor.jjrscrm.activity.money.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.entity.PrizeShareJJR;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.MyShare;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrizeShareAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<PrizeShareJJR> prizeShareJJRs;
	private ImageHelper imageHelper;
	private MyShare shareApi;
	/**
	 * Display mode shared by all rows; read on every bind, so changing it through setList restyles
	 * every row.
	 */
	private int flag;

	public PrizeShareAdapter(Context context, List<PrizeShareJJR> prizeShareJJRs, ImageHelper imageHelper, int flag)
	{
		this.context = context;
		this.prizeShareJJRs = prizeShareJJRs;
		this.imageHelper = imageHelper;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
		// With flag 1 the share helper exists before any click; otherwise the click handler
		// creates it.
		if (flag == 1)
		{
			shareApi = new MyShare(context);
		}
	}

	public void setList(List<PrizeShareJJR> prizeShareJJRs, int flag)
	{
		this.prizeShareJJRs = prizeShareJJRs;
		this.flag = flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return prizeShareJJRs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return prizeShareJJRs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		prizeShareHolder holder;
		if (convertView == null)
		{
			holder = new prizeShareHolder();
			convertView = inflater.inflate(R.layout.prize_share_list, null);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.im_house_pic);
			holder.houseNameTv = (TextView) convertView.findViewById(R.id.tv_share_house_name);
			holder.privzeTv = (TextView) convertView.findViewById(R.id.tv_prize);
			holder.shareTv = (TextView) convertView.findViewById(R.id.tv_share);
			holder.lookTv = (TextView) convertView.findViewById(R.id.tv_look);
			convertView.setTag(holder);
		} else
		{
			holder = (prizeShareHolder) convertView.getTag();
		}
		final PrizeShareJJR jjr = prizeShareJJRs.get(position);
		// A flag outside 0 to 4 changes neither visibility, so a recycled row keeps its previous
		// state.
		switch (flag)
		{
		case 0:
		case 1:
			holder.shareTv.setVisibility(View.VISIBLE);
			holder.lookTv.setVisibility(View.GONE);
			break;
		case 2:
		case 3:
		case 4:
			holder.shareTv.setVisibility(View.GONE);
			holder.lookTv.setVisibility(View.VISIBLE);
			break;

		}
		imageHelper.loadImg(holder.imgIv, jjr.getImg(),
				context.getResources().getDrawable(R.drawable.default_image1), 7);
		holder.houseNameTv.setText(jjr.getHname());
		holder.privzeTv.setText(jjr.getReward());
		holder.lookTv.setText(jjr.getPageviews() + "");
		// A new listener is set on every bind, replacing the one from the row's previous item, so
		// a click always shares the item now shown.
		holder.shareTv.setOnClickListener(new View.OnClickListener()
		{
			// These values are copied when the listener is made, so they reflect the item at bind
			// time.
			String aid = jjr.getAid(), title = jjr.getHname(), url = jjr.getSharingurl(), imgUrl = jjr.getImg(),
					content = jjr.getReward();

			@Override
			public void onClick(View v)
			{
				// the share button is also shown for lists not created with flag 1
				if (shareApi == null)
				{
					shareApi = new MyShare(context);
				}
				shareApi.showShare(title, url, imgUrl, content, new PlatformActionListener()
				{

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2)
					{
						// The toast goes through handler, so it is shown on the handler's thread
						// whichever thread calls this.
						handler.sendEmptyMessage(4);

					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
					{
						handler.sendEmptyMessage(3);
						// The second callback argument, as a string, is sent to the server as
						// sharingtype.
						reportShare(aid, arg1 + "");
					}

					@Override
					public void onCancel(Platform arg0, int arg1)
					{
						handler.sendEmptyMessage(5);
					}
				});

			}
		});
		return convertView;
	}

	class prizeShareHolder
	{
		private ImageView imgIv;
		private TextView houseNameTv;
		private TextView privzeTv;
		private TextView shareTv;
		private TextView lookTv;
	}

	/**
	 * Posts aid and sharingtype as form pairs through HttpApi; the callbacks add nothing beyond
	 * the base class, so the outcome is not shown to the user.
	 */
	private void reportShare(String aid, String sharingtype)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("sharingtype", sharingtype));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.crm.example/app/v1/wealth/shareactivity", nameValuePairs, new HttpCallBack()
		{

			@Override
			public void onSuccess(String data)
			{
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}

			@Override
			public void onFailure()
			{
				super.onFailure();
			}
		});
	}

	/**
	 * Created in a field initializer with no Looper given, so it is bound to the looper of the
	 * thread constructing the adapter, and handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Codes 3, 4 and 5 map to success, failure and cancel toasts; any other code is
			// ignored.
			switch (msg.what)
			{
			case 3:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;

			case 4:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
