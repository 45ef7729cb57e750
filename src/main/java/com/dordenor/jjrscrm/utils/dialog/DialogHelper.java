/*
 * Builds and shows the app's custom dialogs: confirm/cancel prompts, loading panels, radio lists,
 * an image source picker, a text input, bank notices and a QR card. Each show method inflates a
 * layout and fills its views. It wires click handlers that mostly dismiss the dialog and then call
 * a listener. It then passes the view to setCustomerDialogAttributes, which sets outside-touch and
 * back-key closing, gravity and size, before the method shows the dialog. The abstract listener
 * classes in this package carry the user's choice back to the caller, and null listeners are
 * skipped wherever the code checks for them. The loading and full-screen builders return their
 * dialog unshown, so the caller must show and dismiss it.
 */
package com.dordenor.jjrscrm.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.entity.BankListJJR;
import com.dordenor.jjrscrm.adapter.DialogRadioAdapter;
import com.dordenor.jjrscrm.adapter.DialogRadioAdapter1;
import com.dordenor.jjrscrm.utils.ImageDownloadUtil;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.UIHelper;
import com.dordenor.jjrscrm.view.RoundImageView;

import java.io.File;
import java.util.List;

public class DialogHelper {

	
	
	/**
	 * Shared setup used by most builders here. It sets whether a touch outside or the back key may
	 * close the dialog and installs the content view. It then writes gravity, width and height
	 * into the window's LayoutParams object. Width and height take pixel sizes or the WRAP_CONTENT
	 * / MATCH_PARENT constants.
	 */
	private static void setCustomerDialogAttributes(final Dialog dlg,
			View contentView, int gravity, boolean canceledOnTouchOutside,
			boolean cancelable, int width, int height) {
		dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dlg.setCancelable(cancelable);
		dlg.setContentView(contentView);
		Window window = dlg.getWindow();
		LayoutParams params = window.getAttributes();
		params.gravity = gravity;
		params.width = width;
		params.height = height;
	}

