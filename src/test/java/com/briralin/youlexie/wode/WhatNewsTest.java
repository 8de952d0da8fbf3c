/*
 * Checks that WhatNewsMainActivity's pager holds three pages, fragments 01, 02 and 03 in that
 * order, each filled with one opaque colour unlike the earlier ones, and that dragging moves it on
 * one page at a time. Each pass checks the page it stands on before dragging, so pass i must find
 * item i. On the third pass the drag has no page to go to, so the pager stays on item 2.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.briralin.youlexie.R;
import com.briralin.youlexie.ShopTestCase;
import com.briralin.youlexie.fragment.WhatNewsFragment01;
import com.briralin.youlexie.fragment.WhatNewsFragment02;
import com.briralin.youlexie.fragment.WhatNewsFragment03;
import com.briralin.youlexie.ui.WhatNewsMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WhatNewsTest extends ShopTestCase {

	@Test
	public void threePagesFollowOneAnotherBySwiping() {
		WhatNewsMainActivity screen = Robolectric.buildActivity(WhatNewsMainActivity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_pager);
		Class<?>[] pages = { WhatNewsFragment01.class, WhatNewsFragment02.class, WhatNewsFragment03.class };
		int[] colours = new int[3];
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(i, pager.getCurrentItem());
			Fragment page = screen.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + i);
			assertEquals(pages[i], page.getClass());
			// the page's own layout, inside the frame support-v4 19 wraps it in: one solid colour a page
			colours[i] = ((ColorDrawable) ((ViewGroup) page.getView()).getChildAt(0).getBackground()).getColor();
			// The unsigned shift leaves just the alpha byte: 0xFF336699 gives 0xFF, where >> would
			// give -1.
			assertEquals(0xFF, colours[i] >>> 24);
			for (int j = 0; j < i; j++)
				assertNotEquals(colours[j], colours[i]);
			pager.beginFakeDrag();
			// A negative distance pulls the content left, toward the next page, by more than half
			// a page.
			pager.fakeDragBy(-pager.getWidth() * 0.6f);
			pager.endFakeDrag();
			for (int frame = 0; frame < 3; frame++) { // the frames a screen would draw while the page settles
				// Moves the paused main looper on 500 ms. Nothing draws in the test, so
				// computeScroll is called by hand to step the settle scroll.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				pager.computeScroll();
			}
		}
		assertEquals(2, pager.getCurrentItem());
	}
}
