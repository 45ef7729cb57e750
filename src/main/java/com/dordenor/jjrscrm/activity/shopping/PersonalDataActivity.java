/*
 * Lets an agent edit their shop profile. initData reads the serialized MyShopJJR passed under
 * "personal", and initpage fills the form and fetches the current avatar on a background task.
 * Tapping the avatar offers camera or gallery; onActivityResult sends either source through the
 * system crop screen and keeps the cropped bitmap Base64-encoded in base64data. Tapping finish
 * posts the profile directly when base64data is empty; otherwise headUrl first uploads the image
 * and then chains into saveCust with the returned file URL. The sex, headurl and base64data fields
 * carry state between these steps.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.entity.MyShopJJR;
import com.dordenor.jjrscrm.utils.Constants;
import com.dordenor.jjrscrm.utils.ImageDownloadUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商铺-经纪人_资料页面
 */
public class PersonalDataActivity extends BaseActivity {
	@ViewInject(R.id.ib_back)
	ImageButton ib_back;
	@ViewInject(R.id.my_header)
	RoundImageView my_header;
	@ViewInject(R.id.tv_next)
	TextView tv_next;
	@ViewInject(R.id.tv_pagetitle)
	TextView tv_pagetitle;
	@ViewInject(R.id.rg_push_voice)
	RadioGroup rg_push_voice;
	@ViewInject(R.id.radio_voice_man)
	RadioButton radio_voice_man;
	@ViewInject(R.id.radio_voice_woman)
	RadioButton radio_voice_woman;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.et_phonenum)
	EditText et_phonenum;
	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_comment)
	EditText et_comment;
	@ViewInject(R.id.llyt_header)
	LinearLayout llyt_header;
	private Bitmap photoBitmap;
	/**
	 * Request codes for startActivityForResult; they must stay distinct because onActivityResult
	 * tells the gallery, camera and crop results apart only by these values.
	 */
	public final static int PHOTO_ZOOM = 0; // 相册
	public final static int TAKE_PHOTO = 1; // 拍照
	public final static int PHOTO_RESULT = 2; // 结果
	public final static String IMAGE_UNSPECIFIED = "image/*";
	public static String imageDir = "temp.jpg";
	private MyShopJJR shopjjr;
	/**
	 * URL of the uploaded avatar; it stays empty until headUrl's upload succeeds and reads
	 * "fileurl" from the response.
	 */
	private String headurl = "";
	/**
	 * Base64 of the cropped avatar; it stays empty until a crop returns a bitmap, and onClick uses
	 * that emptiness to decide whether an upload is needed first.
	 */
	private String base64data = "";
	/**
	 * Starts from the profile and is rewritten by the radio group listener; saveCust sends it as
	 * text, for example "2".
	 */
	private int sex;//男1 女2

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.personal_data);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {

	}

	@Override
	protected void initData() {
		tv_pagetitle.setText("资料");
		tv_pagetitle.setTextSize(18);
		tv_next.setText("完成");
		tv_city.setText("成都市");
		// Null when the caller passed no "personal" extra, in which case initpage leaves the form
		// at its layout defaults.
		shopjjr = (MyShopJJR) getIntent().getSerializableExtra("personal");
		initpage();
	}

	private void initpage() {
		if (shopjjr != null) {
			// 头像
			String headimg = shopjjr.getHeadimg();
			if (!TextUtils.isEmpty(headimg)) {
				// The image is downloaded in doInBackground off the UI thread; onPostExecute runs
				// on the UI thread, so only it touches my_header.
				new AsyncTask<String, Integer, Bitmap>() {

					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap backgroundBitmap = ImageDownloadUtil.getImgByUrl(params[0]);
						return backgroundBitmap;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						// A failed download yields null and leaves the default avatar in place.
						if (result != null) {
							my_header.setImageBitmap(result);
						}
						super.onPostExecute(result);
					}

				}.execute(headimg);
			}
			// 性别
			sex = shopjjr.getSex();
			((RadioButton) findViewById(1 == sex ? R.id.radio_voice_man : R.id.radio_voice_woman)).setChecked(true);
			// 姓名
			et_name.setText(shopjjr.getNickname());
			// 手机
			et_phonenum.setText(shopjjr.getPhone());
			// 个人宣言
			et_comment.setText(shopjjr.getDeclaration());
		}
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		my_header.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		rg_push_voice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than the male one counts as 2, matching initpage, which
				// checks the female button for any sex other than 1.
				sex = (checkedId == R.id.radio_voice_man) ? 1 : 2;
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		// 返回
		case R.id.ib_back:
			finish();
			break;
		// 上传头像
		case R.id.my_header:
			// The dialog's camera and gallery choices come back to onActivityResult under
			// TAKE_PHOTO and PHOTO_ZOOM.
			DialogHelper.showSelectImgDialog(context, TAKE_PHOTO, PHOTO_ZOOM, Constants.IMG_TEMP_PATH);
			break;
		// 保存
		case R.id.tv_next:
			// Dismissed by the onFinish callback of whichever request ends the save.
			loadingDialog.show();
			String phone = et_phonenum.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String comment = et_comment.getText().toString().trim();
			// 没改头像
			if ("".equals(base64data)) {
				saveCust(headurl, phone, name, comment);
			}
			// 改了头像
			else {
				headUrl(base64data, phone, name, comment);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, camera or crop returns another result code and changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_ZOOM) {
				photoZoom(data.getData());
			}
			if (requestCode == TAKE_PHOTO) {
				// The camera is expected to have written its shot to temp.jpg at the external
				// storage root; that file is then cropped like a gallery pick.
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				photoZoom(Uri.fromFile(picture));
			}
			if (requestCode == PHOTO_RESULT) {
				Bundle extras = data.getExtras();
				// Because photoZoom sets return-data, the crop screen hands back the bitmap itself
				// under the "data" extra rather than as a file.
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					my_header.setImageBitmap(photo);
					// Storing the string is what sends the next save down the upload path.
					base64data = bitmaptoString(photo);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void photoZoom(Uri uri) {
		// 图片裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Base64.DEFAULT wraps the output with line breaks, so the server receives a multi-line
		// string.
		bitmap.compress(Bitmap.CompressFormat.PNG, 20, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 屏幕方向变化提示
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 保存用户信息: 保存SCRM用户个人信息
	 */
	private void saveCust(String headimg, String phone, String nickname, String declaration) {
		// 请求地址
		String url = "http://api.agent-crm.example/app/v1/user/updateuserinfo";
		// 请求参数(以集合存储)
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The avatar value sent is the headurl field; after an upload, headUrl sets that field
		// before calling here, so both carry the same URL.
		nameValuePairs.add(new BasicNameValuePair("headimg", headurl));
		nameValuePairs.add(new BasicNameValuePair("sex", sex + ""));
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
		nameValuePairs.add(new BasicNameValuePair("cityid", "273"));
		nameValuePairs.add(new BasicNameValuePair("declaration", declaration));
		// 请求
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest(url, nameValuePairs, new HttpCallBack() {
			@Override
			public void onFalse() {
				Toast.makeText(context, "修改资料失败", Toast.LENGTH_SHORT).show();
				super.onFalse();
			}

			@Override
			public void onSuccess(String data) {
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
				// Result code 10 tells the calling screen the profile changed; the screen closes
				// only on success, so after a failure the user can edit and retry.
				setResult(10);
				finish();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}

		});
	}

	/**
	 * 上传服务器
	 * 
	 * @param filedata
	 */
	private void headUrl(String filedata, final String phone, final String nickname, final String declaration) {
		/** 开启进度条 */
		loadingDialog.show();
		// 请求地址
		String url = "http://api.agent-crm.example/app/v1/user/updatefile";
		// 请求参数(以集合存储)
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The whole image travels as a single Base64 form value through upFile.
		nameValuePairs.add(new BasicNameValuePair("filedata", filedata));
		// 请求
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.upFile(url, nameValuePairs, new HttpCallBack() {
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject object = new JSONObject(data);
					// The response must be a JSON object with a "fileurl" string; if that key is
					// missing or the body is not JSON, a failure toast is shown and the profile is
					// not saved.
					headurl = object.getString("fileurl");

					// The profile save is chained only after the URL is known, so the saved
					// profile points at the new image.
					saveCust(headurl, phone, nickname, declaration);
				} catch (JSONException e) {
					Toast.makeText(context, "修改资料失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

	}

}
