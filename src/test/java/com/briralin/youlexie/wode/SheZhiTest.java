/*
 * Walks from the My tab into SheZhiMainActivity and checks its three actions. They are the
 * about-us row, clearing the cache, and logging out, which empties the saved login, finishes both
 * activities and ends the process.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.GuanyuWomenMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.SheZhiMainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class SheZhiTest extends WodeCase {

	@Test
	public void aboutUsClearCacheAndLogOut() {
		login("1", "demo-token-1", "演示用户", "upload/user/1.png");
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg_main_caidan)).check(R.id.rg_main_wode);
		waitUntil("my tab", () -> main.findViewById(R.id.iv_wode_touxiang) != null);
		ImageView picture = (ImageView) main.findViewById(R.id.iv_wode_touxiang);
		// Loading the picture fills the app's cache directory, which gives the clear-cache action
		// something to delete.
		waitUntil("the user's picture, kept in the cache", () -> picture.getDrawable() != null);
		assertTrue(app().getCacheDir().list().length > 0);
		main.findViewById(R.id.tv_wode_shezhi).performClick();
		// The settings activity is built from the intent the My tab started, so it gets whatever
		// extras that click supplied.
		SheZhiMainActivity settings = Robolectric.buildActivity(SheZhiMainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		settings.findViewById(R.id.rl_dingdan_queren_zhifubao).performClick();
		assertEquals(GuanyuWomenMainActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// The file list is taken before clearing, so the checks below can see that each of these
		// files is gone.
		File[] cached = app().getCacheDir().listFiles();
		settings.findViewById(R.id.rl_dingdan_queren_weixin).performClick();
		for (File file : cached)
			assertFalse(file.getName(), file.exists());
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());

		// The main activity must still be running before logout, so that its finishing afterwards
		// can only come from the logout.
		assertFalse(main.isFinishing());
		settings.findViewById(R.id.tv_shezhi_tuichu).performClick();
		SharedPreferences user = app().getSharedPreferences("user", Context.MODE_PRIVATE);
		// After logout the user preferences hold no userId or token; the empty default comes back
		// whether a key was removed or set blank.
		assertEquals("", user.getString("userId", ""));
		assertEquals("", user.getString("tokentext", ""));
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertTrue("the app's process is ended", ShadowProcess.wasKilled(Process.myPid()));
	}
}
