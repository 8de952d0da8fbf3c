/*
 * Follows one review from the review screen to the places it is shown. The text typed for an item
 * of order 8006 is submitted and read back from the shop server. It is then expected on the item's
 * detail screen and on the item's full review list.
 */
package com.briralin.youlexie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.briralin.youlexie.QupingjiaMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpinPinlunMainActivity;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Write a review of an order's item. */
public class ReviewTest extends OrdersTestCase {

	@Test
	public void reviewArrivesIntactMarksTheOrderAndShowsOnTheItem() throws Exception {
		logIn("1", "demo-token-1");
		Intent intent = new Intent(app(), QupingjiaMainActivity.class).putExtra("orderId", "8006").putExtra("itemId", "1003");
		final QupingjiaMainActivity screen = Robolectric.buildActivity(QupingjiaMainActivity.class, intent).setup().get();
		final ListView items = (ListView) screen.findViewById(R.id.sv_pingjia);
		// Order 8006 has two items, and the item under review is the second row.
		waitUntil("the order's items", () -> items.getAdapter().getCount() == 2);
		assertEquals("牙膏", text(items.getAdapter().getView(1, null, items), R.id.tv_dingdan_fahuo_name));

		// Full-width punctuation and Chinese characters check that the text reaches the server
		// unchanged through encoding.
		String review = "个头大，很甜！下次还买";
		((EditText) screen.findViewById(R.id.et_pingjia_context)).setText(review);
		screen.findViewById(R.id.tv_dingdan_tijiao).performClick();
		// Submitting finishes the screen once the reply is in, so finishing marks the end of the
		// round trip.
		waitUntil("the review sent", () -> screen.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = server("orderApp_getAllAssess?itemId=1003").getJSONArray("assessContinuas").getJSONObject(0);
		assertEquals(review, stored.getJSONObject("assess").getString("text"));
		// The stored review carries the reviewer's phone number, which ties it to user 1.
		assertEquals("13800000001", stored.getString("phone"));
		assertEquals(4, status("8006"));

		// These two screens take the item id under the extra key itemid, unlike the review
		// screen's itemId.
		Intent item = new Intent(app(), ShangpingXiangqingMainActivity.class).putExtra("itemid", "1003");
		final ListView onDetail = (ListView) Robolectric.buildActivity(ShangpingXiangqingMainActivity.class, item).setup().get()
				.findViewById(R.id.sc_dingdan_shangping);
		// The adapter is set only after loading, so it is checked for null before its count is
		// read.
		waitUntil("the review on the item's detail", () -> onDetail.getAdapter() != null && onDetail.getAdapter().getCount() == 1);
		assertEquals(review, text(onDetail.getAdapter().getView(0, null, onDetail), R.id.tv_pinglun_content));
		Intent all = new Intent(app(), ShangpinPinlunMainActivity.class).putExtra("itemid", "1003");
		final ListView onList = (ListView) Robolectric.buildActivity(ShangpinPinlunMainActivity.class, all).setup().get()
				.findViewById(R.id.lv_pinglun_list);
		waitUntil("the review on the item's review list", () -> onList.getAdapter().getCount() == 1);
		assertTrue(text(onList.getAdapter().getView(0, null, onList), R.id.tv_pinglun_content).equals(review));
	}
}
