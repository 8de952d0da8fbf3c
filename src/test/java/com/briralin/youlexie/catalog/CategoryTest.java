/*
 * Tests the category grid screen against the server's seed data. Pulling up appends the next page
 * of six, pulling down reloads page one, an id with no items shows the empty layout, and the cart
 * icon returns to the main screen. The category-tab test selects the tab and waits for the tree
 * and the first child's item list. It then checks the selection, paging, switching to another
 * child and item clicks, counting list rows without the pull-to-refresh header.
 */
package com.briralin.youlexie.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.ui.ShuiguoMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The category screen (ShuiguoMainActivity) and the category tab (FeileiRemaiFragment). */
public class CategoryTest extends CatalogTestCase {

	/**
	 * The screen is opened as the home shortcuts open it, with title and categoryId extras.
	 * setup() runs it through resume, and the items arrive later, so callers wait.
	 */
	private ShuiguoMainActivity open(String title, String categoryId) {
		Intent it = new Intent(app(), ShuiguoMainActivity.class).putExtra("title", title).putExtra("categoryId", categoryId);
		return Robolectric.buildActivity(ShuiguoMainActivity.class, it).setup().get();
	}

	private static String name(GridView grid, int i) {
		// A fresh cell is built from the adapter instead of reading the grid's laid-out children,
		// so positions that are not on screen, such as 7, also work.
		return text(grid.getAdapter().getView(i, null, grid), R.id.tv_main_gengxin_shuoming);
	}

	private static int rows(ListView list) {
		// Only data rows are counted. The refreshable ListView carries the library's header row,
		// and getCount includes it.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void parentCategoryPagesByPullOpensItemsAndCart() throws Exception {
		ShuiguoMainActivity s = open("水果", "6745");
		assertEquals("水果", text(s.getWindow().getDecorView(), R.id.tv_dingdan_biaoti));
		PullToRefreshGridView view = (PullToRefreshGridView) s.findViewById(R.id.gv_shouye_remai);
		GridView grid = view.getRefreshableView();
		// The wait ends once page 1 has arrived, and the exact count is asserted right after.
		waitUntil("page 1", () -> grid.getAdapter().getCount() > 0);
		assertEquals(6, grid.getAdapter().getCount()); // 水果 and its children hold 8 items, 6 a page
		assertEquals("红富士苹果", name(grid, 0));
		// A pull up asks for page 2, which holds the remaining 2 items: 6 + 2 = 8.
		pull(view, true);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("火龙果", name(grid, 7));
		// A pull down starts again from page 1 and drops page 2's items.
		pull(view, false);
		assertEquals(6, grid.getAdapter().getCount());
		// Position 2 is the third item of page 1, whose id is 1003.
		grid.performItemClick(null, 2, 0);
		assertStarted(s, ShangpingXiangqingMainActivity.class, "1003");
		s.findViewById(R.id.imageView_cart).performClick();
		// The cart icon starts the main screen with gouwuche = 3 and finishes this screen.
		assertEquals(3, assertStarted(s, CaidanMainActivity.class, null).getIntExtra("gouwuche", 0));
		assertTrue(s.isFinishing());
	}

	@Test
	public void typeTitlesUseItemByTypeAndNoItemsShowsEmptyView() throws Exception {
		// Per the test's name, this title makes the screen list items by type, so "3" is read as
		// an item type and items of every category appear.
		ShuiguoMainActivity s = open("热卖", "3");
		PullToRefreshGridView view = (PullToRefreshGridView) s.findViewById(R.id.gv_shouye_remai);
		GridView grid = view.getRefreshableView();
		waitUntil("page 1", () -> grid.getAdapter().getCount() > 0);
		assertEquals("青苹果", name(grid, 0)); // type 3 items, of every category
		assertEquals("抽纸", name(grid, 4));
		pull(view, true);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("巧克力", name(grid, 7));

		// An id with no items hides the grid and shows the empty-state layout in its place.
		ShuiguoMainActivity none = open("水果", "1234");
		View empty = none.findViewById(R.id.rl_guowuche_zhuangtai);
		waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.gv_shouye_remai).getVisibility());
	}

	/** The main screen's 分类 tab, once its tree and its first child's items are in. */
	private static View categoryTab(CaidanMainActivity main) {
		((android.widget.RadioGroup) main.findViewById(R.id.rg_main_caidan)).check(R.id.rg_main_feilei);
		// ViewPager fragments are tagged "android:switcher:<pager id>:<position>", and position 1
		// is the category tab. The lookup works only after checking the radio button has made the
		// pager create that fragment.
		View tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":1").getView();
		ExpandableListView tree = (ExpandableListView) tab.findViewById(R.id.el_feilei);
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.lv_feilei_remai_list)).getRefreshableView();
		// A null adapter here means that list's data has not arrived yet, so the wait needs both
		// adapters to be set.
		waitUntil("tree and first child's items", () -> tree.getExpandableListAdapter() != null && list.getAdapter() != null);
		return tab;
	}

	@Test
	public void categoryTabShowsTreeLoadsChildItemsPagesAndOpensItem() throws Exception {
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class).setup().get();
		View tab = categoryTab(main);
		ExpandableListView tree = (ExpandableListView) tab.findViewById(R.id.el_feilei);
		PullToRefreshListView view = (PullToRefreshListView) tab.findViewById(R.id.lv_feilei_remai_list);
		ListView list = view.getRefreshableView();
		ExpandableListAdapter groups = tree.getExpandableListAdapter();
		// The seed tree has 7 top groups. The first group is expanded with two children, and its
		// first child is shown selected.
		assertEquals(7, groups.getGroupCount());
		assertEquals("水果", groups.getGroup(0));
		assertEquals(2, groups.getChildrenCount(0));
		assertEquals("柑橘", groups.getChild(0, 1));
		assertTrue(tree.isGroupExpanded(0));
		assertTrue(groups.getChildView(0, 0, false, null, tree).isSelected());
		// child 6270 苹果 loads first: 4 items, under the pull-to-refresh header row
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(4, rows(list));
		// The pull still moves the fragment's page counter from 1 to 2, as the reflective read
		// below proves.
		pull(view, true); // no page 2: nothing added
		assertEquals(4, rows(list));
		assertEquals(2, (int) ReflectionHelpers.getField(main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":1"), "page")); // that pull asked for page 2
		// Position 0 is the header row, so position 1 is the first data row, item 1001.
		list.performItemClick(null, 1, 0);
		assertStarted(main, ShangpingXiangqingMainActivity.class, "1001");

		// In flat positions, group 0 is at 0 and its children sit at 1 and 2, so position 2 is the
		// second child.
		tree.performItemClick(null, 2, 0); // 水果 › 柑橘
		// The wait ends once the list holds the second child's two rows in place of the first
		// child's four.
		waitUntil("柑橘 items", () -> rows(list) == 2);
		assertTrue(groups.getChildView(0, 1, false, null, tree).isSelected());
		assertTrue(!groups.getChildView(0, 0, false, null, tree).isSelected());
		// The empty layout stays hidden because this child has items.
		assertEquals(View.GONE, tab.findViewById(R.id.rl_guowuche_zhuangtai).getVisibility());
		// Position 2 is the second data row after the header, item 1006.
		list.performItemClick(null, 2, 0);
		assertStarted(main, ShangpingXiangqingMainActivity.class, "1006");
		// A pull down reloads page 1 of the same child, so the list still holds 2 rows.
		pull(view, false);
		assertEquals(2, rows(list));
	}
}
