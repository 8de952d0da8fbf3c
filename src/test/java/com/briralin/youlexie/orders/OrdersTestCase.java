/*
 * Holds the helpers shared by the order tests. status asks the shop server for one order,
 * ordersPage steps CaidanMainActivity to one page of the Orders tab, and rows and row read the
 * list data behind a PullToRefreshListView. ordersPage idles the looper between steps so that
 * fragment changes finish before their views are read.
 */
package com.briralin.youlexie.orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShopTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Helpers shared by the order screens' tests: the server's view of the data, the order pages and their rows. */
public abstract class OrdersTestCase extends ShopTestCase {
	/**
	 * This is the query string for the demo user's authenticated server calls, appended after the
	 * path's question mark.
	 */
	protected static final String DEMO = "userId=1&tokentext=demo-token-1";

	/** An order's status on the server, -1 when it has no such order. */
	protected static int status(String orderId) throws Exception {
		JSONObject r = server("orderApp_findOrderByOrderId?orderId=" + orderId);
		return r.has("order") ? r.getJSONObject("order").getInt("status") : -1;
	}

	/** The demo user logged in, CaidanMainActivity on its 订单 tab, the page of MainDingdanFragment behind that radio button. */
	protected static Fragment ordersPage(String userId, int radio, int index) {
		logIn(userId, "demo-token-" + userId);
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg_main_caidan)).check(R.id.rg_main_dingdan);
		// Idling the main looper lets the radio check switch the pager and attach its fragments
		// before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, and position
		// 2 of the main pager is the Orders fragment.
		Fragment orders = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":2");
		((RadioGroup) orders.getView().findViewById(R.id.rg_dingdan_dengdai)).check(radio);
		shadowOf(Looper.getMainLooper()).idle();
		// The inner pager is nested in the Orders fragment, so its pages live in the child
		// fragment manager.
		return orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_dingan_pager + ":" + index);
	}

	protected static BaseAdapter rows(PullToRefreshListView ptr) {
		// The list carries header views, so ListView wraps the adapter; the cast relies on that
		// wrapping and unwraps it to the adapter that holds the data.
		return (BaseAdapter) ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	protected static View row(PullToRefreshListView ptr, int i) {
		// No view is passed for reuse, so each call builds a fresh row view, and assertions and
		// clicks act on that new view.
		return rows(ptr).getView(i, null, ptr.getRefreshableView());
	}
}
