/*
 * Drives the all-orders screen against the shop server for the demo user. firstPage logs in,
 * builds the activity and waits for the first page; each test then pulls, taps row buttons and
 * checks both the rows and the status stored on the server. Orders come newest first in pages of
 * six, so the eight orders fill one page of six and a second page of two.
 */
package com.briralin.youlexie.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.briralin.youlexie.DingdanQuanbuMainActivity;
import com.briralin.youlexie.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** Every order, paged by pull; confirm receipt and delete. */
public class AllOrdersTest extends OrdersTestCase {

	/** The demo user's all-orders screen, once its first page of six is in. */
	private static PullToRefreshListView firstPage() {
		logIn("1", "demo-token-1");
		final PullToRefreshListView lv = (PullToRefreshListView) Robolectric.buildActivity(DingdanQuanbuMainActivity.class).setup().get()
				.findViewById(R.id.lv_dingdan_quanbudingdan);
		// Loading is asynchronous, so rows are read only after the adapter holds the full first
		// page.
		waitUntil("the first page of orders", () -> rows(lv).getCount() == 6);
		return lv;
	}

	@Test
	public void everyOrderPagedByPullConfirmAndDeleteRemoveTheirRows() throws Exception {
		final PullToRefreshListView lv = firstPage();
		View done = row(lv, 0);
		assertEquals("8008", text(done, R.id.tv_dingdan_qb_bianhao));
		assertEquals("已完成", text(done, R.id.tv_dingdan_qb_zhuangtai));
		assertEquals("2024-04-01 09:00:00", text(done, R.id.tv_dingdan_qb_time));
		ListView items = (ListView) done.findViewById(R.id.lv_dingdan_qb_list);
		assertEquals("巧克力", text(items.getAdapter().getView(0, null, items), R.id.tv_dingdan_fahuo_name));
		assertEquals(View.GONE, done.findViewById(R.id.btn_dingdan_qb_queren).getVisibility());
		// Pulling up appends the next page: 6 + 2 = 8 rows, with the oldest order last.
		pull(lv, true);
		assertEquals(8, rows(lv).getCount());
		assertEquals("8001", text(row(lv, 7), R.id.tv_dingdan_qb_bianhao));

		View shipped = row(lv, 3);
		assertEquals("进行中", text(shipped, R.id.tv_dingdan_qb_zhuangtai));
		// Once the reply is in, the confirmed row leaves the list, so index 3 then holds the next
		// older order and the server has the order at status 3.
		shipped.findViewById(R.id.btn_dingdan_qb_queren).performClick();
		waitUntil("the confirmed row to go", () -> rows(lv).getCount() == 7);
		assertEquals("确认收获成功", ShadowToast.getTextOfLatestToast());
		assertEquals("8004", text(row(lv, 3), R.id.tv_dingdan_qb_bianhao));
		assertEquals(3, status("8005"));

		row(lv, 0).findViewById(R.id.btn_dingdan_qb_shanchu).performClick();
		waitUntil("the deleted row to go", () -> rows(lv).getCount() == 6);
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, status("8008"));

		// A pull down reloads page one from the seven orders left (8007, 8006, 8005 and so on), so
		// row 2 is the order confirmed above, now showing its to-review word.
		pull(lv, false);
		assertEquals(6, rows(lv).getCount());
		assertEquals("8007", text(row(lv, 0), R.id.tv_dingdan_qb_bianhao));
		assertEquals("待评价", text(row(lv, 2), R.id.tv_dingdan_qb_zhuangtai));
	}

	@Test
	public void pullsWithoutNetworkEndAndSkipNoPage() throws Exception {
		final PullToRefreshListView lv = firstPage();
		networkDown();
		pull(lv, false);
		pull(lv, true);
		assertEquals(6, rows(lv).getCount());
		server = ShopServer.start(8080); // the network is back
		// The failed pulls must not have advanced the page counter: with the server back, one pull
		// up still brings exactly the two orders of page two.
		pull(lv, true);
		assertEquals(8, rows(lv).getCount());
	}
}
