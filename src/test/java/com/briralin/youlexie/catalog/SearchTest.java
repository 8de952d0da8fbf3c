/*
 * Tests SearchActivity: the text typed in the box is sent when textView_cancel is clicked, and the
 * results fill the grid six to a page or the empty layout is shown. One screen is reused for three
 * searches, so each search must replace the previous results.
 */
package com.briralin.youlexie.catalog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.SearchActivity;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SearchActivity. */
public class SearchTest extends CatalogTestCase {

	@Test
	public void chineseKeywordFindsItemsPagesAndOpensOneNothingShowsEmptyView() throws Exception {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText box = (EditText) s.findViewById(R.id.tv_main_title_shousuo);
		PullToRefreshGridView view = (PullToRefreshGridView) s.findViewById(R.id.gv_shouye_remai);
		GridView grid = view.getRefreshableView();
		View empty = s.findViewById(R.id.rl_guowuche_zhuangtai);

		box.setText("苹果"); // sent GBK: the stand-in decodes this form as GBK
		// Clicking textView_cancel runs the search with the box's current text.
		s.findViewById(R.id.textView_cancel).performClick();
		waitUntil("results", () -> grid.getAdapter().getCount() > 0);
		// The search gives 3 matches, and position 1 is item 1002.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("青苹果", text(grid.getAdapter().getView(1, null, grid), R.id.tv_main_gengxin_shuoming));
		assertEquals(View.GONE, empty.getVisibility());
		grid.performItemClick(null, 1, 0);
		assertStarted(s, ShangpingXiangqingMainActivity.class, "1002");

		box.setText("榴莲");
		s.findViewById(R.id.textView_cancel).performClick();
		waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
		// The earlier three results are cleared instead of being kept.
		assertEquals(0, grid.getAdapter().getCount());

		box.setText(""); // every item: 23, six a page
		s.findViewById(R.id.textView_cancel).performClick();
		// An empty keyword matches all items, and waiting for exactly 6 also shows that the empty
		// result was replaced by page 1.
		waitUntil("all items", () -> grid.getAdapter().getCount() == 6);
		pull(view, true);
		// Page 2 adds six more, so the grid shows 12 of the 23 items.
		assertEquals(12, grid.getAdapter().getCount());
		pull(view, false);
		assertEquals(6, grid.getAdapter().getCount());
	}
}
