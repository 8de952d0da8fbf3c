/*
 * Tests the older activities in ui/. The old home screen loads its sale list and update grid and
 * opens the eight category screens. Seven single-category grid screens load their items without
 * intent extras and page or reload by pull. Four screens only inflate a layout and a settings
 * menu. The order of CATEGORY_SCREENS is what the shortcut ids, expected names, counts and item
 * ids are matched against by index.
 */
package com.briralin.youlexie.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.ui.HuodongMainActivity;
import com.briralin.youlexie.ui.JingxuanScMainActivity;
import com.briralin.youlexie.ui.JingxuanSgMainActivity;
import com.briralin.youlexie.ui.LingshiMainActivity;
import com.briralin.youlexie.ui.MainActivity;
import com.briralin.youlexie.ui.MiaoshaMainActivity;
import com.briralin.youlexie.ui.RemaiMainActivity;
import com.briralin.youlexie.ui.RirongpinMainActivity;
import com.briralin.youlexie.ui.ShangxinGvMainActivity;
import com.briralin.youlexie.ui.ShuiguoMainActivity;
import com.briralin.youlexie.ui.TemaiLvMainActivity;
import com.briralin.youlexie.ui.XinpingMainActivity;
import com.briralin.youlexie.ui.YinliaoMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** The older screens in ui/. */
public class OldScreensTest extends CatalogTestCase {

	/**
	 * The order matches the old home's shortcut ids after the fruit button, and the parallel
	 * arrays in the tests.
	 */
	private static final List<Class<? extends Activity>> CATEGORY_SCREENS = Arrays.asList(YinliaoMainActivity.class, RirongpinMainActivity.class,
			LingshiMainActivity.class, XinpingMainActivity.class, HuodongMainActivity.class, RemaiMainActivity.class, MiaoshaMainActivity.class);

	private static void assertSettingsMenu(Activity a) {
		// RoboMenu is Robolectric's in-memory menu, so onCreateOptionsMenu can be called directly.
		// The activity must return true and add exactly one item.
		Menu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("设置", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void oldHomeLoadsSaleListAndUpdateGridAndOpensTheEightCategoryScreens() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sale = (ListView) m.findViewById(R.id.lv_main_temai);
		GridView grid = (GridView) m.findViewById(R.id.gv_main_gengxin);
		// The wait watches only the sale list, and the grid is asserted right after because both
		// come from the one reply.
		waitUntil("itemApp_choice", () -> sale.getAdapter().getCount() > 0);
		assertEquals(8, sale.getAdapter().getCount());
		assertEquals("蛇果", text(sale.getAdapter().getView(0, null, sale), R.id.tv_temai_name));
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("青苹果", text(grid.getAdapter().getView(0, null, grid), R.id.tv_main_gengxin_shuoming));
		// The fruit button starts ShuiguoMainActivity, which is not in CATEGORY_SCREENS, so its
		// intent is handled separately.
		m.findViewById(R.id.ll_main_feilei_shuiguo).performClick();
		Intent fruit = assertStarted(m, ShuiguoMainActivity.class, null);
		// The screen is built from the exact intent the old home sent, so it gets the extras that
		// button set.
		ShuiguoMainActivity s = Robolectric.buildActivity(ShuiguoMainActivity.class, fruit).setup().get();
		GridView fruits = ((PullToRefreshGridView) s.findViewById(R.id.gv_shouye_remai)).getRefreshableView();
		waitUntil("fruit", () -> fruits.getAdapter().getCount() > 0);
		assertEquals("红富士苹果", text(fruits.getAdapter().getView(0, null, fruits), R.id.tv_main_gengxin_shuoming));
		int[] ids = { R.id.ll_main_feilei_yinliao, R.id.ll_main_feilei_rirongpin, R.id.ll_main_feilei_lingshi, R.id.ll_main_feilei_xinpin,
				R.id.ll_main_feilei_huodong, R.id.ll_main_feilei_remai, R.id.ll_main_feilei_miaosha };
		// Index i pairs each remaining shortcut with CATEGORY_SCREENS.get(i).
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			assertStarted(m, CATEGORY_SCREENS.get(i), null);
		}
		assertSettingsMenu(m);
	}

	@Test
	public void sevenCategoryScreensShowTheirItemsOpenOneAndTheCart() {
		// first names: 4496 饮料 (with child 果汁), 2797 日用品, 9732, type 1, type 4, type 3, 8702
		String[] first = { "鲜榨橙汁", "抽纸", "辣条", "红富士苹果", "蛇果", "青苹果", "进口车厘子" };
		// No count goes over 6, because only the first page is loaded here.
		int[] count = { 3, 3, 2, 6, 6, 6, 2 };
		String[] firstId = { "2001", "3001", "7101", "1001", "1003", "1002", "7001" };
		for (int i = 0; i < CATEGORY_SCREENS.size(); i++) {
			Activity a = Robolectric.buildActivity(CATEGORY_SCREENS.get(i)).setup().get();
			// XinpingMainActivity alone uses a different grid id.
			int gridId = a instanceof XinpingMainActivity ? R.id.gv_shouye_xinping : R.id.gv_shouye_remai;
			GridView grid = ((PullToRefreshGridView) a.findViewById(gridId)).getRefreshableView();
			String screen = CATEGORY_SCREENS.get(i).getSimpleName();
			waitUntil(screen + " items", () -> grid.getAdapter().getCount() > 0);
			assertEquals(screen, count[i], grid.getAdapter().getCount());
			assertEquals(screen, first[i], text(grid.getAdapter().getView(0, null, grid), R.id.tv_main_gengxin_shuoming));
			// Position 0 is the first item, whose id must be firstId[i].
			grid.performItemClick(null, 0, 0);
			assertStarted(a, ShangpingXiangqingMainActivity.class, firstId[i]);
			a.findViewById(R.id.imageView_cart).performClick();
			// As on the newer screen, the cart icon passes gouwuche = 3 and finishes the screen.
			assertEquals(3, assertStarted(a, CaidanMainActivity.class, null).getIntExtra("gouwuche", 0));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void categoryScreensReloadByPull() throws Exception {
		// Yinliao and Rirongpin page (they have no page 2); the others reload their one page either way
		for (Class<? extends Activity> c : CATEGORY_SCREENS) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			PullToRefreshGridView view = (PullToRefreshGridView) a.findViewById(a instanceof XinpingMainActivity ? R.id.gv_shouye_xinping
					: R.id.gv_shouye_remai);
			GridView grid = view.getRefreshableView();
			waitUntil("items", () -> grid.getAdapter().getCount() > 0);
			// The first load's count is the baseline, and both an up pull and a down pull must end
			// with n items again.
			int n = grid.getAdapter().getCount();
			pull(view, true);
			assertEquals(c.getSimpleName(), n, grid.getAdapter().getCount());
			pull(view, false);
			assertEquals(c.getSimpleName(), n, grid.getAdapter().getCount());
		}
	}

	@Test
	public void fourPlainScreensHaveTheirLayoutAndMenu() {
		for (Class<? extends Activity> c : Arrays.asList( JingxuanScMainActivity.class, JingxuanSgMainActivity.class, TemaiLvMainActivity.class,
				ShangxinGvMainActivity.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			// android.R.id.content holds the inflated layout as its only child.
			assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
			assertSettingsMenu(a);
		}
	}
}