	/**
	 * 确认或取消
	 * 
	 * @param context
	 * @param hint
	 * @param cancelStr
	 * @param confirmStr
	 * @param listener
	 */
	public static void showVerifyDialog(Context context, String hint,
			String cancelStr, String confirmStr,
			final DialogSelectedListener listener) {

		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_verify, null);
		TextView hintTv = (TextView) layout.findViewById(R.id.tv_hint);
		Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);

		hintTv.setText(hint);
		// An empty or null label hides that button with GONE, so the other button takes the row;
		// passing an empty cancelStr gives a one-button notice.
		if (!TextUtils.isEmpty(cancelStr)) {
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelStr);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(confirmStr)) {
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setText(confirmStr);
		} else {
			confirmBtn.setVisibility(View.GONE);
		}
		// Each button dismisses the dialog first and only then notifies the listener; with a null
		// listener the click just closes the dialog.
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onConfirm();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onCancel();
			}
		});
		// The prompt is centred and sized to its content, and it can be closed by an outside touch
		// or by back. Closing that way calls neither onConfirm nor onCancel, because no cancel
		// listener is set.
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, true, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
	}

	/**
	 * 确认或取消
	 * 
	 * @param context
	 * @param hint
	 * @param cancelStr
	 * @param confirmStr
	 * @param listener
	 */
	public static void showVerifyDialog(Context context, String title,
			String hint, String cancelStr, String confirmStr,
			final DialogSelectedListener listener) {

		// Same flow as the hint-only version, but with the dialog_verify_c layout, which adds a
		// title row.
		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_verify_c, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView hintTv = (TextView) layout.findViewById(R.id.tv_hint);
		Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);

		hintTv.setText(hint);
		// An empty or null title falls back to the default heading, so the title row never shows
		// blank.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("提示");
		}
		if (!TextUtils.isEmpty(cancelStr)) {
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelStr);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(confirmStr)) {
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setText(confirmStr);
		} else {
			confirmBtn.setVisibility(View.GONE);
		}
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onConfirm();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onCancel();
			}
		});
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, true, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
	}

	/**
	 * 确认或取消
	 * 
	 * @param context
	 * @param hint
	 * @param cancelStr
	 * @param confirmStr
	 * @param listener
	 */
	public static void showVerifyDialog(Context context, String title,
			SpannableStringBuilder hint, String cancelStr, String confirmStr,
			final DialogSelectedListener listener) {

		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_verify_c, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView hintTv = (TextView) layout.findViewById(R.id.tv_hint);
		Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);

		// A SpannableStringBuilder keeps its styling spans, such as colours or sizes, when set on
		// the view; apart from that this matches the String-hint overload above.
		hintTv.setText(hint);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("提示");
		}
		if (!TextUtils.isEmpty(cancelStr)) {
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelStr);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(confirmStr)) {
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setText(confirmStr);
		} else {
			confirmBtn.setVisibility(View.GONE);
		}
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onConfirm();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onCancel();
			}
		});
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, true, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
	}

	/**
	 * 确认或取消
	 * 
	 * @param context
	 * @param hint
	 * @param cancelStr
	 * @param confirmStr
	 * @param canceledOnTouchOutside
	 * @param cancelable
	 * @param listener
	 */
	public static void showVerifyDialog(Context context, String hint,
			String cancelStr, String confirmStr,
			boolean canceledOnTouchOutside, boolean cancelable,
			final DialogSelectedListener listener) {

		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_verify, null);
		TextView hintTv = (TextView) layout.findViewById(R.id.tv_hint);
		Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);

		// The hint is parsed as HTML, so markup such as <font> or <br> renders styled; the other
		// overloads show the hint as given.
		hintTv.setText(Html.fromHtml(hint));
		if (!TextUtils.isEmpty(cancelStr)) {
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelStr);
		} else {
			cancelBtn.setVisibility(View.GONE);

		}
		if (!TextUtils.isEmpty(confirmStr)) {
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setText(confirmStr);
		} else {
			confirmBtn.setVisibility(View.GONE);
		}
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onConfirm();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onCancel();
			}
		});
		// Only this overload lets the caller choose whether outside touches and the back key can
		// close the prompt; for example, false/false leaves the buttons as the only way out.
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER,
				canceledOnTouchOutside, cancelable, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dlg.show();
	}

	/**
	 * 加载中
	 * 
	 * @param context
	 * @param toastStr
	 */
	public static Dialog LoadingDialog(Context context, String toastStr) {

		// Returned unshown; the caller decides when to show and dismiss it.
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_loading, null);
		TextView toastTv = (TextView) view.findViewById(R.id.tv_toast);
		// Empty or null text falls back to the default loading message.
		if (!TextUtils.isEmpty(toastStr)) {
			toastTv.setText(toastStr);
		} else {
			toastTv.setText("加载中…");
		}
		// Neither outside touches nor back can close it, so only code that dismisses it ends the
		// wait. getLoadingDialog below differs by letting back cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		return dialog;
	}

	/**
	 * 加载中
	 * 
	 * @param context
	 * @param toastStr
	 */
	public static Dialog getLoadingDialog(Context context, String toastStr) {

		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_loading, null);
		TextView toastTv = (TextView) view.findViewById(R.id.tv_toast);
		if (!TextUtils.isEmpty(toastStr)) {
			toastTv.setText(toastStr);
		} else {
			toastTv.setText("加载中…");
		}
		// Back can cancel this one (cancelable true), but outside touches cannot; cancelling this
		// way notifies no one.
		setCustomerDialogAttributes(dialog, view, Gravity.CENTER, false, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	

	/**
	 * 全屏
	 * 
	 * @param context
	 * @param view
	 * @return
	 */
	public static Dialog getFullScreenDialog(Context context, View view) {
		// The given view is installed unchanged, and the dialog is returned unshown.
		Dialog dialog = new Dialog(context, R.style.fullScreenDialog);
		dialog.setContentView(view);
		LayoutParams lay = dialog.getWindow().getAttributes();
		// Height is the screen height minus the status bar height; for example, a 1920-pixel
		// screen with a 72-pixel bar gives 1848.
		lay.height = UIHelper.getScreenHeight(context)
				- UIHelper.getStatusBarHeight(context);
		lay.width = UIHelper.getScreenWidth(context);
		return dialog;
	}

	/**
	 * 
	 * @param context
	 * @param title
	 * @每个的值 radioList
	 * @默认的选项 curitem
	 * @param listener
	 */
	public static void showRadioDialog(Context context, String title,
			String[] radioList, int curitem,
			final DialogRadioListener listener) {

		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_radio, null);
		TextView titleTv = (TextView) layout.findViewById(R.id.tv_radiotitle);
		ListView radioLv = (ListView) layout.findViewById(R.id.lv_radio);
		titleTv.setText(title);
		// With a null array no adapter or click handler is attached, so the dialog shows only its
		// title and is closed by an outside touch or back.
		if (radioList != null) {
			// curitem marks the preselected row in the adapter and is the row scrolled to below,
			// so it should be a valid index into radioList.
			DialogRadioAdapter adapter = new DialogRadioAdapter(context,
					radioList, curitem);
			radioLv.setAdapter(adapter);
			radioLv.setSelection(curitem); // 使当前的行，默认显示在最前面
			radioLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Dismisses, then reports the tapped row as a 0-based index into radioList.
					// The listener is called without a null check, so callers must pass one.
					dlg.dismiss();
					listener.onChecked(pos);
				}
			});
		}
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, true, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
	}
	/**
	 * 
	 * @param context
	 * @param title
	 * @每个的值 radioList
	 * @默认的选项 curitem
	 * @param listener
	 */
	public static void showRadioDialog(Context context, String title,
			List<BankListJJR> radioList, int curitem,
			final DialogRadioListener listener) {

		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_radio, null);
		TextView titleTv = (TextView) layout.findViewById(R.id.tv_radiotitle);
		ListView radioLv = (ListView) layout.findViewById(R.id.lv_radio);
		titleTv.setText(title);
		// Same flow as the array version, but the guard goes through StringUtil.isEmptyList and
		// DialogRadioAdapter1 builds the rows from the bank entries.
		if (!StringUtil.isEmptyList(radioList)) {
			DialogRadioAdapter1 adapter = new DialogRadioAdapter1(context,
					radioList, curitem);
			radioLv.setAdapter(adapter);
			radioLv.setSelection(curitem); // 使当前的行，默认显示在最前面
			radioLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					dlg.dismiss();
					// pos indexes into radioList, so the caller can look up the chosen bank entry
					// directly.
					listener.onChecked(pos);
				}
			});
		}
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, true, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
	}


	/**
	 * MIME filter for the gallery picker; it matches any image type.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * 选择图片对话框
	 * 
	 * @param context
	 * @param TAKE_PHOTO
	 * @param PHOTO_ZOOM
	 */
	public static void showSelectImgDialog(final Context context,
			final int TAKE_PHOTO, final int PHOTO_ZOOM, String imgPath) {

		// context must be an Activity, because both picker buttons cast it to start an activity
		// for result. TAKE_PHOTO and PHOTO_ZOOM are the request codes the caller's
		// onActivityResult receives.
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_image, null);
		Button cameraBtn = (Button) view.findViewById(R.id.btn_camera);
		Button localImgBtn = (Button) view.findViewById(R.id.btn_local_img);
		Button cancleBtn = (Button) view.findViewById(R.id.btn_cancle);
		cameraBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The camera app is told to write the photo to temp.jpg in the external storage
				// root, so on TAKE_PHOTO the caller reads that file.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				((Activity) context).startActivityForResult(intent, TAKE_PHOTO);
			}
		});

		localImgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Picks any image through a system chooser with no title; the chosen image comes
				// back as the result intent's data URI under PHOTO_ZOOM.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(IMAGE_UNSPECIFIED);
				Intent wrapperIntent = Intent.createChooser(intent, null);
				((Activity) context).startActivityForResult(wrapperIntent,
						PHOTO_ZOOM);
			}
		});

		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// Anchored to the bottom at full width, like an action sheet; back closes it, but outside
		// touches do not.
		setCustomerDialogAttributes(dialog, view, Gravity.BOTTOM, false, true,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * 输入框
	 * 
	 * @param context
	 * @param inputType
	 * @param hint
	 * @param isShowOther
	 * @param listener
	 */
	public static void showInputDialog(final Context context, int inputType,
			String hint, boolean isShowOther, final DialogInPutListener listener) {

		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_input, null);
		TextView hintTv = (TextView) layout.findViewById(R.id.tv_hint);
		final EditText inputEdtv = (EditText) layout
				.findViewById(R.id.edtv_input);
		Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);
		TextView otherTv = (TextView) layout.findViewById(R.id.tv_other);
		// INVISIBLE rather than GONE keeps the link's space, so the layout does not shift between
		// the two modes.
		if (isShowOther) {
			otherTv.setVisibility(View.VISIBLE);
		} else {
			otherTv.setVisibility(View.INVISIBLE);
		}
		hintTv.setText(hint);
		// inputType takes android.text.InputType flags; for example, TYPE_CLASS_NUMBER brings up a
		// numeric keyboard.
		inputEdtv.setInputType(inputType);
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Input is trimmed. An empty or whitespace-only entry shows a toast and leaves the
				// dialog open, so onConfirm only ever receives non-empty text.
				final String input = inputEdtv.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					Toast.makeText(context, "不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					dlg.dismiss();
					if (listener != null)
						listener.onConfirm(input);
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onCancel();
			}
		});
		// The extra link notifies without dismissing, so the input dialog stays open under
		// whatever the listener does.
		otherTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onClick();
			}
		});
		// Outside touches cannot close it; back still can, and that path calls no listener.
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, false, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
	}

	/**
	 * 单按钮提示弹窗，bool 控制是否显示标题，点击按钮不会关闭弹窗
	 */
	public static void bank(Context context,boolean bool,String count,String ok,
			final DialogSelectedListener listener){
		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_bank, null);
		// count is the message text and ok is the button label.
		Button bankBtn = (Button) layout.findViewById(R.id.btn_bank);
		TextView tv_bank=(TextView)layout.findViewById(R.id.tv_bank);
		TextView tv_title=(TextView)layout.findViewById(R.id.tv_title);
		if(bool){
			tv_title.setVisibility(View.VISIBLE);
		}
		else{
			tv_title.setVisibility(View.GONE);
		}
		bankBtn.setText(ok);
		tv_bank.setText(count);
		// Only notifies. The user can still leave with back, since cancelable is true, and that
		// calls no listener.
		bankBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onConfirm();
			}
		});
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, false, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
		
	}
	
	/**
	 * Shows a contact card with the name and area, the phone number and a ready-made QR bitmap.
	 * When headimg is non-empty, it also shows a round head image downloaded from that URL.
	 */
	public static void qrCoude(Context context, String name, String area,String phone,String headimg,Bitmap bitmap){
		
		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dilog_code, null);
		TextView tv_name=(TextView)layout.findViewById(R.id.tv_name_area);
		TextView tv_phone=(TextView)layout.findViewById(R.id.tv_tel);
		final RoundImageView img_pic=(RoundImageView)layout.findViewById(R.id.head_pw);
		ImageView imageView=(ImageView)layout.findViewById(R.id.iv_my_qrcode);
		// For example, name "Name" and area "North" show as "Name[North]"; a null area prints as
		// "null" through string concatenation.
		tv_name.setText(name+"["+area+"]");
		tv_phone.setText(phone);
		
		if(!TextUtils.isEmpty(headimg)){
			// The download runs off the UI thread in doInBackground, and the view is only touched
			// in onPostExecute on the UI thread. A null result leaves the layout's default image
			// in place.
			new AsyncTask<String , Integer, Bitmap>() {
				protected Bitmap doInBackground(
						String... params) {
					Bitmap bitmap = ImageDownloadUtil
							.getImgByUrl(params[0]);
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null)
						img_pic.setImageBitmap(result);
					super.onPostExecute(result);
				}

			}.execute(headimg);
		}
		try{
		imageView.setImageBitmap(bitmap);
		}catch(Exception e){
			e.printStackTrace();
		}
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, false, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
	
	}

	/**
	 * Two-button bank confirmation showing name and num. Confirm notifies but leaves the dialog
	 * open, while cancel dismisses first and then notifies.
	 */
	public static void bankbank(Context context,String name,String num,
			final DialogSelectedListener listener){
		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_bankbank, null);
		Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);
		Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
		TextView nameTv=(TextView)layout.findViewById(R.id.tv_name);
		TextView numTv=(TextView)layout.findViewById(R.id.tv_num);
		nameTv.setText(name);
		numTv.setText(num);
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onConfirm();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (listener != null)
					listener.onCancel();
			}
		});
		setCustomerDialogAttributes(dlg, layout, Gravity.CENTER, false, true,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlg.show();
		
	}
}
