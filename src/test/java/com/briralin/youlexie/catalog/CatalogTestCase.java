package com.briralin.youlexie.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briralin.youlexie.ShopTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers shared by the catalogue tests (home, categories, search, item detail, reviews, ui/ screens). */
public abstract class CatalogTestCase extends ShopTestCase {

	protected static void login() {
		app().getSharedPreferences("user", 0).edit().putString("userId", "1").putString("tokentext", "demo-token-1").commit();
	}

	/**
	 * Pulls a PullToRefresh view as a finger would on release (if its mode lets one pull that way): refreshing state, then the
	 * app's OnRefreshListener2; waits until the app completes it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		PullToRefreshBase.Mode mode = view.getMode();
		assertTrue("a finger cannot pull " + (up ? "up" : "down") + " here",
				mode == PullToRefreshBase.Mode.BOTH || mode == (up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START));
		view.setRefreshing(false);
		if (up)
			listener.onPullUpToRefresh(view);
		else
			listener.onPullDownToRefresh(view);
		waitUntil("refresh complete", () -> !view.isRefreshing());
	}

	/** The next activity the given one started: its class, and its "itemid" extra when one is expected. */
	protected static Intent assertStarted(Activity from, Class<?> target, String itemid) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + target.getSimpleName(), next);
		assertEquals(target.getName(), next.getComponent().getClassName());
		if (itemid != null)
			assertEquals(itemid, next.getStringExtra("itemid"));
		return next;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Plain HTTP to the stand-in server, by one of the app's host names. */
	protected static String http(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://app.example:8080/app/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
