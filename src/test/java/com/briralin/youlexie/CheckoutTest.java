/*
 * Runs the order flow from a filled cart. checkout opens DingdanZhifuMainActivity with the cart
 * lines, submit creates the order on the server and shows the payment panel, and a payment choice
 * then completes the order or hands it off. The test reads the server's order through order to
 * check status and paytype, and reads the activity's private orderId field by reflection to tell
 * when submission has finished.
 */
package com.briralin.youlexie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Checkout from the cart, then the four ways to pay. */
public class CheckoutTest extends ShopTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** From the user's cart, 结算 opens checkout; waits for its address lookup and the total. */
	private static DingdanZhifuMainActivity checkout(String userId, String total) {
		// Goes through the real cart screen so that checkout gets exactly the intent the cart
		// button sends.
		View cart = CartTest.openCart(userId, "demo-token-" + userId);
		waitUntil("cart lines", () -> CartTest.total(cart).equals(total));
		cart.findViewById(R.id.btn_dingdan_queren_tijiao).performClick();
		Intent next = shadowOf((Application) app()).getNextStartedActivity();
		DingdanZhifuMainActivity a = Robolectric.buildActivity(DingdanZhifuMainActivity.class, next).setup().get();
		waitUntil("address and total", () -> text(a, R.id.tv_dingdan_queren_zongji1).equals(total));
		return a;
	}

	/** 提交订单: waits until the app holds the new order's id, and returns it. */
	private static String submit(DingdanZhifuMainActivity a) {
		a.findViewById(R.id.btn_dingdan_queren_tijiao).performClick();
		// The payment panel appears right after the click, before the server has answered.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_dingdan_queren_zhifu).getVisibility());
		// orderId stays null until the server returns the new order.
		waitUntil("order id", () -> ReflectionHelpers.getField(a, "orderId") != null);
		return ReflectionHelpers.getField(a, "orderId");
	}

	private static JSONObject order(String orderId) throws Exception {
		return server("orderApp_findOrderByOrderId?orderId=" + orderId).optJSONObject("order");
	}

	@Test
	public void submitTurnsTheCartIntoAnOrderAndCashOnDeliveryPaysIt() throws Exception {
		DingdanZhifuMainActivity a = checkout("1", "23.5");
		assertEquals("张三", text(a, R.id.tv_dingdan_xiangqing_name_name));
		assertEquals("13800000001", text(a, R.id.tv_dingdan_xiangqing_hm_nb));
		assertEquals("天河路100号", text(a, R.id.tv_dingdan_xiangqing_dz));
		ListView lines = (ListView) a.findViewById(R.id.lv_dingdan_xiangqiang);
		assertEquals(2, lines.getAdapter().getCount());
		View first = lines.getAdapter().getView(0, null, lines);
		assertEquals("黄元帅苹果", ((TextView) first.findViewById(R.id.tv_dingdan_xiangqing_name)).getText().toString());
		assertEquals("x 2", ((TextView) first.findViewById(R.id.tv_dingdan_xiangqing_shuliang)).getText().toString());

		String orderId = submit(a);
		JSONObject order = order(orderId);
		// A new order has status 0 and the cart's total, and the cart on the server is emptied.
		assertEquals(0, order.optInt("status"));
		assertEquals("张三", order.optString("consigneeName"));
		assertEquals(23.5, order.optDouble("totalprice"), 0.001);
		assertEquals("", demoCart());

		// huodao selects cash on delivery, and rl_dingdan_tijiao pays with the selected method,
		// which must set status 1 and paytype 0 and close the screen.
		a.findViewById(R.id.rl_dingdan_queren_huodao).performClick();
		a.findViewById(R.id.rl_dingdan_tijiao).performClick();
		waitUntil("paid", () -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertEquals(1, order(orderId).optInt("status"));
		assertEquals(0, order(orderId).optInt("paytype"));
	}

	@Test
	public void gatewaysOpenInTheBrowserAndWeixinIsNotThereYet() throws Exception {
		DingdanZhifuMainActivity a = checkout("1", "23.5");
		String orderId = submit(a);
		int[] ways = { R.id.rl_dingdan_queren_zhifubao, R.id.rl_dingdan_queren_yinlian };
		String[] calls = { "/app/alipay_alipayapi?", "/app/unopPay_unopPay?" };
		// Each of the two gateway choices opens a browser view whose URL names the gateway call,
		// the order id and the session token, and leaves the order unpaid.
		for (int i = 0; i < ways.length; i++) {
			a.findViewById(ways[i]).performClick();
			a.findViewById(R.id.rl_dingdan_tijiao).performClick();
			Intent browser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			String url = browser.getDataString();
			assertTrue(url, url.contains(calls[i]) && url.contains("orderId=" + orderId) && url.contains("tokentext=demo-token-1"));
		}
		// The weixin choice only shows a toast: it starts nothing, keeps the screen open and
		// leaves status at 0.
		a.findViewById(R.id.rl_dingdan_queren_weixin).performClick();
		a.findViewById(R.id.rl_dingdan_tijiao).performClick();
		assertEquals("还没有微信支付...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		assertEquals(0, order(orderId).optInt("status"));
	}

	@Test
	public void noNetworkAtSubmitOffersNoPaymentAndSaysSo() {
		DingdanZhifuMainActivity a = checkout("1", "23.5");
		networkDown();
		a.findViewById(R.id.btn_dingdan_queren_tijiao).performClick();
		// With no order id yet, paying must only show a toast saying the order is still being
		// sent.
		a.findViewById(R.id.rl_dingdan_tijiao).performClick(); // 支付宝, before the order has an id
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals("订单正在提交，请稍候", ShadowToast.getTextOfLatestToast());
		waitUntil("the failure", () -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the payment panel is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.rl_dingdan_queren_zhifu).getVisibility());
	}

	@Test
	public void aUserWithoutAnAddressCannotSubmit() throws Exception {
		// User 2 starts with an empty cart, so one tea is added on the server first to reach
		// checkout at 3.5.
		server("orderApp_userAddNumCarItem?userId=2&tokentext=demo-token-2&itemId=2003&num=1");
		DingdanZhifuMainActivity a = checkout("2", "3.5");
		a.findViewById(R.id.btn_dingdan_queren_tijiao).performClick();
		// Submit is refused with a toast and the payment panel stays hidden.
		assertEquals("还没有收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.rl_dingdan_queren_zhifu).getVisibility());
	}
}
