package com.briralin.youlexie.orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShopTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Helpers shared by the order screens' tests: login, the server's view of the data, pulls and rows. */
public abstract class OrdersTestCase extends ShopTestCase {
	protected static final String DEMO = "userId=1&tokentext=demo-token-1";

	protected static void logIn(String userId, String tokentext) {
		app().getSharedPreferences("user", 0).edit().putString("userId", userId).putString("tokentext", tokentext).commit();
	}

	/** The stand-in's reply to a call, asked over plain HTTP through the app's own host names. */
	protected static JSONObject server(String call) throws Exception {
		try (InputStream in = new URL("http://shop.example:8080/app/" + call).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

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
		shadowOf(Looper.getMainLooper()).idle();
		Fragment orders = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":2");
		((RadioGroup) orders.getView().findViewById(R.id.rg_dingdan_dengdai)).check(radio);
		shadowOf(Looper.getMainLooper()).idle();
		return orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_dingan_pager + ":" + index);
	}

	/** A pull released as a finger releases it (state REFRESHING, then the app's listener); returns when the app completes it. */
	@SuppressWarnings("unchecked")
	protected static void pull(final PullToRefreshListView ptr, boolean up) throws Exception {
		Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		state.setAccessible(true);
		state.invoke(ptr, PullToRefreshBase.State.REFRESHING, new boolean[] { true });
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		OnRefreshListener2<ListView> listener = (OnRefreshListener2<ListView>) f.get(ptr);
		if (up) {
			listener.onPullUpToRefresh(ptr);
		} else {
			listener.onPullDownToRefresh(ptr);
		}
		waitUntil("the pull to complete", () -> !ptr.isRefreshing());
	}

	protected static BaseAdapter rows(PullToRefreshListView ptr) {
		return (BaseAdapter) ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	protected static View row(PullToRefreshListView ptr, int i) {
		return rows(ptr).getView(i, null, ptr.getRefreshableView());
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
