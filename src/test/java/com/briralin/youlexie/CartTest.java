/*
 * Checks the cart tab against two demo carts: user 1 holds two 黄元帅苹果 and one 绿茶 for 23.5, and user
 * 2's cart is empty. Each test opens the main screen directly on the cart and waits for the total
 * text to reach a known value, because loading is asynchronous. It then acts on a row and checks
 * both the redrawn list and the server's own cart through demoCart.
 */
package com.briralin.youlexie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralin.youlexie.entity.GuowucheList;
import com.briralin.youlexie.fragment.MainGouwucheFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab of the main screen. */
public class CartTest extends ShopTestCase {

	/** Logs the user in and opens the main screen on its cart tab (extra gouwuche); returns the cart's view. */
	static View openCart(String userId, String token) {
		logIn(userId, token);
		Intent intent = new Intent(app(), CaidanMainActivity.class).putExtra("gouwuche", 1);
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class, intent).setup().get();
		// The tag ends in :3 because the cart is the fourth pager page; the wait gives the pager
		// time to create that fragment after setup.
		waitUntil("cart tab", () -> main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":3") != null);
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":3").getView();
	}

	static String total(View cart) {
		return ((TextView) cart.findViewById(R.id.tv_dingdan_queren_zongji1)).getText().toString();
	}

	private static ListView list(View cart) {
		return ((PullToRefreshListView) cart.findViewById(R.id.lv_guowuche_xinxi)).getRefreshableView();
	}

	/** The shown row of that item (after a layout pass), or null. */
	private static View row(View cart, String name) {
		// Rows exist only after a layout pass, so the list is measured and laid out at a fixed
		// 480×800 before its children are searched by name.
		ListView lv = list(cart);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv_dingdan_fk_name);
			if (tv != null && tv.getText().toString().equals(name))
				return lv.getChildAt(i);
		}
		return null;
	}

	private static String num(View row) {
		return ((TextView) row.findViewById(R.id.tv_dingdan_fk_shuliang)).getText().toString();
	}

	@Test
	public void cartShowsLinesAndPlusMinusChangeTheServerAndReload() throws Exception {
		View cart = openCart("1", "demo-token-1");
		// The totals fix the prices: two apples and one tea make 23.5, and one more apple makes
		// 33.5, so an apple costs 10 and a tea 3.5.
		waitUntil("cart lines", () -> total(cart).equals("23.5"));
		assertEquals("2", num(row(cart, "黄元帅苹果")));
		assertEquals("1", num(row(cart, "绿茶")));
		row(cart, "黄元帅苹果").findViewById(R.id.ib_dingdan_fk_jia).performClick();
		waitUntil("reload after +", () -> total(cart).equals("33.5"));
		assertEquals("3", num(row(cart, "黄元帅苹果")));
		// demoCart lists itemIdxcount per line; after the apple line is deleted in the next test
		// only 2003x1 remains, so 1004 is the apple line.
		assertEquals("1004x3,2003x1", demoCart());
		row(cart, "绿茶").findViewById(R.id.ib_dingdan_fk_jian).performClick();
		// Minus on a count of 1 removes the whole line: 33.5 − 3.5 = 30.0 and the tea row is gone.
		waitUntil("reload after −", () -> total(cart).equals("30.0"));
		assertNull(row(cart, "绿茶"));
		assertEquals("1004x3", demoCart());
	}

	@Test
	public void longPressDeletesThatLineAfterConfirmAndPullDownReloads() throws Exception {
		View cart = openCart("1", "demo-token-1");
		waitUntil("cart lines", () -> total(cart).equals("23.5"));
		row(cart, "黄元帅苹果").performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(confirm);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the apple line leaves only one tea, so the total is 3.5.
		waitUntil("deleted and reloaded", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && total(cart).equals("3.5"));
		assertNull(row(cart, "黄元帅苹果"));
		assertNotNull(row(cart, "绿茶"));
		assertEquals("2003x1", demoCart());
		// Adds one tea directly on the server, so the list shows the new total of 2 × 3.5 = 7.0
		// only after a pull-down refresh.
		server("orderApp_userAddNumCarItem?userId=1&tokentext=demo-token-1&itemId=2003&num=1");
		PullToRefreshListView ptr = (PullToRefreshListView) cart.findViewById(R.id.lv_guowuche_xinxi);
		pull(ptr, false);
		assertEquals("7.0", total(cart));
		networkDown();
		pull(ptr, false); // the refresh ends though nothing came
		assertEquals("7.0", total(cart));
	}

	@Test
	public void checkoutButtonOpensCheckoutWithTheLines() {
		View cart = openCart("1", "demo-token-1");
		waitUntil("cart lines", () -> total(cart).equals("23.5"));
		cart.findViewById(R.id.btn_dingdan_queren_tijiao).performClick();
		Intent next = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(DingdanZhifuMainActivity.class.getName(), next.getComponent().getClassName());
		// The started intent carries the cart lines under "data" as a serializable list, one entry
		// per line.
		assertEquals(2, ((List<GuowucheList>) next.getSerializableExtra("data")).size());
	}

	@Test
	public void emptyCartShowsEmptyViewAndCheckoutIsRefused() throws Exception {
		View cart = openCart("2", "demo-token-2");
		// User 2's cart is empty, so the placeholder view is visible and the total reads 0.0.
		waitUntil("empty view", () -> cart.findViewById(R.id.rl_guowuche_zhuangtai).getVisibility() == View.VISIBLE);
		assertEquals("0.0", total(cart));
		cart.findViewById(R.id.btn_dingdan_queren_tijiao).performClick();
		assertEquals("亲，您的购物车还没有商品呢！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Application) app()).getNextStartedActivity());
		// One tea is added on the server; after a pull the total is 3.5 and the placeholder is
		// hidden.
		server("orderApp_userAddNumCarItem?userId=2&tokentext=demo-token-2&itemId=2003&num=1");
		pull((PullToRefreshListView) cart.findViewById(R.id.lv_guowuche_xinxi), false);
		assertEquals("3.5", total(cart));
		assertEquals(View.GONE, cart.findViewById(R.id.rl_guowuche_zhuangtai).getVisibility());
	}
}
