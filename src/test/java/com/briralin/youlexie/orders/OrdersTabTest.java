/*
 * Exercises the three pages of the Orders tab inside CaidanMainActivity, each a
 * PullToRefreshListView fed by the shop server: the unpaid page with cancel and the pay dialog,
 * the shipped page with confirm receipt, and the review page with one row per item. Each test
 * reaches its page through ordersPage, waits for the first load, acts on rows built by row and
 * checks the server state through status. Calls made directly with server change the data behind
 * the screen, so only a later pull shows them.
 */
package com.briralin.youlexie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.briralin.youlexie.DingdanFukuanChaMainActivity;
import com.briralin.youlexie.DingdanQuanbuMainActivity;
import com.briralin.youlexie.QupingjiaMainActivity;
import com.briralin.youlexie.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Orders tab's three pages. */
public class OrdersTabTest extends OrdersTestCase {

	@Test
	public void unpaidPageCancelsOneOrderAndPaysAnotherCashOnDelivery() throws Exception {
		// Page 0 of the inner pager is the unpaid list; the demo user starts with two unpaid
		// orders, newest first.
		final PullToRefreshListView lv = (PullToRefreshListView) ordersPage("1", R.id.rb_dingdan_fukuang, 0).getView()
				.findViewById(R.id.lv_dingdan_fukuan);
		waitUntil("the unpaid orders", () -> rows(lv).getCount() == 2);
		View first = row(lv, 0);
		assertEquals("8002", text(first, R.id.tv_dingdan_dfk_bianhao));
		assertEquals("15.9", text(first, R.id.tv_dingdan_dfk_qian));
		// Cancelling removes the order from the server outright, so status reports -1 rather than
		// a cancelled state.
		first.findViewById(R.id.btn_dingdan_dfk_quxiao).performClick();
		waitUntil("the cancelled row to go", () -> rows(lv).getCount() == 1);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, status("8002"));

