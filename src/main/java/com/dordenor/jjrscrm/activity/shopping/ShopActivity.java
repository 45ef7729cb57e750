/*
 * Shows the agent's shop: a profile header at the top and a paged, pull-to-refresh list of houses
 * below it, both loaded from HTTP endpoints. getMyShop fetches the profile into shopjjr and fills
 * the header, and when asked it then calls getHomeList, which loads pages of HouseJJR into
 * houseJJRs for MyShopAdapter. The QR-code button draws a QR bitmap with the launcher icon in its
 * centre through the static mBitmap, and the share button sends profile data to MyShare. The
 * shared handler turns share callbacks into toasts and also takes a reload message;
 * onActivityResult reloads data after child screens return.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.adapter.MyShopAdapter;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.activity.main.entity.MyShopJJR;
import com.dordenor.jjrscrm.activity.money.DistributionUnitsActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.Constants;
import com.dordenor.jjrscrm.utils.DateUtil;
import com.dordenor.jjrscrm.utils.ImageDownloadUtil;
import com.dordenor.jjrscrm.utils.MyShare;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.RoundImageView;
import com.dordenor.jjrscrm.view.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity implements XListView.IXListViewListener{

	
    private LinearLayout notData;
    private ImageView notDataImg;
	private TextView tishiTv; /* 错误信息 */
	private Button checkBtn; /* 检查网络 */
	private XListView listView;
	private MyShare shareApi;
	/**
	 * Holds the last parsed profile and stays null until a profile request succeeds, so the QR and
	 * share buttons do nothing before then.
	 */
	private MyShopJJR shopjjr;
	private ImageButton ib_back;
	private ImageButton add_btn;
	private ImageButton img_ewm;
	private TextView tv_pagetitle;
	private TextView tv_my_pitch;
	private RelativeLayout rl_data;
	private TextView nameTv;
	private TextView phoneTv;
	private TextView signedTv;
	private TextView houseNumTv;
	private TextView customerNumTv;
	private TextView guideNumTv;
	private TextView moneyTv;
	private RoundImageView img_pic;
	/**
	 * The list handed to the adapter; a pull-down load replaces it with a fresh list, and a
	 * load-more appends to it.
	 */
	private List<HouseJJR> houseJJRs;
	private MyShopAdapter adapter;
	/**
	 * Time shown in the list header as the last refresh; it is set once in initData and then moved
	 * forward by each onRefresh.
	 */
	private String curDate;/** 时间*/
	/**
	 * One-based page counter sent as pageindex; load-more raises it before the request, and
	 * refresh or retry sets it back to 1.
	 */
	private int pageIndex = 1;  /** 当前第几页 */
	private static final int PAGE_SIZE = 5; /** 每页显示条数 */
	//生成二维码相关
	public static final int IMAGE_HALFWIDTH = 20;// 宽度值，影响中间图片大小
	/**
	 * The same request code is used for both child screens, so onActivityResult tells them apart
	 * only by result code.
	 */
	private int shopcode=1170;
	int[] pixels = new int[50 * 32];
	/**
	 * Static so the static cretaeBitmap can read the scaled icon; onClick must set it to the 40x40
	 * icon before calling cretaeBitmap, which then replaces it with the finished QR image.
	 */
	public static Bitmap mBitmap;
	public static ImageView imageView;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_my_store);
	}

	@Override
	protected void findAllViewById() {
		notData = (LinearLayout) this.findViewById(R.id.err_result);
		notDataImg = (ImageView) this.findViewById(R.id.err_img);
		tishiTv = (TextView) this.findViewById(R.id.err_content);
		checkBtn = (Button) this.findViewById(R.id.err_btn);
		listView = (XListView) findViewById(R.id.listView);
		ib_back=(ImageButton) this.findViewById(R.id.ib_back);
		add_btn=(ImageButton) this.findViewById(R.id.add_btn);
		img_ewm=(ImageButton) this.findViewById(R.id.img_ewm);
		tv_pagetitle=(TextView) this.findViewById(R.id.tv_pagetitle);
		tv_my_pitch=(TextView) this.findViewById(R.id.tv_my_pitch);
		rl_data=(RelativeLayout) this.findViewById(R.id.rl_data);
		nameTv=(TextView) this.findViewById(R.id.tv_name);
		phoneTv=(TextView) this.findViewById(R.id.tv_phone);
		signedTv=(TextView) this.findViewById(R.id.signed);
		houseNumTv=(TextView) this.findViewById(R.id.tv_house_num);
		customerNumTv=(TextView) this.findViewById(R.id.tv_customer_num);
		guideNumTv=(TextView) this.findViewById(R.id.tv_guidenum);
		moneyTv=(TextView) this.findViewById(R.id.tv_money_num);
		img_pic=(RoundImageView) this.findViewById(R.id.img_pic);
	}

	@Override
	protected void initData() {
		// Sets the default empty-state text; a failed profile load overwrites it with the
		// no-network message.
		tishiTv.setText("暂无数据，点击刷新加载数");
		tv_my_pitch.setVisibility(View.GONE);
		add_btn.setImageResource(R.drawable.share_btn);
        add_btn.setVisibility(View.VISIBLE);
		tv_pagetitle.setText(R.string.my_shop);
		shareApi =new MyShare(context);
		//获取屏幕像素
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The footer row opens DistributionUnitsActivity for a result; when that screen returns,
		// onActivityResult decides whether to reload the header or everything.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.add_morehouse_item, null);
		TextView addmore = (TextView) convertView.findViewById(R.id.tv_add_more);
		addmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,DistributionUnitsActivity.class);
				startActivityForResult(intent, shopcode);
			}
		});
		listView.addFooterView(convertView, null, true);
		houseJJRs=new ArrayList<HouseJJR>();
		// The adapter also gets the handler, so it can post message 1 to reload the profile
		// header.
		adapter = new MyShopAdapter(context,dm.widthPixels,houseJJRs,handler);
		listView.setAdapter(adapter);
		if (TextUtils.isEmpty(curDate)) {
			curDate = DateUtil.getCurDateStr();
		}

		listView.setRefreshTime(curDate);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		img_ewm.setOnClickListener(this);
		rl_data.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		// Both pull-to-refresh and load-more are on, and this activity receives their onRefresh
		// and onLoadMore callbacks.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void processLogic() {
		// The dialog is shown here; getHomeList, reached through getMyShop(true), dismisses it.
		loadingDialog.show();
		getMyShop(true);
	}

	@Override
	protected void onClick(int resid) {
		switch (resid) {
			case R.id.err_btn:
				// Retrying starts again from page 1, so a failed load-more cannot leave the
				// counter on a later page.
				loadingDialog.show();
				pageIndex = 1;
				getMyShop(true);
				break;
			case R.id.ib_back:
				finish();
				break;
			case R.id.rl_data:
				Intent intent = new Intent(context, PersonalDataActivity.class);
				Bundle bundle = new Bundle();
				// shopjjr may still be null here if the profile never loaded.
				bundle.putSerializable("personal", shopjjr);
				intent.putExtras(bundle);
				startActivityForResult(intent, shopcode);
				break;
			case R.id.img_ewm:
				// Scales the launcher icon to exactly 40x40 with a matrix; for example a 96x96
				// icon gets a scale of about 0.417 on both axes.
				mBitmap = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.ic_launcher)).getBitmap();
				Matrix matrix = new Matrix();
				float scaleWidht = 40f / mBitmap.getWidth();
				float scaleHeight = 40f / mBitmap.getHeight();
				matrix.setScale(scaleWidht, scaleHeight);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
						mBitmap.getHeight(), matrix, false);
				if(shopjjr!=null){
					String name =shopjjr.getNickname();
					String area = shopjjr.getCity();
					String phone= shopjjr.getPhone();
					String img =shopjjr.getHeadimg();
					DordenorApplication appplication = DordenorApplication.getInstance();
					String markcode =appplication.getMarkCode();
					String weburl="http://api.agent.example/agent/html/SharingShop.html?markcode="+markcode;
					try {
						// The URL bytes in the default charset are read back as ISO-8859-1, so
						// each byte becomes one char before QR encoding. If encoding throws,
						// mBitmap stays the scaled icon and the dialog shows that instead.
						mBitmap =  cretaeBitmap(new String(weburl.getBytes(),"ISO-8859-1"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					DialogHelper.qrCoude(context, name, area, phone,img ,
							mBitmap);
				}
				break;
			case R.id.add_btn:
				if(shopjjr!=null){
					String name =shopjjr.getNickname();
					String declaration = shopjjr.getDeclaration();
					DordenorApplication appplication = DordenorApplication.getInstance();
					String markcode =appplication.getMarkCode();
					String weburl="http://api.agent.example/agent/html/SharingShop.html?markcode="+markcode;
					String headimg = shopjjr.getHeadimg();
					shareBuild(name, weburl, headimg, declaration);
				}
				break;
			default:
				break;
		}
	}
	private static Bitmap cretaeBitmap(final String content) throws WriterException {
		// 生成二维矩阵,编码时指定大小
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
		int width = matrix.getWidth();
		int height =matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The bounds are strict, so for a 300-wide matrix (halfW 150) x runs from 131 to
				// 169. x - halfW + IMAGE_HALFWIDTH then maps to icon columns 1 to 39, which stays
				// inside the 40x40 mBitmap.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					//该位置用于存放图片信息
					pixels[y * width + x] = mBitmap.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					if (matrix.get(x, y )) {
						pixels[y * width + x] = Color.BLACK;
					}

				}

			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// A failed save is only logged; the bitmap is still returned and shown.
			savezxing(bitmap, Constants.IMG_CACHE_PATH + "/我的二维码.png");
		} catch (IOException e) {
			System.out.println("生成二维码失败！");
			e.printStackTrace();
		}

		return bitmap;
	}
	public static void savezxing(Bitmap bmp,String fileName) throws IOException{
		File file = new File(fileName);
		// Creates missing parent directories and the file; an existing file is overwritten by the
		// stream below.
		if(!file.exists()){
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
	}   
	/**
	 * isAll decides whether the house list reloads from the current pageIndex once the profile
	 * arrives; with false only the header is refreshed and the loading dialog is not dismissed
	 * here.
	 */
	private void getMyShop(final boolean isAll) {
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		// No parameters are sent; the whole response body is parsed as one MyShopJJR.
		httpApi.sendHttpRequest("http://api.agent.example/app/v1/user/getuserinfo"
				, null, new HttpCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Type type = new TypeToken<MyShopJJR>(){}.getType();
				shopjjr = new Gson().fromJson(responseInfo,type);
				if (shopjjr != null) {
					if (notData.getVisibility() == View.VISIBLE) {
						notData.setVisibility(View.GONE);
					}
					String imgUrl = shopjjr.getHeadimg();
					if(!TextUtils.isEmpty(imgUrl)){
						// The avatar downloads in the background and is set on the main thread
						// only if the download returned a bitmap, so the old image stays on
						// failure.
						new AsyncTask<String, Integer, Bitmap>() {

							@Override
							protected Bitmap doInBackground(String... urls) {
								Bitmap bm = ImageDownloadUtil.getImgByUrl(urls[0]);
								return bm;
							}

							@Override
							protected void onPostExecute(Bitmap result) {
								if (result != null)
									img_pic.setImageBitmap(result);
								super.onPostExecute(result);
							}
						}.execute(imgUrl);
					}

					String name = shopjjr.getNickname();
					String realname = DordenorApplication.getInstance().getUsername();
					String city=shopjjr.getCity();
					// Falls back to the username held by the application when the profile has no
					// nickname.
					if(TextUtils.isEmpty(name)) {
						nameTv.setText(realname);
					}else {
						nameTv.setText(name);
					}
					// With a city the line reads as "[city]phone", for example "[Wuhan]138...";
					// without one it shows only the phone.
					if(!TextUtils.isEmpty(city)) {
						phoneTv.setText("["+city+"]"+shopjjr.getPhone());
					}else {
						phoneTv.setText(shopjjr.getPhone());
					}
					signedTv.setText(shopjjr.getDeclaration());
					houseNumTv.setText(shopjjr.getCollectednum()+"");
					customerNumTv.setText(shopjjr.getCustomernum()+"");
					guideNumTv.setText(shopjjr.getGuidenum()+"");
					moneyTv.setText(shopjjr.getGross()+"");

					if(isAll){
					getHomeList(true);}

				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure() {
				// Shows the error panel with a retry button; err_btn restarts from page 1.
				super.onFailure();
				loadingDialog.dismiss();
				notDataImg.setImageResource(R.drawable.wifi);
				tishiTv.setText(getResources().getString(R.string.no_wifi));
				checkBtn.setVisibility(View.VISIBLE);
				notData.setVisibility(View.VISIBLE);
			}
		});
	}

	private void getHomeList(final boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Only pageindex changes between calls; the other filters are fixed for this screen.
		nameValuePairs.add(new BasicNameValuePair("pageindex",pageIndex+ ""));
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
		nameValuePairs.add(new BasicNameValuePair("housetype", "0"));
		nameValuePairs.add(new BasicNameValuePair("listtype", "3"));
		nameValuePairs.add(new BasicNameValuePair("iscollected", "1"));
		nameValuePairs.add(new BasicNameValuePair("areaid", ""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent.example/app/v1/home/houselist",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String responseInfo) {
						try {
							JSONObject ob = new JSONObject(responseInfo);
							// The house array sits under the "item" key as a JSON string and is
							// parsed separately with Gson.
							String itemes = ob.getString("item");
							Type type = new TypeToken<List<HouseJJR>>() {
							}.getType();
							List<HouseJJR> infoList = new Gson().fromJson(
									itemes, type);
							boolean isnull = StringUtil.isEmptyList(infoList);
							// An empty first page hands the adapter a new empty list but leaves
							// houseJJRs as it was, and the next pull-down replaces it anyway.
							if (pageIndex == 1 && isnull) {
								adapter.update(new ArrayList<HouseJJR>());
							} else {
								// Example: page 1 pulled down gives 5 houses; load-more then asks
								// for page 2 and appends its 5, giving 10.
								if (isPullDown) {
									houseJJRs = new ArrayList<HouseJJR>();
								}
								if (infoList != null) houseJJRs.addAll(infoList);
								adapter.update(houseJJRs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loadingDialog.dismiss();
					}

					@Override
					public void onFinish() {
						// Runs after either outcome and ends both list spinners, so neither is
						// left showing.
						loadingDialog.dismiss();
						listView.stopLoadMore();// 暂停加载更多数据
						listView.stopRefresh();// 暂停更新最新数据
						super.onFinish();
					}

					@Override
					public void onFailure() {
						// A failed load-more rolls back the increment from onLoadMore, so the next
						// attempt asks for the same page again.
						if (!isPullDown) pageIndex--;
						loadingDialog.dismiss();
						Toast.makeText(context, R.string.no_wifi,
								Toast.LENGTH_SHORT).show();
						super.onFailure();
					}
				});

	}

	@Override
	public void onRefresh() {
		// The header is given the previous curDate before curDate moves to now, so it shows when
		// the last refresh happened.
		listView.setRefreshTime(curDate);
		curDate = DateUtil.getCurDateStr();
		this.pageIndex = 1;
		getHomeList(true);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; onFailure lowers it again on error.
		this.pageIndex++;
		getHomeList(false);
	}
	
	/**
	 * Share results arrive on platform callbacks and are sent to the handler as codes 5, 3 and 4,
	 * so the toasts run on the handler's thread.
	 */
	public void shareBuild(String title,String titleUrl,String imageUrl,String content){
		shareApi.showShare(title,titleUrl,imageUrl, content, new
				PlatformActionListener() {

					@Override
					public void onCancel(Platform platform, int arg1) {
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onComplete(Platform platform, int arg1,
										   HashMap<String, Object> arg2) {
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onError(Platform platform, int arg1,
										Throwable arg2) {
						handler.sendEmptyMessage(4);
					}
				});
	}
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					getMyShop(false);
					break;
				case 3:
					Toast.makeText(context, "分享成功",Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(context, "分享失败",Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(context, "分享取消",Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Public entry that shows the loading dialog and reloads both the header and the list from the
	 * current pageIndex.
	 */
	public void setrefresg() {
		loadingDialog.show();
		getMyShop(true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == shopcode)
		{
			switch(resultCode)
			{
				// Result 10 refreshes only the header; result 11 starts from page 1 with an empty
				// list and reloads both, with getHomeList dismissing the dialog.
				case 10:
					getMyShop(false);
					break;
				case 11:
					loadingDialog.show();
					pageIndex = 1;
					houseJJRs=new ArrayList<HouseJJR>();
					getMyShop(true);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// onPageEnd is paired with onPageStart in onResume under the same class simple name, so
		// page time is counted only while this screen is in front.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
}
