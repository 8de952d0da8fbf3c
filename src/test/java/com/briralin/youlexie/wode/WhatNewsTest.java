package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.ShopTestCase;
import com.briralin.youlexie.fragment.WhatNewsFragment01;
import com.briralin.youlexie.fragment.WhatNewsFragment02;
import com.briralin.youlexie.fragment.WhatNewsFragment03;
import com.briralin.youlexie.ui.WhatNewsMainActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WhatNewsTest extends ShopTestCase {

	@Test
	public void threePagesFollowOneAnotherBySwiping() {
		WhatNewsMainActivity screen = Robolectric.buildActivity(WhatNewsMainActivity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_pager);
		Class<?>[] pages = { WhatNewsFragment01.class, WhatNewsFragment02.class, WhatNewsFragment03.class };
		String[] texts = { "新功能介绍一", "新功能介绍二", "新功能介绍三" };
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(i, pager.getCurrentItem());
			Fragment page = screen.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + i);
			assertEquals(pages[i], page.getClass());
			ArrayList<View> found = new ArrayList<View>();
			page.getView().findViewsWithText(found, texts[i], View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, found.size());
			assertEquals(texts[i], ((TextView) found.get(0)).getText().toString());
			pager.beginFakeDrag();
			pager.fakeDragBy(-pager.getWidth() * 0.6f);
			pager.endFakeDrag();
			for (int frame = 0; frame < 3; frame++) { // the frames a screen would draw while the page settles
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				pager.computeScroll();
			}
		}
		assertEquals(2, pager.getCurrentItem());
	}
}
