/*
 * Opens the order detail activity with an orderId extra and checks what it shows once the order
 * has loaded from the shop server: the consignee block, the time, the totals, the item rows and
 * the status word on the button.
 */
package com.briralin.youlexie.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.briralin.youlexie.DingdanFukuanChaMainActivity;
import com.briralin.youlexie.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An order's detail. */
public class OrderDetailTest extends OrdersTestCase {

	/**
	 * Each call builds and resumes a fresh activity; the order is fetched after setup, so callers
	 * must wait for the item list before reading anything.
	 */
	private static Activity open(String orderId) {
		Intent intent = new Intent(app(), DingdanFukuanChaMainActivity.class).putExtra("orderId", orderId);
		return Robolectric.buildActivity(DingdanFukuanChaMainActivity.class, intent).setup().get();
	}

	@Test
	public void showsConsigneeTimeTotalsItemsAndStatus() {
		final Activity detail = open("8005");
		final ListView items = (ListView) detail.findViewById(R.id.lv_dingdan_xiangqiang);
		// The single item row appears only after the reply has been bound, so every assertion
		// after this reads loaded data.
		waitUntil("the order", () -> items.getAdapter().getCount() == 1);
		assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.tv_dingdan_xiangqing_name_name));
		assertEquals("13900000009", text(detail.getWindow().getDecorView(), R.id.tv_dingdan_xiangqing_hm_nb));
		assertEquals("科技园南路8号", text(detail.getWindow().getDecorView(), R.id.tv_dingdan_xiangqing_dz));
		assertEquals("2024-04-07 09:00:00", text(detail.getWindow().getDecorView(), R.id.tv_dingdan_xiangqing_riqi));
		// The total traced from the item below is 2 per unit times 6 units, which gives 12.
		assertEquals("￥12元", text(detail.getWindow().getDecorView(), R.id.tv_dingdan_xiangqing_shifu));
		assertEquals("12元", text(detail.getWindow().getDecorView(), R.id.tv_dingdan_xiangqing_zonge1));
		assertEquals("进行中", text(detail.getWindow().getDecorView(), R.id.btn_dingdan_fk_qu));
		android.view.View item = items.getAdapter().getView(0, null, items);
		assertEquals("矿泉水", text(item, R.id.tv_dingdan_xiangqing_name));
		assertEquals("2元", text(item, R.id.tv_dingdan_xiangqing_qian));
		assertEquals("x6", text(item, R.id.tv_dingdan_xiangqing_shuliang));
	}

	@Test
	public void statusWordFollowsTheOrderStatus() {
		// Each pair holds one order per status and the word its detail button must show.
		String[][] cases = { { "8001", "等待付款" }, { "8003", "待发货" }, { "8006", "待评价" }, { "8008", "已完成" } };
		for (String[] c : cases) {
			final Activity detail = open(c[0]);
			final ListView items = (ListView) detail.findViewById(R.id.lv_dingdan_xiangqiang);
			// Every pass opens its own activity and waits on its own list before reading the word.
			waitUntil("order " + c[0], () -> items.getAdapter().getCount() > 0);
			assertEquals(c[1], text(detail.getWindow().getDecorView(), R.id.btn_dingdan_fk_qu));
		}
	}
}
