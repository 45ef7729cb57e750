/*
 * Drives the notice screens of the app under test: it logs in, reads the unread count beside the
 * message icon on the Home and Customers tabs, then opens the notice list and compares its titles
 * in order. The third test takes the same list through an empty reminder list and a network
 * failure, so the list must recover through its retry button. Each step that loads data is
 * followed by a settle call before any assertion reads the screen.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordenor.jjrscrm.activity.main.NoticeListActivity;
import com.dordenor.jjrscrm.activity.main.entity.NoticeVo;

import org.junit.Test;

import java.util.List;

/** Messages (mtype 1, from Home) and reminders (mtype 2, from Customers), with the unread badge. */
public class NoticeTest extends AppTestBase {

	@Test
	public void messagesFromHomeClearTheUnreadBadge() {
		login();
		app.settleLists();
		// The default account starts with three unread messages, one for each title read below.
		assertEquals("3", app.text("tv_messagenumber"));
		app.click("iv_message");
		app.settleLists();
		assertTrue(app.current() instanceof NoticeListActivity);
		assertEquals("消息", app.text("tv_pagetitle"));
		assertEquals("[年终冲刺活动, 新楼盘上线, 系统升级通知]", notices().toString());
		// Coming back after viewing must remove the badge rather than show zero, and a pull on the
		// Home list must not bring it back.
		app.back();
		assertFalse(app.screen().contains("tv_messagenumber"));
		app.swipe("lv_home", 0.1f, 0.9f);
		app.settleLists();
		assertFalse(app.screen().contains("tv_messagenumber"));
	}

	@Test
	public void remindersFromTheCustomersTab() {
		login();
		app.settleLists();
		app.click("rb_client");
		app.settleLists();
		// The Customers tab keeps its own count of two, one for each reminder listed next.
		assertEquals("2", app.text("tv_messagenumber"));
		app.click("iv_message");
		app.settleLists();
		assertEquals("提醒", app.text("tv_pagetitle"));
		assertEquals("[客户认购提醒, 客户到访提醒]", notices().toString());
	}

	@Test
	public void noRemindersThenMessagesThatFailUntilRetried() throws Exception {
		// This second account has no reminders, so the reminder list shows its empty message with
		// no reload button.
		login("13900000001", "123456");
		app.settleLists();
		app.click("rb_client");
		app.settleLists();
		app.click("iv_message");
		app.settleLists();
		assertEquals("暂无消息", app.text("err_content"));
		assertFalse(app.screen().contains("重新加载"));
		app.back();
		app.click("rb_home");
		// The network is down only while the messages open, so the list shows the connection
		// error. It is back before the retry, which must remove the button and load the same three
		// messages as for the default account.
		network(false);
		app.click("iv_message");
		app.settleLists();
		assertEquals("网络连接失败，请检查网络后重试", app.text("err_content"));
		network(true);
		app.click("重新加载");
		app.settleLists();
		assertFalse(app.screen().contains("重新加载"));
		assertEquals("[年终冲刺活动, 新楼盘上线, 系统升级通知]", notices().toString());
	}

	/** The titles the notice list holds, in order. */
	private List<String> notices() {
		// Titles come from each row's NoticeVo through getMtitle, so their order is the adapter's
		// order.
		return app.items("listView", NoticeVo.class, NoticeVo::getMtitle);
	}
}
