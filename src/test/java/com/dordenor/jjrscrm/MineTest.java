/*
 * Drives the Mine tab and the screens it opens. It covers the profile figures, the shop with its
 * building list, paging and delete, the QR code and share, and personal data with an avatar from
 * the gallery or camera. Outside apps are answered through Robolectric's
 * shadowOf(...).receiveResult, using the intent the activity sent, taken from app.external. decode
 * reads the QR bitmap back with ZXing, scrollDown moves a list to its end one height at a time,
 * and rows turns the adapter's building items into a bracketed string for comparison.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.money.DistributionUnitsActivity;
import com.dordenor.jjrscrm.activity.money.LeaderboardActivity;
import com.dordenor.jjrscrm.activity.money.MoneyActivity;
import com.dordenor.jjrscrm.activity.shopping.CalculateActicity;
import com.dordenor.jjrscrm.activity.shopping.InviteFriendsActivity;
import com.dordenor.jjrscrm.activity.shopping.PersonalDataActivity;
import com.dordenor.jjrscrm.activity.shopping.ShopActivity;
import com.dordenor.jjrscrm.activity.shopping.SystemSetActivity;

import com.dordenor.jjrscrm.utils.Constants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The Mine tab, my shop, personal data and the avatar. */
public class MineTest extends AppTestBase {