		View second = row(lv, 0);
		assertEquals("8001", text(second, R.id.tv_dingdan_dfk_bianhao));
		second.findViewById(R.id.btn_dingdan_dfk_fukuan).performClick();
		waitUntil("the pay dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing the cash-on-delivery row and submitting pays without leaving the app: the
		// dialog closes and the order moves to status 1.
		pay.findViewById(R.id.rl_dingdan_queren_huodao).performClick();
		pay.findViewById(R.id.tv_zhifu_tijiao).performClick();
		waitUntil("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isShowing());
		assertEquals(1, status("8001"));
	}

	@Test
	public void payDialogOpensTheGatewaysInTheBrowserAndRefusesWeChat() throws Exception {
		Fragment page = ordersPage("1", R.id.rb_dingdan_fukuang, 0);
		final PullToRefreshListView lv = (PullToRefreshListView) page.getView().findViewById(R.id.lv_dingdan_fukuan);
		waitUntil("the unpaid orders", () -> rows(lv).getCount() == 2);
		String[] gateways = { "app/alipay_alipayapi?userId=1&tokentext=demo-token-1&orderId=8002",
				"app/unopPay_unopPay?userId=1&tokentext=demo-token-1&orderId=8002", null };
		int[] ways = { R.id.rl_dingdan_queren_zhifubao, R.id.rl_dingdan_queren_yinlian, R.id.rl_dingdan_queren_weixin };
		for (int k = 0; k < ways.length; k++) {
			// The previous dialog is kept so that the wait below detects a newly shown dialog
			// instead of the one left from the last pass.
			final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			row(lv, 0).findViewById(R.id.btn_dingdan_dfk_fukuan).performClick();
			waitUntil("the pay dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
			AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
			pay.findViewById(ways[k]).performClick();
			pay.findViewById(R.id.tv_zhifu_tijiao).performClick();
			// getNextStartedActivity consumes the queued intent, so each pass sees only what its
			// own submit started, or null when nothing was started.
			Intent browser = shadowOf(page.getActivity()).getNextStartedActivity();
			// The third way starts nothing, shows a toast and leaves the dialog open for another
			// choice.
			if (gateways[k] == null) {
				assertEquals(null, browser);
				assertEquals("还没有微信支付...", ShadowToast.getTextOfLatestToast());
				assertEquals(true, pay.isShowing());
			} else {
				assertEquals(Intent.ACTION_VIEW, browser.getAction());
				assertEquals("http://shop.example:8080//" + gateways[k], browser.getDataString());
				assertFalse(pay.isShowing());
			}
		}
		// Opening a gateway in the browser does not pay: the order is still unpaid after all three
		// attempts.
		assertEquals(0, status("8002"));
	}

	@Test
	public void shippedPageConfirmsReceiptAndTheTabLinksToAllOrders() throws Exception {
		Fragment page = ordersPage("1", R.id.rb_dingdan_fahuo, 1);
		final PullToRefreshListView lv = (PullToRefreshListView) page.getView().findViewById(R.id.lv_dingdan_fahuo);
		waitUntil("the shipped orders", () -> rows(lv).getCount() == 2);
		View first = row(lv, 0), second = row(lv, 1);
		assertEquals("8005", text(first, R.id.tv_dingdan_quanbu_bianhao1));
		first.findViewById(R.id.btn_dingdan_fk_qu).performClick();
		// Both taps go out before either reply is handled, so each reply has to remove its own
		// row, and both orders end at status 3.
		second.findViewById(R.id.btn_dingdan_fk_qu).performClick(); // before the first reply
		waitUntil("both confirmed rows to go", () -> rows(lv).getCount() == 0);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, status("8005"));
		assertEquals(3, status("8004"));

		// The link to all orders sits on the parent fragment's view, not on the page itself.
		page.getParentFragment().getView().findViewById(R.id.rl_dingdan_wode).performClick();
		Intent all = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(DingdanQuanbuMainActivity.class.getName(), all.getComponent().getClassName());
	}

	@Test
	public void reviewPageListsItemsOpensReviewAndDetailAndLongPressMarksReviewed() throws Exception {
		Fragment page = ordersPage("1", R.id.rb_dingdan_pingjia, 2);
		final PullToRefreshListView lv = (PullToRefreshListView) page.getView().findViewById(R.id.lv_dingdan_pinglun);
		// Order 8007 gives one row and order 8006 gives two, one per item, so two orders make
		// three rows.
		waitUntil("one row per item of the orders to review", () -> rows(lv).getCount() == 3);
		assertEquals("秒杀西瓜", text(row(lv, 0), R.id.tv_dingdan_pingjia_name));
		assertEquals("牙膏", text(row(lv, 2), R.id.tv_dingdan_pingjia_name));
		assertEquals("8006", text(row(lv, 2), R.id.tv_dingdan_fk_bianhao1));

		row(lv, 1).findViewById(R.id.btn_dingdan_fk_qu).performClick();
		Intent review = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(QupingjiaMainActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("8006", review.getStringExtra("orderId"));
		assertEquals("1003", review.getStringExtra("itemId"));

		ListView list = lv.getRefreshableView();
		// ListView positions count header views, so a row index is offset by the header count
		// before clicking; position header maps to row 0.
		int header = list.getHeaderViewsCount();
		list.performItemClick(row(lv, 0), header, 0);
		Intent detail = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(DingdanFukuanChaMainActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8007", detail.getStringExtra("orderId"));

		// The long press at header + 2 targets the second item row of 8006. Confirming marks that
		// whole order reviewed (status 4), while 8007 stays at 3.
		list.getOnItemLongClickListener().onItemLongClick(list, row(lv, 2), header + 2, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the order marked reviewed", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, status("8006"));
		assertEquals(3, status("8007"));
	}

	@Test
	public void eachPageReloadsOnPullDownAndAddsTheNextPageOnPullUp() throws Exception {
		final PullToRefreshListView fk = (PullToRefreshListView) ordersPage("1", R.id.rb_dingdan_fukuang, 0).getView()
				.findViewById(R.id.lv_dingdan_fukuan);
		waitUntil("the unpaid orders", () -> rows(fk).getCount() == 2);
		// Six add-to-cart and place-order rounds create orders 8009 to 8014, which gives eight
		// unpaid orders.
		for (int k = 0; k < 6; k++) {
			server("orderApp_userAddNumCarItem?" + DEMO + "&itemId=1001&num=1");
			server("orderApp_userAddOrder?" + DEMO + "&consigneeName=a&consigneePhone=1&consigneeAddress=b");
		}
		// A pull down reloads page one, the six newest orders headed by 8014; the pull up then
		// adds the two oldest.
		pull(fk, false);
		assertEquals(6, rows(fk).getCount());
		assertEquals("8014", text(row(fk, 0), R.id.tv_dingdan_dfk_bianhao));
		pull(fk, true);
		assertEquals(8, rows(fk).getCount());
		assertEquals("8001", text(row(fk, 7), R.id.tv_dingdan_dfk_bianhao));

		// Confirming 8005 on the server first leaves one shipped order, so the page loads a single
		// row.
		server("orderApp_confirm?" + DEMO + "&orderId=8005");
		final PullToRefreshListView fh = (PullToRefreshListView) ordersPage("1", R.id.rb_dingdan_fahuo, 1).getView()
				.findViewById(R.id.lv_dingdan_fahuo);
		waitUntil("the shipped orders", () -> rows(fh).getCount() == 1);
		// A pull up with no further page keeps 8004 in the first row.
		pull(fh, true);
		assertEquals("8004", text(row(fh, 0), R.id.tv_dingdan_quanbu_bianhao1));
		server("orderApp_confirm?" + DEMO + "&orderId=8004");
		pull(fh, false);
		assertEquals(0, rows(fh).getCount());
		// With the list empty, the empty view in the list's parent becomes visible.
		assertEquals(View.VISIBLE, ((View) fh.getParent()).findViewById(R.id.rl_guowuche_zhuangtai).getVisibility());

		final PullToRefreshListView pj = (PullToRefreshListView) ordersPage("1", R.id.rb_dingdan_pingjia, 2).getView()
				.findViewById(R.id.lv_dingdan_pinglun);
		// The review page now also holds the items of 8005 and 8004, both confirmed above, for six
		// rows in all.
		waitUntil("the orders to review", () -> rows(pj).getCount() == 6);
		server("orderApp_updateOrder?" + DEMO + "&orderId=8007");
		// Marking 8007 reviewed removes its single row on reload, 6 − 1 = 5; the extra pull up
		// adds nothing.
		pull(pj, false);
		assertEquals(5, rows(pj).getCount());
		pull(pj, true);
		assertEquals(5, rows(pj).getCount());
	}

	@Test
	public void pullsWithoutNetworkEndAndKeepTheListAndItsPage() throws Exception {
		Fragment[] pages = { ordersPage("1", R.id.rb_dingdan_fukuang, 0), ordersPage("1", R.id.rb_dingdan_fahuo, 1),
				ordersPage("1", R.id.rb_dingdan_pingjia, 2) };
		int[] lists = { R.id.lv_dingdan_fukuan, R.id.lv_dingdan_fahuo, R.id.lv_dingdan_pinglun };
		// These are the demo user's first-page sizes: two unpaid orders, two shipped orders and
		// three item rows to review.
		int[] counts = { 2, 2, 3 };
		for (int k = 0; k < pages.length; k++) {
			final PullToRefreshListView lv = (PullToRefreshListView) pages[k].getView().findViewById(lists[k]);
			final int n = counts[k];
			waitUntil("page " + k, () -> rows(lv).getCount() == n);
		}
		networkDown();
		for (int k = 0; k < pages.length; k++) {
			PullToRefreshListView lv = (PullToRefreshListView) pages[k].getView().findViewById(lists[k]);
			if (k > 0) // 待付款 pulls down through HttpGetTask, whose failure reads as an empty reply
				pull(lv, false);
			pull(lv, true);
			assertEquals(counts[k], rows(lv).getCount());
			// The fragment's private page counter must stay at 1, so a failed pull up never skips
			// a page.
			assertEquals(1, (int) ReflectionHelpers.getField(pages[k], "page"));
		}
	}

	@Test
	public void pagesOfAUserWithoutOrdersShowTheEmptyView() {
		int[][] pages = { { R.id.rb_dingdan_fukuang, 0, R.id.lv_dingdan_fukuan }, { R.id.rb_dingdan_fahuo, 1, R.id.lv_dingdan_fahuo },
				{ R.id.rb_dingdan_pingjia, 2, R.id.lv_dingdan_pinglun } };
		for (final int[] p : pages) {
			// User 2 has no orders, so each page ends with zero rows and the empty view shown.
			final View view = ordersPage("2", p[0], p[1]).getView();
			waitUntil("the empty view of page " + p[1],
					() -> view.findViewById(R.id.rl_guowuche_zhuangtai).getVisibility() == View.VISIBLE);
			assertEquals(0, rows((PullToRefreshListView) view.findViewById(p[2])).getCount());
		}
	}
}
