/*
 * Drives the login, register and reset screens under Robolectric against the test server. Each
 * test fills a form with type, clicks submit, waits for a toast or for server state because the
 * activities answer asynchronously, and then checks three things: the toast, what was saved to the
 * "user" preferences or started next, and what the server itself now accepts.
 */
package com.briralin.youlexie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login, register and password reset. */
public class AccountTest extends ShopTestCase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the login form, taps 登录 and waits for the toast. */
	private static DengluMainActivity login(String phone, String password) {
		// Cleared first so the wait below sees this login's toast and not one left from an earlier
		// step.
		ShadowToast.reset();
		DengluMainActivity a = Robolectric.buildActivity(DengluMainActivity.class).setup().get();
		type(a, R.id.et_denglu_yonghuming, phone);
		type(a, R.id.et_denglu_mima, password);
		a.findViewById(R.id.rl_denglu_login).performClick();
		waitUntil("login toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	/** The server's own answer to a login, asked over plain HTTP. */
	private static boolean serverTakes(String phone, String password) throws Exception {
		// Asks the server directly instead of going through an activity, so it shows whether a
		// password is really stored; a reply containing a "token" key counts as accepted.
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.example:8080/app/userApp_login?name=" + phone
				+ "&password=" + password).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"token\"");
		}
	}

	@Test
	public void rightPasswordSavesUserAndOpensMainScreen() {
		DengluMainActivity a = login("13800000001", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login must store the user id, token and display name, then open
		// CaidanMainActivity and finish the login screen.
		SharedPreferences sp = app().getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals("1", sp.getString("userId", ""));
		assertEquals("demo-token-1", sp.getString("tokentext", ""));
		assertEquals("演示用户", sp.getString("userName", ""));
		assertEquals(CaidanMainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A new login screen opens with the last accepted phone and password already filled in, so
		// both must have been remembered.
		DengluMainActivity again = Robolectric.buildActivity(DengluMainActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_denglu_yonghuming)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_denglu_mima)).getText().toString());
	}

	@Test
	public void wrongPasswordOrNoNetworkIsRefusedAndSavesNothing() {
		DengluMainActivity a = login("13800000001", "654321");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", ""));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		// The same right password with the network down must give the same failure toast and start
		// nothing.
		networkDown();
		DengluMainActivity b = login("13800000001", "123456");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void loginLinksToRegisterAndReset() {
		DengluMainActivity a = Robolectric.buildActivity(DengluMainActivity.class).setup().get();
		a.findViewById(R.id.tv_denglu_zuce).performClick();
		assertEquals(RegisterMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_denglu_zhaohuimima).performClick();
		assertEquals(ZhaoHuiMimaMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Asks for the SMS code on a register / reset form and waits until the server has sent it. */
	private String requestCode(Activity a, String phone) {
		type(a, R.id.et_denglu_yonghuming, phone);
		a.findViewById(R.id.tv_zhuce_huoqu).performClick();
		// The code sent to the phone is read back from the server once it exists.
		waitUntil("sms code", () -> server.smsCode(phone) != null);
		return server.smsCode(phone);
	}

	/**
	 * The register and reset layouts reuse login ids: et_denglu_mima takes the code, and the two
	 * et_zhuce fields take the password and its repeat.
	 */
	private static void submit(Activity a, String code, String password, String password2) {
		ShadowToast.reset();
		type(a, R.id.et_denglu_mima, code);
		type(a, R.id.et_zhuce_yonghuming, password);
		type(a, R.id.et_zhuce_mima, password2);
		a.findViewById(R.id.rl_denglu_login).performClick();
	}

	@Test
	public void registerWithSmsCodeMakesAUserWhoCanLogIn() {
		RegisterMainActivity a = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		String code = requestCode(a, "13700000007");
		submit(a, code, "pw7777", "pw7777");
		// A successful registration finishes the activity, which is what this wait checks for.
		waitUntil("registered", () -> a.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		login("13700000007", "pw7777");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "").isEmpty());
	}

	@Test
	public void registerRefusesAWrongCode() throws Exception {
		RegisterMainActivity a = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		String code = requestCode(a, "13700000008");
		// Uses 000000, or 111111 if that is the real code, so the entered code is always wrong.
		submit(a, code.equals("000000") ? "111111" : "000000", "pw8888", "pw8888");
		waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The refused sign-up must not have created the account on the server.
		assertFalse(serverTakes("13700000008", "pw8888"));
	}

	@Test
	public void resetSetsANewPasswordThatLoginTakes() throws Exception {
		ZhaoHuiMimaMainActivity a = Robolectric.buildActivity(ZhaoHuiMimaMainActivity.class).setup().get();
		String code = requestCode(a, "13800000001");
		submit(a, code, "new123", "new123");
		// Polls the server until it accepts the new password; a connection error is rethrown as an
		// AssertionError because the condition cannot throw checked exceptions.
		waitUntil("password changed", () -> {
			try {
				return serverTakes("13800000001", "new123");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The old password must stop working, not only the new one start working.
		assertFalse(serverTakes("13800000001", "123456"));
		login("13800000001", "new123");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