	@Test
	public void mineTabShowsTheProfileAndEachEntryOpensItsScreen() {
		openMine();
		assertEquals("楼盘 2个", app.text("tv_build"));
		assertEquals("张经纪", app.text("tv_name"));
		assertEquals("[上海]13800000000", app.text("tv_phone"));
		assertEquals("真诚服务每一位客户", app.text("signed"));
		assertEquals("佣金 18650元", app.text("tv_money"));
		ImageView avatar = (ImageView) app.find("img_pic");
		app.until("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);

		// Each pair is a view id and the activity it must open; tv_invite and tv_help both open
		// InviteFriendsActivity.
		Object[][] entries = { { "re_head", PersonalDataActivity.class }, { "re_money", MoneyActivity.class },
				{ "re_loupan", ShopActivity.class }, { "tv_shape", LeaderboardActivity.class },
				{ "tv_invite", InviteFriendsActivity.class }, { "tv_help", InviteFriendsActivity.class },
				{ "tv_calculator", CalculateActicity.class }, { "tv_setting", SystemSetActivity.class } };
		for (Object[] entry : entries) {
			app.click((String) entry[0]);
			assertEquals(entry[1], app.current().getClass());
			// After every entry, back must return to MainActivity; the assertion message prints
			// the screen if it does not.
			app.back();
			assertTrue(entry[0] + " " + app.screen(), app.current() instanceof MainActivity);
		}
	}

	@Test
	public void shopListsMyBuildingsAddsFromDistributionAndRemovesOne() {
		openMine();
		app.click("re_loupan");
		ShopActivity shop = (ShopActivity) app.current();
		app.settle();
		assertEquals("2", app.text("tv_house_num"));
		assertEquals("5", app.text("tv_customer_num"));
		assertEquals("4", app.text("tv_guidenum"));
		assertEquals("18650", app.text("tv_money_num"));
		// The list is held so it can still be read after DistributionUnitsActivity returns to this
		// shop.
		ListView list = shop.findViewById(R.id.listView);
		assertEquals("[浦江华庭, 徐汇滨江公馆]", rows(list));

		scrollDown(list);
		app.click("tv_add_more");
		assertTrue(app.current() instanceof DistributionUnitsActivity);
		// Positions 3 and 5 of the distribution list are 闵行春申苑 and 徐汇商务中心, which join the two
		// already in the shop.
		app.clickItem("listView", 3);
		app.clickItem("listView", 5);
		app.click("ib_back");
		assertEquals(shop, app.current());
		// The shop reloads on return, so the test waits until four names are joined by commas.
		app.until("the reloaded shop", () -> rows(list).split(",").length == 4);
		assertEquals("4", app.text("tv_house_num"));
		assertEquals("[浦江华庭, 徐汇滨江公馆, 闵行春申苑, 徐汇商务中心]", rows(list));
		scrollDown(list);
		// All four buildings fit on one page, so tapping the footer adds nothing.
		app.click("xlistview_footer_hint_textview");
		assertEquals("[浦江华庭, 徐汇滨江公馆, 闵行春申苑, 徐汇商务中心]", rows(list));

		app.toasts();
		// Adapter position 2 holds the second building (rows skips the item that is not a
		// building), so its delete button removes 徐汇滨江公馆.
		list.getAdapter().getView(2, null, list).findViewById(R.id.button1).performClick();
		app.idle();
		assertEquals("[删除成功]", app.toasts().toString());
		assertEquals("[浦江华庭, 闵行春申苑, 徐汇商务中心]", rows(list));
		assertEquals("3", app.text("tv_house_num"));
	}

	@Test
	public void shopRetriesAFailedLoadAndAFailedNextPage() throws Exception {
		openMine();
		// Four more collected sids make six; the first page shows five and the sixth comes with
		// the next.
		for (String sid : new String[] { "S1003", "S1005", "S1006", "S2001" }) {
			post("/app/v1/user/addcollectedhouse", "sid", sid, "addorrm", "true");
		}
		// Offline, the shop opens on the failure panel, whose err_btn reloads once the network is
		// back.
		network(false);
		app.click("re_loupan");
		app.settle();
		network(true);
		app.tap("err_btn");
		ListView list = app.current().findViewById(R.id.listView);
		assertEquals("[浦江华庭, 徐汇滨江公馆, 闵行春申苑, 浦东临港新城, 徐汇商务中心]", rows(list));
		scrollDown(list);
		network(false);
		// This page request fails, and the next footer tap asks for the same page again.
		app.click("xlistview_footer_hint_textview");
		network(true);
		scrollDown(list);
		app.click("xlistview_footer_hint_textview"); // the failed page again
		assertEquals("[浦江华庭, 徐汇滨江公馆, 闵行春申苑, 浦东临港新城, 徐汇商务中心, 朝阳望京府]", rows(list));
	}

	@Test
	public void shopHeaderEditsTheProfileShowsTheQrCodeAndShares() throws Exception {
		openMine();
		app.click("re_loupan");
		app.settle();
		app.click("tv_name");
		assertTrue(app.current() instanceof PersonalDataActivity);
		app.type("et_comment", "只做新房");
		app.click("tv_next");
		app.until("the shop", () -> app.current() instanceof ShopActivity);
		app.until("the new declaration", () -> app.text("signed").equals("只做新房"));

		app.click("img_ewm");
		assertEquals("张经纪[上海]", app.text("tv_name_area"));
		assertEquals("13800000000", app.text("tv_tel"));
		Bitmap qr = ((BitmapDrawable) ((ImageView) app.find("iv_my_qrcode")).getDrawable()).getBitmap();
		// The QR code decodes to the shop link carrying the agent's mark code, and the image is
		// also written to the cache path.
		assertEquals("http://api.agent.example/agent/html/SharingShop.html?markcode=ZJJ001", decode(qr));
		assertTrue(new File(Constants.IMG_CACHE_PATH, "我的二维码.png").length() > 0);
		app.back();
		app.toasts();
		app.click("add_btn");
		assertEquals("[分享成功]", app.toasts().toString());
	}

	@Test
	public void personalDataSavesTheFieldsAndTheAvatarFromCameraOrGallery() throws Exception {
		app.addMediaProvider();
		openMine();
		app.click("re_head");
		Activity personal = app.current();
		assertEquals("张经纪", app.text("et_name"));
		assertEquals("13800000000", app.text("et_phonenum"));
		assertEquals("真诚服务每一位客户", app.text("et_comment"));
		app.type("et_name", "张大经纪");
		app.type("et_comment", "新房二手房都做");
		app.click("radio_voice_woman");

		app.click("my_header");
		app.click("btn_local_img");
		Intent chooser = app.external.get(app.external.size() - 1);
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(personal).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		app.idle();
		// The picked Uri becomes the data of the next intent the screen sends, which is the crop
		// request.
		assertEquals(picked, app.external.get(app.external.size() - 1).getData());

		app.click("my_header");
		app.click("btn_camera");
		Intent camera = app.external.get(app.external.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answer carries no data and the screen reads temp.jpg in external storage, so
		// the test writes a 400x300 JPEG there first; the crop request must then point at that
		// file.
		File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		Bitmap taken = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		taken.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
		app.idle();
		Intent crop = app.external.get(app.external.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, crop.getData()));
		app.idle(); // a crop app that answers no bitmap: the avatar stays as it was
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// A 250x250 red bitmap in "data" sets the avatar; after saving, its center pixel at
		// 125,125 must read red.
		shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		app.idle();

		app.click("tv_next");
		app.until("the save", () -> app.current() instanceof MainActivity);
		assertTrue(app.toasts().contains("保存成功"));
		app.settle();
		assertEquals("张大经纪", app.text("tv_name"));
		assertEquals("新房二手房都做", app.text("signed"));
		ImageView avatar = (ImageView) app.find("img_pic");
		app.until("the new avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(125, 125) == Color.RED);

		app.click("re_head");
		// Reopening the screen must show the saved female voice option.
		assertTrue(((RadioButton) app.find("radio_voice_woman")).isChecked());
	}

	private static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies all pixels row by row, with a stride equal to the width.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// A transparent pixel, 0, has zero luminance and would read as a dark module, so it
			// becomes opaque white before ZXing sees it.
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
		}
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** Scrolls the list to its end, as a finger would. */
	private void scrollDown(ListView list) {
		// Makes at most 20 moves of one list height and stops once the last position is visible;
		// idle(100) lets each move lay out.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			app.idle(100);
		}
		app.idle();
	}

	/** The buildings' names in the shop's list, in order. */
	private static String rows(ListView list) {
		StringBuilder names = new StringBuilder("[");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.dordenor.jjrscrm.activity.main.entity.HouseJJR) {
				// The separator goes before every name but the first, since the builder holds only
				// "[" until then.
				names.append(names.length() > 1 ? ", " : "")
						.append(((com.dordenor.jjrscrm.activity.main.entity.HouseJJR) item).getHousename());
			}
		}
		return names.append("]").toString();
	}
}
