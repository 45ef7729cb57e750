/*
 * Drives the add-customer form through the base class's app driver: it opens the form from the
 * customer tab, types into fields, then asserts on toasts, the current activity and list rows. One
 * test saves a new customer and checks its list row and detail. One walks the form's checks in
 * order. One feeds picked contacts back through the Contacts provider below. One edits an existing
 * customer from its detail.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dordenor.jjrscrm.activity.customer.AddCustActivity;
import com.dordenor.jjrscrm.activity.customer.CustomerDetailsActivity;
import com.dordenor.jjrscrm.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Adding a customer (checks, budget range, the contact picker) and editing one from its detail. */
public class AddCustomerTest extends AppTestBase {

	@Test
	public void addedCustomerIsSavedAndTheListReloads() {
		openAdd();
		assertEquals("添加客户", app.text("tv_pagetitle"));
		app.type("ed_name", "陈小姐");
		app.type("ed_phone", "13922223333");
		app.tap("radio_girl");
		app.tap("linear_radio3");
		// Presses at the bar's right end and releases at its middle. The regex accepts any upper
		// bound from 100 to 490 in tens, so how the middle rounds does not matter.
		drag(app.find("Seekbar"), 1f, 0.5f);
		String budget = app.text("tv_seek");
		assertTrue(budget, budget.matches("0~[1-4][0-9]0  万"));
		app.type("ed_area", "88");
		app.tap("btn_save");
		assertEquals("[保存成功]", app.toasts().toString());
		assertTrue(app.current() instanceof MainActivity);
		// Three data rows, since rows leaves out the list's header and footer rows.
		app.until("the list to reload", () -> app.rows("listView") == 3);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The row shows only the budget's upper bound: substring(2, index of the space) turns
		// "0~250  万" into "250".
		assertEquals("陈小姐 13922223333 推荐 3居 0-" + budget.substring(2, budget.indexOf(' ')) + "万 88㎡ " + today,
				app.rowTexts("listView").get(0));
		// Position 1 because the adapter counts a header row before the first customer.
		app.tapItem("listView", 1);
		assertEquals("陈小姐 女", app.text("tv_name") + " " + app.text("tv_sex"));
	}

	@Test
	public void checksRefuseNameThenPhoneThenAreaAndTheAreaFieldCutsItsInput() {
		openAdd();
		app.tap("btn_save");
		assertEquals("[客户姓名不能为空]", app.toasts().toString());
		app.type("ed_name", "陈小姐");
		// Ten digits, one short, so the phone check fires once the name passes.
		app.type("ed_phone", "1392222333");
		app.tap("btn_save");
		assertEquals("[请输入有效的手机号码]", app.toasts().toString());
		app.type("ed_phone", "13922223333");
		app.type("ed_area", "12345");
		// The area field keeps at most three integer digits and two decimals: "12345" becomes
		// "123" and "12.345" becomes "12.34".
		assertEquals("123", app.text("ed_area"));
		app.type("ed_area", "12.345");
		assertEquals("12.34", app.text("ed_area"));
		app.tap("btn_save");
		// 12.34 survives the field's own cut but is still refused on save, and the form stays
		// open.
		assertEquals("[意向面积输入不正确]", app.toasts().toString());
		assertTrue(app.current() instanceof AddCustActivity);
	}

	@Test
	public void contactPickedInTheContactsAppFillsNameAndPhone() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registered under the contacts authority, so the app's queries on the picked Uri reach
		// it.
		Robolectric.buildContentProvider(Contacts.class).create(info);
		openAdd();
		app.tap("img_tel");
		// The pick Intent is for another app, so the driver only records it; its result is
		// delivered here by hand.
		Intent pick = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_PICK + " " + ContactsContract.Contacts.CONTENT_URI, app.lastExternal());
		shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		app.idle();
		assertEquals("陈小姐 13922223333", app.text("ed_name") + " " + app.text("ed_phone"));

		app.tap("img_tel");
		shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
		app.idle();
		// Contact 8 has two numbers, so a list to choose from appears; row 1 is the second number.
		app.clickItem("listview", 1);
		assertEquals("the number picked of two", "林先生 13922224444", app.text("ed_name") + " " + app.text("ed_phone"));
	}

	@Test
	public void editFromTheDetailLocksThePhoneAndSavesTheSameCustomer() {
		openCustomers();
		// Row 3 counts the list's header row.
		app.tapItem("listView", 3);
		app.tap("add_btn");
		assertTrue(app.current() instanceof AddCustActivity);
		assertEquals("编辑客户 王先生 13611110001 90 200~300  万", app.text("tv_pagetitle") + " " + app.text("ed_name") + " "
				+ app.text("ed_phone") + " " + app.text("ed_area") + " " + app.text("tv_seek"));
		// In edit mode the phone field is disabled, and the saved customer's option and sex are
		// preselected.
		assertFalse(app.find("ed_phone").isEnabled());
		assertTrue(app.find("linear_radio2").isSelected());
		assertTrue(((RadioButton) app.find("radio_boy")).isChecked());
		app.type("ed_name", "王大先生");
		app.type("ed_area", "95");
		app.tap("btn_save");
		assertEquals("[保存成功]", app.toasts().toString());
		// Saving an edit returns to the detail, which shows the new name and area with the phone
		// unchanged.
		assertTrue(app.current() instanceof CustomerDetailsActivity);
		assertEquals("王大先生 男 13611110001 200-300万；2居室；95㎡", app.text("tv_name") + " " + app.text("tv_sex") + " "
				+ app.text("tv_phone") + " " + app.text("tv_describe"));
	}

	private void openAdd() {
		openCustomers();
		app.tap("rbt_r");
		app.tap("iv_more");
		assertTrue(app.current() instanceof AddCustActivity);
	}

	/** A finger pressed at fraction `from` of the view's width and moved to `to`. */
	private void drag(View view, float from, float to) {
		long now = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		// Width - 1, so that from = 1 lands on the last pixel inside the view rather than past its
		// edge.
		float right = view.getWidth() - 1;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right * from, y, 0));
		// The events are 50 ms apart on the app's clock; idle then lets the activity react to the
		// new progress.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, right * to, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, right * to, y, 0));
		app.idle();
	}

	/** The contacts app's data: 陈小姐 (7) with one phone number, 林先生 (8) with two. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Phone rows are chosen by the first selection argument: "7" gives one number, and
			// anything else gives the two of contact 8.
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.NUMBER });
				if ("7".equals(args[0])) {
					phones.addRow(new Object[] { 7, "13922223333" });
				} else {
					phones.addRow(new Object[] { 8, "13822224444" });
					phones.addRow(new Object[] { 8, "13922224444" });
				}
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			// Any other query is answered from the Uri's last segment: "7" is 陈小姐 and anything
			// else 林先生, both flagged as having a phone.
			boolean first = uri.getLastPathSegment().equals("7");
			contacts.addRow(new Object[] { first ? 7 : 8, first ? "陈小姐" : "林先生", 1 });
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
