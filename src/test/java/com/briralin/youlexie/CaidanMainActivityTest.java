/*
 * Checks the tab bar of CaidanMainActivity: which tabs need a login, that each of the five radio
 * buttons pages the ViewPager to the matching fragment, and that the gouwuche extra opens the cart
 * while two back presses end the process.
 */
package com.briralin.youlexie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.briralin.youlexie.fragment.FeileiRemaiFragment;
import com.briralin.youlexie.fragment.MainDingdanFragment;
import com.briralin.youlexie.fragment.MainGouwucheFragment;
import com.briralin.youlexie.fragment.MainShouyeFragment;
import com.briralin.youlexie.fragment.MainWodeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class CaidanMainActivityTest extends ShopTestCase {

	@Test
	public void loggedOutUserIsSentToLoginFromOrdersCartAndMine() {
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_caidan);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_pager);
		// The orders, cart and mine tabs need a user: each one must start the login screen and
		// snap back to the first tab at page 0.
		for (int tab : new int[] { R.id.rg_main_dingdan, R.id.rg_main_guowuche, R.id.rg_main_wode }) {
			tabs.check(tab);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(DengluMainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(0, pager.getCurrentItem());
			assertEquals(R.id.rg_main_shouye, tabs.getCheckedRadioButtonId());
		}
	}

	@Test
	public void loggedInUserReachesAllFiveTabs() {
		logIn("1", "demo-token-1");
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_caidan);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_pager);
		int[] ids = { R.id.rg_main_shouye, R.id.rg_main_feilei, R.id.rg_main_dingdan, R.id.rg_main_guowuche, R.id.rg_main_wode };
		Class<?>[] fragments = { MainShouyeFragment.class, FeileiRemaiFragment.class, MainDingdanFragment.class,
				MainGouwucheFragment.class, MainWodeFragment.class };
		for (int i = 0; i < ids.length; i++) {
			tabs.check(ids[i]);
			assertEquals(i, pager.getCurrentItem());
			// Runs pending main-thread work so the pager's fragment transaction has committed
			// before the lookup.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
			// position i finds the fragment for tab i.
			Fragment shown = main.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vp_main_pager + ":" + i);
			assertNotNull(fragments[i].getSimpleName(), shown);
			assertEquals(fragments[i], shown.getClass());
		}
		// A logged-in user is never sent to login while switching tabs.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void cartExtraOpensCartTabAndBackTwiceEndsTheApp() {
		logIn("1", "demo-token-1");
		Intent intent = new Intent(app(), CaidanMainActivity.class).putExtra("gouwuche", 1);
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class, intent).setup().get();
		// gouwuche=1 selects page 3, the cart, the fourth entry in the tab order of the previous
		// test.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main_pager)).getCurrentItem());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press must not finish; the second must finish the activity and also kill
		// the app's own process.
		main.dispatchKeyEvent(back);
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertTrue("the app's process is ended", ShadowProcess.wasKilled(Process.myPid()));
	}
}
