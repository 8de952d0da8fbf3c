/*
 * Opens DaijingquanMainActivity for a logged-in user with no vouchers. It checks the empty view
 * after the list call and the reply to a redeem attempt.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.briralin.youlexie.DaijingquanMainActivity;
import com.briralin.youlexie.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DaijingquanTest extends WodeCase {

	@Test
	public void listCallShowsTheEmptyViewAndRedeemingIsNotYetPossible() {
		login("1", "demo-token-1", "演示用户", "");
		DaijingquanMainActivity screen = Robolectric.buildActivity(DaijingquanMainActivity.class).setup().get();
		View empty = screen.findViewById(R.id.rl_guowuche_zhuangtai);
		waitUntil("empty view after the list call", () -> empty.getVisibility() == View.VISIBLE);
		((EditText) screen.findViewById(R.id.et_youhui_duihuanma)).setText("ABC 123&x");
		screen.findViewById(R.id.tv_youhui_duihuanma).performClick();
		// The test waits for any toast and then checks its text, so it catches whichever reply the
		// redeem call produced.
		waitUntil("redeem answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("还不可以兑换代金券。", ShadowToast.getTextOfLatestToast());
	}
}
