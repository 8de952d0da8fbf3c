/*
 * Selects the My tab of CaidanMainActivity and checks that it shows the logged-in user's name and
 * picture, and that each of its rows starts the matching activity.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.DaijingquanMainActivity;
import com.briralin.youlexie.DingdanQuanbuMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.SheZhiMainActivity;
import com.briralin.youlexie.ShouhuoDizhiMainActivity;
import com.briralin.youlexie.WodeXiaoxiMainActivity;
import com.briralin.youlexie.YijianFankuiMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainWodeFragmentTest extends WodeCase {

	@Test
	public void myTabShowsTheLoggedInUserAndLeadsToEachScreen() {
		login("1", "demo-token-1", "演示用户", "upload/user/1.png");
		CaidanMainActivity main = Robolectric.buildActivity(CaidanMainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg_main_caidan)).check(R.id.rg_main_wode);
		// The tab's views exist only once its fragment is attached, so the lookup is polled.
		waitUntil("my tab", () -> main.findViewById(R.id.tv_wode_name) != null);
		assertEquals("演示用户", ((TextView) main.findViewById(R.id.tv_wode_name)).getText().toString());
		ImageView picture = (ImageView) main.findViewById(R.id.iv_wode_touxiang);
		// The picture arrives asynchronously after the view exists, so the drawable is polled as
		// well.
		waitUntil("the user's picture", () -> picture.getDrawable() != null);

		// rows and screens are parallel arrays: the row at index i must start the activity at
		// index i.
		int[] rows = { R.id.tv_wode_xiaoxi, R.id.tv_wode_dizhi, R.id.tv_wode_daijingquan, R.id.tv_wode_fankui,
				R.id.tv_wode_shezhi, R.id.tv_wode_quanbu };
		Class<?>[] screens = { WodeXiaoxiMainActivity.class, ShouhuoDizhiMainActivity.class, DaijingquanMainActivity.class,
				YijianFankuiMainActivity.class, SheZhiMainActivity.class, DingdanQuanbuMainActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent its own click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
