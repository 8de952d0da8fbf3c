/*
 * Logs in as user 1, opens the messages screen and waits for its list to get an adapter. It then
 * checks that there are two messages and reads the second one's title and text from a freshly
 * built row.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.WodeXiaoxiMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WodeXiaoxiTest extends WodeCase {

	@Test
	public void showsTheUsersMessages() {
		login("1", "demo-token-1", "演示用户", "");
		WodeXiaoxiMainActivity screen = Robolectric.buildActivity(WodeXiaoxiMainActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_wode_wodexiaoxi);
		// The adapter is null until the screen sets it, so the wait has to come before any count
		// check.
		waitUntil("messages", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_wode_jinri);
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_wode_content);
		assertEquals("订单已发货", title.getText().toString());
		assertEquals("您的订单8005已发货", content.getText().toString());
	}
}
