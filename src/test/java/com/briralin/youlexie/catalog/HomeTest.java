/*
 * Tests the home fragment of the main screen. Its two lists fill from one itemApp_choice reply,
 * its banner advances by itself with a dot indicator, and its shortcuts and links start other
 * screens. Neither the banner timer nor a late reply outlives the home view. home() builds the
 * main activity, keeps it in main for assertStarted, and returns the view of the pager's
 * position-0 fragment.
 */
package com.briralin.youlexie.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.SearchActivity;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.ui.ShuiguoMainActivity;
import com.briralin.youlexie.zxing.CaptureActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home page and its eight category shortcuts. */
public class HomeTest extends CatalogTestCase {

	/**
	 * Set by home(); this is the activity whose started intents the tests check.
	 */
	private CaidanMainActivity main;

	private View home() {
		main = Robolectric.buildActivity(CaidanMainActivity.class).setup().get();
		// The fragment's view becomes null once the pager destroys it, which the last test relies
		// on.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":0").getView();
	}

	@Test
	public void homeShowsItemAppChoiceAndOpensDetailSearchAndScan() {
		View home = home();
		ListView sale = (ListView) home.findViewById(R.id.lv_main_temai);
		GridView grid = (GridView) home.findViewById(R.id.gv_main_gengxin);
		// The wait needs both counts, so no assertion runs against a half-filled screen.
		waitUntil("home lists", () -> sale.getAdapter().getCount() > 0 && grid.getAdapter().getCount() > 0);
		// saleItemList: the type-4 items; categoryitemList: the type-3 items (seed data)
		assertEquals(8, sale.getAdapter().getCount());
		assertEquals("蛇果", text(sale.getAdapter().getView(0, null, sale), R.id.tv_temai_name));
		assertEquals(8, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("青苹果", text(cell, R.id.tv_main_gengxin_shuoming));
		assertEquals("9.9元/斤", text(cell, R.id.tv_main_gengxin_jiage));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_jingxuan).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayout_day_up_new).getVisibility());

		// banner: five dots, the current one disabled; it steps on by itself after 4 s
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager_page);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.pageIndicatorLayout);
		assertEquals(5, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		int first = banner.getCurrentItem();
		// Idling 5 s of looper time covers the 4 s delay once, so the banner moves exactly one
		// page and the disabled dot moves from 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(first + 1, banner.getCurrentItem());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		sale.performItemClick(null, 0, 0);
		// Each launch is checked right after its click, because assertStarted takes the queued
		// intents in launch order.
		assertStarted(main, ShangpingXiangqingMainActivity.class, "1003");
		grid.performItemClick(null, 1, 0);
		assertStarted(main, ShangpingXiangqingMainActivity.class, "1006");
		// the two daily picks: the first two of newItemList
		home.findViewById(R.id.ll_main_jingxuan1).performClick();
		assertStarted(main, ShangpingXiangqingMainActivity.class, "1001");
		home.findViewById(R.id.ll_main_jingxuan2).performClick();
		assertStarted(main, ShangpingXiangqingMainActivity.class, "1004");
		home.findViewById(R.id.ll_main_title_shousuo).performClick();
		assertStarted(main, SearchActivity.class, null);
		home.findViewById(R.id.ib_main_title_caidan).performClick();
		assertStarted(main, CaptureActivity.class, null);
	}

	@Test
	public void eightShortcutsOpenTheCategoryScreenWithTitleAndId() {
		View home = home();
		// ids[i] and expected[i] are paired by index, so the two arrays must keep the same order.
		int[] ids = { R.id.ll_main_feilei_shuiguo, R.id.ll_main_feilei_yinliao, R.id.ll_main_feilei_rirongpin, R.id.ll_main_feilei_lingshi,
				R.id.ll_main_feilei_xinpin, R.id.ll_main_feilei_huodong, R.id.ll_main_feilei_remai, R.id.ll_main_feilei_miaosha };
		String[][] expected = { { "水果", "6745" }, { "饮料", "4496" }, { "日用品", "2797" }, { "零食", "8355" }, { "新品", "1" },
				{ "促销", "4" }, { "热卖", "3" }, { "秒杀", "0402" } };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			// The categoryId travels as a String, so ids such as "0402" keep their leading zero.
			Intent it = assertStarted(main, ShuiguoMainActivity.class, null);
			assertEquals(expected[i][0], it.getStringExtra("title"));
			assertEquals(expected[i][1], it.getStringExtra("categoryId"));
		}
	}

	@Test
	public void bannerStopsWithTheHomeViewAndTheListsStillFillAfterTheScreenIsGone() {
		logIn("1", "demo-token-1");
		View home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager_page);
		((ViewPager) main.findViewById(R.id.vp_main_pager)).setCurrentItem(2, false); // two pages away: home's view goes
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":0").getView());
		int item = banner.getCurrentItem();
		// Ten seconds would move the banner at least twice if its timer were still posting, so an
		// unchanged item shows the timer has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(item, banner.getCurrentItem());

		ListView sale;
		// The main screen is created, paused, stopped and destroyed while this test holds the
		// server object's monitor.
		synchronized (server) { // the server answers only after the screen is gone
			ActivityController<CaidanMainActivity> c = Robolectric.buildActivity(CaidanMainActivity.class).setup();
			sale = (ListView) c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":0")
					.getView().findViewById(R.id.lv_main_temai);
			c.pause().stop().destroy();
		}
		// The test passes when the reply that came after destroy still fills the detached list's
		// adapter instead of being lost or crashing the app.
		waitUntil("the sale list", () -> sale.getAdapter().getCount() > 0);
	}
}
