/*
 * Tests the item detail screen and the full review list against seeded items. For item 1001 it
 * checks the text, the picture banner, related items, the first three reviews, the quantity
 * stepper and adding to the cart, and then reads the cart back from the server. It also checks
 * that the banner stops with the screen and that a user who is not logged in only gets a toast.
 * open() waits for both the description text and the review adapter before returning.
 */
package com.briralin.youlexie.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpinPinlunMainActivity;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An item's detail and all its reviews. */
public class ItemDetailTest extends CatalogTestCase {

	private static ShangpingXiangqingMainActivity open(String itemId) {
		Intent it = new Intent(app(), ShangpingXiangqingMainActivity.class).putExtra("itemid", itemId);
		ShangpingXiangqingMainActivity d = Robolectric.buildActivity(ShangpingXiangqingMainActivity.class, it).setup().get();
		ListView reviews = (ListView) d.findViewById(R.id.sc_dingdan_shangping);
		// Empty description text means the detail reply has not arrived yet.
		waitUntil("detail and reviews", () -> text(d.getWindow().getDecorView(), R.id.tv_xiangqing_shangping_shuoming).length() > 0
				&& reviews.getAdapter() != null);
		return d;
	}

	private static int cartNum(String itemId) throws Exception {
		// The demo user's cart is read straight from the server, and the result is 0 when no line
		// has the item.
		JSONArray lines = server("orderApp_findCarByUserId?userId=1&tokentext=demo-token-1").getJSONArray("carItemList");
		for (int i = 0; i < lines.length(); i++)
			if (lines.getJSONObject(i).getString("itemId").equals(itemId))
				return lines.getJSONObject(i).getInt("num");
		return 0;
	}

	@Test
	public void detailShowsItemPicturesRelatedAndThreeReviewsThenAddsQuantityToCart() throws Exception {
		logIn("1", "demo-token-1");
		ShangpingXiangqingMainActivity d = open("1001");
		View root = d.getWindow().getDecorView();
		assertEquals("红富士苹果", text(root, R.id.tv_xiangqing_shangping_shuoming));
		assertEquals("12.5", text(root, R.id.tv_xiangqing_shangping_jiage));
		assertEquals("/斤", text(root, R.id.tv_xiangqing_shangping_jin));
		assertEquals(5, ((LinearLayout) d.findViewById(R.id.pageIndicatorLayout)).getChildCount()); // pic1..pic5
		assertTrue(((ViewPager) d.findViewById(R.id.viewPager_page)).getAdapter() != null);
		// related: the other items of category 6270
		LinearLayout related = (LinearLayout) d.findViewById(R.id.linearLayout_scroll_content);
		// The other items of the category give three related cells, and child 2 is the third of
		// them.
		assertEquals(3, related.getChildCount());
		assertEquals("黄元帅苹果", text(related.getChildAt(2), R.id.tv_xiangqing_gridview_name));
		related.getChildAt(2).performClick();
		assertStarted(d, ShangpingXiangqingMainActivity.class, "1004");
		// four reviews, newest first: three shown and the link reads "more"
		ListView reviews = (ListView) d.findViewById(R.id.sc_dingdan_shangping);
		// The adapter holds only three reviews, while the link opens the full list for the same
		// itemid.
		assertEquals(3, reviews.getAdapter().getCount());
		assertEquals("送货很快", text(reviews.getAdapter().getView(0, null, reviews), R.id.tv_pinglun_content));
		assertEquals("查看更多评论", text(root, R.id.tv_dingdan_shangping_pinglun));
		d.findViewById(R.id.rl_dingdan_shangping_pinglun).performClick();
		assertStarted(d, ShangpinPinlunMainActivity.class, "1001");

		View plus = d.findViewById(R.id.ib_dingdan_shangping_jia), minus = d.findViewById(R.id.ib_dingdan_shangping_jian);
		// Minus at quantity 1 has no effect.
		minus.performClick();
		assertEquals("1", text(root, R.id.tv_dingdan_shuliang)); // not below 1
		// Starting from 1, three pluses give 4 and one minus gives 3.
		plus.performClick();
		plus.performClick();
		plus.performClick();
		minus.performClick();
		assertEquals("3", text(root, R.id.tv_dingdan_shuliang));
		d.findViewById(R.id.imageView_cart).performClick();
		// The add request goes over the network, so the success toast is awaited before the launch
		// is checked.
		waitUntil("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, assertStarted(d, CaidanMainActivity.class, null).getIntExtra("gouwuche", 0));
		assertTrue(d.isFinishing());
		// The server line for 1001 holds 3, the stepper's value, not a count of clicks.
		assertEquals(3, cartNum("1001"));
	}

	@Test
	public void bannerStopsWhenTheDetailScreenGoes() {
		Intent it = new Intent(app(), ShangpingXiangqingMainActivity.class).putExtra("itemid", "1001");
		ActivityController<ShangpingXiangqingMainActivity> c = Robolectric.buildActivity(ShangpingXiangqingMainActivity.class, it).setup();
		ViewPager banner = (ViewPager) c.get().findViewById(R.id.viewPager_page);
		waitUntil("pictures", () -> banner.getAdapter() != null);
		// The screen is destroyed as soon as the pictures have arrived, and 10 s of looper time
		// must then leave the banner where it was.
		c.pause().stop().destroy();
		int item = banner.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(item, banner.getCurrentItem());
	}

	@Test
	public void notLoggedInCartIconOnlySaysSo() throws Exception {
		// No logIn is called here, so the saved user preferences are empty.
		ShangpingXiangqingMainActivity d = open("1004");
		d.findViewById(R.id.imageView_cart).performClick();
		assertEquals("您还没有登录!", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		assertEquals(2, cartNum("1004")); // the seeded line, unchanged
	}

	@Test
	public void allReviewsListsEveryOneAndNoneShowsStatusView() {
		ShangpinPinlunMainActivity p = Robolectric.buildActivity(ShangpinPinlunMainActivity.class,
				new Intent(app(), ShangpinPinlunMainActivity.class).putExtra("itemid", "1001")).setup().get();
		ListView list = (ListView) p.findViewById(R.id.lv_pinglun_list);
		waitUntil("reviews", () -> list.getAdapter().getCount() > 0);
		// The full list holds all four reviews, and position 3 is the last of them.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("很甜，很脆", text(list.getAdapter().getView(3, null, list), R.id.tv_pinglun_content));

		ShangpinPinlunMainActivity none = Robolectric.buildActivity(ShangpinPinlunMainActivity.class,
				new Intent(app(), ShangpinPinlunMainActivity.class).putExtra("itemid", "1003")).setup().get();
		waitUntil("status view", () -> none.findViewById(R.id.rl_status).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.lv_pinglun_list).getVisibility());
	}
}
