/*
 * Covers the address screens. ShouhuoDizhiMainActivity lists the user's addresses from the shop
 * server; a tap opens XiugaiDizhiMainActivity to edit one, a confirmed long press deletes one, and
 * for a user without addresses the add button opens XinjianDizhiMainActivity. The helpers reach
 * through the pull-to-refresh wrapper to the row data. waitForSpinner waits for the province, city
 * and county spinners, which fill asynchronously and in cascade. Each test checks the result on
 * the server, not only on screen.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.ShouhuoDizhiMainActivity;
import com.briralin.youlexie.XinjianDizhiMainActivity;
import com.briralin.youlexie.XiugaiDizhiMainActivity;
import com.briralin.youlexie.entity.Shengfen;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShouhuoDizhiTest extends WodeCase {

	private static ListView list(ShouhuoDizhiMainActivity screen) {
		// Rows are read from the inner ListView, whose positions include the header views.
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_wode_wodexiaoxi)).getRefreshableView();
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps a HeaderViewListAdapter when one is present. Before the first load the adapter
		// is null, which fails the instanceof test and is returned as null, so callers check for
		// null first.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(ListView list, int i) {
		return ((TextView) rows(list).getView(i, null, list).findViewById(R.id.tv_shouhuo_dizhi)).getText().toString();
	}

	private static void waitForSpinner(Spinner spinner, String first) {
		// A spinner counts as loaded only when its first entry's name matches, so the wait also
		// passes over an earlier list still showing, such as a city list about to be replaced
		// after the province changes.
		waitUntil("spinner rows", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0
				&& first.equals(((Shengfen) spinner.getAdapter().getItem(0)).getName()));
	}

	@Test
	public void tapOpensTheEditorWhichSavesTheAddress() throws Exception {
		login("1", "demo-token-1", "演示用户", "");
		ShouhuoDizhiMainActivity screen = Robolectric.buildActivity(ShouhuoDizhiMainActivity.class).setup().get();
		ListView list = list(screen);
		waitUntil("addresses", () -> rows(list) != null && rows(list).getCount() == 2);
		assertEquals("天河路100号", row(list, 0));
		assertEquals("科技园南路8号", row(list, 1));
		// Position getHeaderViewsCount() is the first address row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(XiugaiDizhiMainActivity.class.getName(), edit.getComponent().getClassName());

		XiugaiDizhiMainActivity editor = Robolectric.buildActivity(XiugaiDizhiMainActivity.class, edit).setup().get();
		EditText name = (EditText) editor.findViewById(R.id.et_shouhuo_name);
		assertEquals("张三", name.getText().toString());
		// A filled county spinner means the editor has loaded the whole cascade for the stored
		// address.
		waitForSpinner((Spinner) editor.findViewById(R.id.et_shouhuo_quyu), "天河区");
		// The stored sex 0 shows as the boy radio button, and choosing girl below must save 1.
		assertTrue("saved as a man (0)", ((RadioButton) editor.findViewById(R.id.rg_shouhuo_boy)).isChecked());
		name.setText("张三丰");
		editor.findViewById(R.id.rg_shouhuo_girl).performClick();
		editor.findViewById(R.id.ib_dingdan_qubu_shezhi).performClick();
		waitUntil("saved", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray saved = server("userApp_addressList?userId=1&tokentext=demo-token-1").getJSONArray("addressList");
		assertEquals("张三丰", saved.getJSONObject(0).getString("name"));
		// The saved address is the province, city and county names joined in front of the detail
		// text.
		assertEquals("广东省广州市天河区天河花园", saved.getJSONObject(0).getString("address"));
		assertEquals(1, saved.getJSONObject(0).getInt("userSex"));
	}

	@Test
	public void longPressDeletesThatAddressOnlyAfterTheConfirm() throws Exception {
		login("1", "demo-token-1", "演示用户", "");
		ShouhuoDizhiMainActivity screen = Robolectric.buildActivity(ShouhuoDizhiMainActivity.class).setup().get();
		ListView list = list(screen);
		waitUntil("addresses", () -> rows(list) != null && rows(list).getCount() == 2);
		// Header views shift positions, so the second address is at header count + 1.
		int second = list.getHeaderViewsCount() + 1;
		list.getOnItemLongClickListener().onItemLongClick(list, null, second, second);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// Cancelling must leave both addresses on the server.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, server("userApp_addressList?userId=1&tokentext=demo-token-1").getJSONArray("addressList").length());

		list.getOnItemLongClickListener().onItemLongClick(list, null, second, second);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list reloads after the delete, so the wait covers both the toast and the shorter
		// list.
		waitUntil("deleted and reloaded", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())
				&& rows(list).getCount() == 1);
		assertEquals("天河路100号", row(list, 0));
		JSONArray left = server("userApp_addressList?userId=1&tokentext=demo-token-1").getJSONArray("addressList");
		assertEquals(1, left.length());
		// The address left is the first one, id 1, which shows that the long press deleted the
		// second.
		assertEquals(1, left.getJSONObject(0).getInt("addressId"));
	}

	@Test
	public void newUserSeesEmptyViewThenAddsAnAddress() throws Exception {
		login("2", "demo-token-2", "小李", "");
		ShouhuoDizhiMainActivity screen = Robolectric.buildActivity(ShouhuoDizhiMainActivity.class).setup().get();
		View empty = screen.findViewById(R.id.rl_guowuche_zhuangtai);
		// User 2 has no addresses, so the empty view shows after loading.
		waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.rl_shezhi_tuichu).performClick();
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(XinjianDizhiMainActivity.class.getName(), add.getComponent().getClassName());

		XinjianDizhiMainActivity form = Robolectric.buildActivity(XinjianDizhiMainActivity.class, add).setup().get();
		Spinner province = (Spinner) form.findViewById(R.id.et_shouhuo_shengfen);
		Spinner city = (Spinner) form.findViewById(R.id.et_shouhuo_chengshi);
		Spinner county = (Spinner) form.findViewById(R.id.et_shouhuo_quyu);
		// The spinners start on the first province and on that province's first city and county.
		waitForSpinner(province, "广东省");
		waitForSpinner(city, "广州市");
		waitForSpinner(county, "天河区");
		// Selecting another province reloads both lower spinners, and the waits detect this by
		// their new first entries.
		province.setSelection(1);
		waitForSpinner(city, "北京市");
		waitForSpinner(county, "朝阳区");
		((EditText) form.findViewById(R.id.et_shouhuo_name)).setText("小李");
		((EditText) form.findViewById(R.id.et_shouhuo_dizhi)).setText("13800000002");
		((EditText) form.findViewById(R.id.et_shouhuo_xiangqing)).setText("望京小区");
		((Button) form.findViewById(R.id.ib_dingdan_qubu_shezhi)).performClick();
		waitUntil("added", () -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the upload, the form starts the address list screen.
		assertEquals(ShouhuoDizhiMainActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		JSONArray saved = server("userApp_addressList?userId=2&tokentext=demo-token-2").getJSONArray("addressList");
		assertEquals(1, saved.length());
		assertEquals("北京市", saved.getJSONObject(0).getString("provinceName"));
		assertEquals("朝阳区", saved.getJSONObject(0).getString("countyName"));
		// the form is gone: the list beneath reloads
		shadowOf(screen).receiveResult(add, Activity.RESULT_CANCELED, null);
		ListView list = list(screen);
		waitUntil("the new address listed", () -> rows(list) != null && rows(list).getCount() == 1);
		// With one address listed, the empty view is hidden again.
		assertEquals(View.GONE, empty.getVisibility());
	}
}
