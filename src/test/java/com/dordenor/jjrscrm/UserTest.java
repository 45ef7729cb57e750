/*
 * Tests registration and password retrieval against the replacement server, which records each SMS
 * code it sends so that server.lastCode(phone) can be typed back in. Registration goes from
 * RegistActivity (phone and code) to RegistActivity2 (name and passwords, then a real-name
 * confirmation), and back to login with the phone filled in. Retrieval reuses RegistActivity2 with
 * the name hidden. Refusals are checked through toasts, which app.toasts() reads and clears, and
 * through the screen staying put. The 60-second code countdown is run on by idling the main
 * looper.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.user.LoginActivity;
import com.dordenor.jjrscrm.activity.user.RegistActivity;
import com.dordenor.jjrscrm.activity.user.RegistActivity2;
import com.dordenor.jjrscrm.activity.user.RetrievePasswordActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.entity.User;

import org.junit.Test;

import java.time.Duration;

/** Register and retrieve the password, with the SMS code the server prints. */
public class UserTest extends AppTestBase {

	@Test
	public void registerThenLoginWithTheNewAccount() throws Exception {
		openLogin();
		app.click("tv_toregist");
		app.type("edtv_user", "13700000007");
		app.click("tv_getcode");
		// The countdown text reads 59 straight after the tap.
		assertEquals("重新获取59", app.text("tv_getcode"));
		assertEquals("验证码已发送，请注意查收短信", app.text("tv_toast"));
		// lastCode gives the last code the server sent to that phone.
		app.type("edtv_code", server.lastCode("13700000007"));
		app.click("tv_next");
		assertTrue(app.current() instanceof RegistActivity2);
		assertEquals("完善注册信息", app.text("tv_pagetitle"));
		app.type("edtv_realname", "赵新人");
		app.type("edtv_password", "abc123");
		app.type("edtv_repassword", "abc123");
		app.click("btn_regist");
		assertEquals("为了你的账户安全，真实姓名将与你的银行卡号绑定！请再次确认你的姓名：[赵新人]是否正确！", app.text("tv_hint"));
		app.click("确认");
		assertEquals("[注册成功，请登录]", app.toasts().toString());
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("13700000007", app.text("edtv_user"));
		assertEquals("", app.text("edtv_password"));
		app.type("edtv_password", "abc123");
		app.click("btn_login");
		assertTrue(app.current() instanceof MainActivity);
		assertEquals("赵新人", DordenorApplication.getInstance().getDbUtils().findFirst(User.class).getName());
	}

	@Test
	public void registerChecksThePhoneTheCodeAndTheAccount() {
		openLogin();
		app.click("tv_toregist");
		app.type("edtv_user", "1370000");
		app.click("tv_getcode");
		app.click("tv_next");
		// Both taps refuse the 7-digit phone with one toast each, and the countdown never starts.
		assertEquals("[请输入11位手机号, 请输入11位手机号]", app.toasts().toString());
		assertEquals("获取验证码", app.text("tv_getcode"));
		app.type("edtv_user", "13700000007");
		app.click("tv_getcode");
		app.click("tv_next");
		assertEquals("[请输入验证码]", app.toasts().toString());
		// the countdown: the button is disabled for 60 s, then offers a new code
		assertFalse(app.find("tv_getcode").isEnabled());
		// 61 seconds of main-looper time run the 60-second countdown out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", app.text("tv_getcode"));
		assertTrue(app.find("tv_getcode").isEnabled());
		// a wrong code is refused
		String code = server.lastCode("13700000007");
		// Types any six digits but the real code: 000001 when the code is 000000, else 000000.
		app.type("edtv_code", code.equals("000000") ? "000001" : "000000");
		app.click("tv_next");
		assertTrue(app.current() instanceof RegistActivity);
		// a registered phone gets its code, then the account check refuses it
		app.type("edtv_user", "13800000000");
		app.click("tv_getcode");
		app.type("edtv_code", server.lastCode("13800000000"));
		app.click("tv_next");
		assertEquals("[该用户已经存在]", app.toasts().toString());
		assertTrue(app.current() instanceof RegistActivity);
	}

	@Test
	public void registerFormChecksNameAndPasswords() {
		openLogin();
		app.click("tv_toregist");
		app.type("edtv_user", "13700000007");
		app.click("tv_getcode");
		app.type("edtv_code", server.lastCode("13700000007"));
		app.click("tv_next");
		app.click("btn_regist");
		app.type("edtv_realname", "赵新人");
		app.click("btn_regist");
		app.type("edtv_password", "abc123");
		app.type("edtv_repassword", "abc124");
		app.click("btn_regist");
		// One toast per tap, in order: no name, no password, then the mismatch abc123/abc124.
		assertEquals("[请输入你的姓名, 请输入密码, 两次密码不一致]", app.toasts().toString());
		assertTrue(app.current() instanceof RegistActivity2);
		// "取消" in the real-name confirmation leaves the form, nothing registered
		app.type("edtv_repassword", "abc123");
		app.click("btn_regist");
		app.click("取消");
		assertTrue(app.current() instanceof RegistActivity2);
		// Two backs: from RegistActivity2 to RegistActivity, then to login.
		app.back();
		app.back();
		assertTrue(app.current() instanceof LoginActivity);
		app.type("edtv_user", "13700000007");
		app.type("edtv_password", "abc123");
		app.click("btn_login");
		// Cancelling the confirmation registered nothing, so this login fails.
		assertEquals("[账号或密码错误]", app.toasts().toString());
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() {
		openLogin();
		app.click("tv_forgetpsd");
		assertEquals("密码找回", app.text("tv_pagetitle"));
		app.type("edtv_account", "13900000001");
		app.click("tv_getcode");
		app.type("edtv_code", server.lastCode("13900000001"));
		app.click("tv_next");
		assertTrue(app.current() instanceof RegistActivity2);
		assertEquals("重置密码", app.text("tv_pagetitle"));
		// Retrieval reuses the register form, with the real name hidden and the title 重置密码.
		assertEquals(View.GONE, app.current().findViewById(R.id.edtv_realname).getVisibility());
		app.type("edtv_password", "newpw1");
		app.type("edtv_repassword", "newpw1");
		app.click("btn_regist");
		assertEquals("[密码已重置，请重新登录]", app.toasts().toString());
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("13900000001", app.text("edtv_user"));
		app.type("edtv_password", "123456");
		app.click("btn_login");
		// The old password no longer works after the reset.
		assertEquals("[账号或密码错误]", app.toasts().toString());
		app.type("edtv_password", "newpw1");
		app.click("btn_login");
		assertTrue(app.current() instanceof MainActivity);
	}

	@Test
	public void retrieveRefusesAWrongCodeAndAnUnknownPhone() {
		openLogin();
		app.click("tv_forgetpsd");
		app.type("edtv_account", "13700000009");
		app.click("tv_getcode");
		// An unknown phone gets no code from the server.
		assertEquals(null, server.lastCode("13700000009"));
		// refused: the countdown stops at its next tick
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", app.text("tv_getcode"));
		app.type("edtv_account", "13900000001");
		app.click("tv_getcode");
		String code = server.lastCode("13900000001");
		app.type("edtv_code", code.equals("000000") ? "000001" : "000000");
		app.click("tv_next");
		assertTrue(app.current() instanceof RetrievePasswordActivity);
		// The right code then passes on to the reset form.
		app.type("edtv_code", code);
		app.click("tv_next");
		assertTrue(app.current() instanceof RegistActivity2);
	}
}
