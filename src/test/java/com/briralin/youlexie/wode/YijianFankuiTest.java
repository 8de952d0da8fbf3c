/*
 * Tests the feedback screen. Submitting with either field empty must only show a toast and send
 * nothing. A full submission must reach the server with the logged-in user's id and clear both
 * fields. The type dialog must close from either of its two controls.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.briralin.youlexie.R;
import com.briralin.youlexie.YijianFankuiMainActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class YijianFankuiTest extends WodeCase {

	@Test
	public void refusesEmptyFieldsThenSendsAndClears() throws Exception {
		login("1", "demo-token-1", "演示用户", "");
		YijianFankuiMainActivity screen = Robolectric.buildActivity(YijianFankuiMainActivity.class).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.et_wode_fk_neirong);
		EditText phone = (EditText) screen.findViewById(R.id.et_wode_fangshi);
		phone.setText("13800000001");
		screen.findViewById(R.id.tv_dingdan_tijiao).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		// The '&' and the Chinese characters must survive form encoding, so the text reaches the
		// server whole, as the check on the saved row below asserts.
		text.setText("送货快 & 好");
		phone.setText("");
		screen.findViewById(R.id.tv_dingdan_tijiao).performClick();
		assertEquals("电话不能为空！", ShadowToast.getTextOfLatestToast());
		// Null means the server's map has no such table, and empty means it has no rows; either
		// way nothing was sent.
		List<JSONObject> held = table("suggestions");
		assertTrue(held == null || held.isEmpty());

		phone.setText("13800000001");
		screen.findViewById(R.id.tv_dingdan_tijiao).performClick();
		// Waits for the success toast, after which both fields must be empty.
		waitUntil("sent", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text.getText().toString());
		assertEquals("", phone.getText().toString());
		JSONObject sent = table("suggestions").get(0);
		assertEquals("送货快 & 好", sent.getString("text"));
		assertEquals("13800000001", sent.getString("phone"));
		assertEquals("1", sent.getString("userId"));
	}

	@Test
	public void typeDialogOpensAndCloses() {
		// Runs without logging in. Each pass reopens the dialog, since the pass before closed it,
		// then closes it through one of the two controls.
		YijianFankuiMainActivity screen = Robolectric.buildActivity(YijianFankuiMainActivity.class).setup().get();
		for (int close : new int[] { R.id.ib_dialog_title, R.id.btn_dialog_gengxin }) {
			screen.findViewById(R.id.iv_wode_fk_leixing).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.getWindow().findViewById(close).performClick();
			assertFalse(dialog.isShowing());
		}
	}
}
