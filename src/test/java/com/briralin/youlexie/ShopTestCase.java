/*
 * Runs Robolectric tests of the app against a ShopServer on port 8080. A new server starts before
 * each test and stops after it. The helpers idle the main looper, save a login, query the server
 * directly and simulate a pull-to-refresh gesture. The app's worker threads report back through
 * the main looper, so any assertion that depends on a server reply must first pass through
 * waitUntil, which idles that looper until the condition holds. networkDown stops the server early
 * and nulls the field, so stopServer does not stop it a second time.
 */
package com.briralin.youlexie;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import shopstub.ShopServer;

/** Starts a freshly seeded stand-in shop server on 8080 for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	/**
	 * The current test's server. It is null after networkDown, and HomeTest locks on this object
	 * while it builds and tears down a screen.
	 */
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		// The fixed port must match the port in the app's request URLs and in server() below, so
		// all three change together.
		server = ShopServer.start(8080);
	}

	@After
	public void stopServer() {
		// The field is null here when networkDown already stopped the server.
		if (server != null) {
			server.stop();
		}
	}

	/** No network from here on: the server stops, so the app's next calls are refused. */
	protected void networkDown() {
		server.stop();
		// Nulling the field is what makes stopServer skip a second stop.
		server = null;
	}

	/** Runs the main looper until the condition holds: the app's threads report back through it. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// The wait is capped at 15 s of wall time, after which the test fails with the given
		// description instead of hanging.
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			// Each pass runs every message already queued on the main looper, so callbacks posted
			// by worker threads take effect before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short sleep gives worker threads time between passes; an interrupt only sets
				// the flag again, and the loop runs on until the deadline.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static String text(View root, int id) {
		// The id must name a TextView under root; a missing id ends in a NullPointerException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logged in, as DengluMainActivity saves it. */
	protected static void logIn(String userId, String tokentext) {
		// commit() writes synchronously, so a screen built right after this call reads the saved
		// userId and tokentext.
		app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userId", userId).putString("tokentext", tokentext).commit();
	}

	/** The stand-in's reply to a call, asked over plain HTTP through the app's own host names. */
	protected static JSONObject server(String call) throws Exception {
		// The test reads the server's state directly, not through the app's screens. The whole
		// body is read as UTF-8 and parsed as a single JSON object.
		try (InputStream in = new URL("http://app.example:8080/app/" + call).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The demo user's cart on the server as "itemIdxnum" pairs, in server order. */
	protected static String demoCart() throws Exception {
		StringBuilder b = new StringBuilder();
		JSONArray l = server("orderApp_findCarByUserId?userId=1&tokentext=demo-token-1").getJSONArray("carItemList");
		for (int i = 0; i < l.length(); i++)
			b.append(i == 0 ? "" : ",").append(l.getJSONObject(i).getString("itemId")).append("x").append(l.getJSONObject(i).getInt("num"));
		return b.toString();
	}

	/**
	 * Pulls a PullToRefresh view as a finger would on release (if its mode lets one pull that way): refreshing state, then the
	 * app's OnRefreshListener2, or its OnRefreshListener where it set that one; waits until the app completes it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// The library keeps the two-callback listener in a private field, and reading it shows
		// which kind of listener the app registered.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		PullToRefreshBase.Mode mode = view.getMode();
		// The mode must allow the direction: an up pull needs BOTH or PULL_FROM_END, and a down
		// pull needs BOTH or PULL_FROM_START.
		assertTrue("a finger cannot pull " + (up ? "up" : "down") + " here",
				mode == PullToRefreshBase.Mode.BOTH || mode == (up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START));
		// The argument is the library's doScroll flag, so the view enters refreshing state without
		// scrolling, and this happens before the listener is called, as a real release would do.
		view.setRefreshing(false);
		// When no OnRefreshListener2 is set, the plain listener is read the same way; if neither
		// is set, this line throws a NullPointerException.
		if (listener == null)
			((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(view, "mOnRefreshListener")).onRefresh(view);
		else if (up)
			listener.onPullUpToRefresh(view);
		else
			listener.onPullDownToRefresh(view);
		// The pull counts as finished only once the view has left refreshing state, so the
		// assertions after pull see whatever the app loaded in response.
		waitUntil("refresh complete", () -> !view.isRefreshing());
	}
}
