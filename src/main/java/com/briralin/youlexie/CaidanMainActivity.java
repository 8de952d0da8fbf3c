/*
 * Main screen: a five-page ViewPager and a RadioGroup tab bar that mirror each other. Pages 2 to 4
 * are gated on a non-empty tokentext, which is read once from the "user" preferences in onCreate,
 * so a later login only counts in a newly created instance. A local broadcast with action
 * "com.briralin.fukuan" and an orderId extra opens a payment dialog. Its rows set payType, and its
 * submit button either opens a built URL in another app or calls the server on a worker thread,
 * which reports back through handler. Two back presses within waitTime exit the whole app through
 * SysApplication.
 */
package com.briralin.youlexie;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.youlexie.Utils.SysApplication;
import com.briralin.youlexie.fragment.FeileiRemaiFragment;
import com.briralin.youlexie.fragment.MainDingdanFragment;
import com.briralin.youlexie.fragment.MainGouwucheFragment;
import com.briralin.youlexie.fragment.MainShouyeFragment;
import com.briralin.youlexie.fragment.MainWodeFragment;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CaidanMainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {
	private RadioGroup rgCaidan;
	private ViewPager vpPager;
	private FragmentPagerAdapter adapter;
	BroadcastReceiver receiver;
	/**
	 * Holds the pay row last picked: 0 zhifubao, 1 weixin, 2 yinlian, 3 huodao. It starts at 0 and
	 * lives on the activity, so it is not reset when another dialog opens, while that dialog's
	 * checkboxes all start unchecked.
	 */
	int payType = 0;
	/**
	 * Replaced on every broadcast with a handler bound to that broadcast's dialog, so a worker
	 * thread posts to the most recently created one.
	 */
	Handler handler;
	/**
	 * Both default to an empty string when never saved; an empty tokentext is the "not logged in"
	 * test used by the tab gates.
	 */
	String userId;
	String tokentext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caidan_main);
		SysApplication.getInstance().addActivity(this);
		receiver = new InnerReceiver();
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("userId", "");
		tokentext = sharedPreferences.getString("tokentext", "");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.briralin.fukuan");
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach
		// InnerReceiver; onDestroy undoes it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		// A nonzero "gouwuche" extra opens page 3 straight away.
		int gouwuche = getIntent().getIntExtra("gouwuche", 0);
		vpPager = (ViewPager) findViewById(R.id.vp_main_pager);
		adapter = new InnerFragment(getSupportFragmentManager());
		vpPager.setAdapter(adapter);
		vpPager.setOnPageChangeListener(this);
		rgCaidan = (RadioGroup) findViewById(R.id.rg_main_caidan);
		rgCaidan.setOnCheckedChangeListener(this);
		// This must run after both listeners and rgCaidan are set: setCurrentItem(3) fires
		// onPageSelected, which checks the tab, which runs the login gate in onCheckedChanged and
		// can send the user to DengluMainActivity and back to page 0.
		if (gouwuche != 0) {
			vpPager.setCurrentItem(3);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The two listeners call each other: setCurrentItem fires onPageSelected, which calls
		// check(). The loop stops because RadioGroup fires no change event when the id is already
		// checked.
		switch (checkedId) {
		case R.id.rg_main_shouye:
			vpPager.setCurrentItem(0);
			break;
		case R.id.rg_main_feilei:
			vpPager.setCurrentItem(1);
			break;
		case R.id.rg_main_dingdan:
			// Not logged in: login opens, and both pager and tab bar go back to page 0 so the
			// gated tab is not left selected. Cases 3 and 4 repeat the same gate.
			if(tokentext.isEmpty()){
				Intent intent = new Intent(this,DengluMainActivity.class);
				startActivity(intent);
				vpPager.setCurrentItem(0);
				rgCaidan.check(R.id.rg_main_shouye);
			}else{
				vpPager.setCurrentItem(2);
		    }
			break;
		case R.id.rg_main_guowuche:
			if(tokentext.isEmpty()){
				Intent intent = new Intent(this,DengluMainActivity.class);
				startActivity(intent);
				vpPager.setCurrentItem(0);
				rgCaidan.check(R.id.rg_main_shouye);
			}else{
				vpPager.setCurrentItem(3);
		    }
			break;
		case R.id.rg_main_wode:
			if(tokentext.isEmpty()){
				Intent intent = new Intent(this,DengluMainActivity.class);
				startActivity(intent);
				vpPager.setCurrentItem(0);
				rgCaidan.check(R.id.rg_main_shouye);
			}else{
				vpPager.setCurrentItem(4);
		    }

			break;
		default:
			break;
		}
	}

	/**
	 * Positions 0 to 4 must match the tab order used in both listeners, and getCount must stay 5.
	 * FragmentPagerAdapter calls getItem only when the fragment for a position is not already
	 * held, so each case builds a fresh instance.
	 */
	public class InnerFragment extends FragmentPagerAdapter {

		public InnerFragment(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new MainShouyeFragment();
				break;
			case 1:
				fragment = new FeileiRemaiFragment();
				break;
			case 2:
				fragment = new MainDingdanFragment();
				break;
			case 3:
				fragment = new MainGouwucheFragment();
				break;
			case 4:
				fragment = new MainWodeFragment();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 5;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Swiping also lands here. Page 2 is gated directly; pages 3 and 4 are gated indirectly,
	 * because check() runs onCheckedChanged and its login test.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			rgCaidan.check(R.id.rg_main_shouye);
			break;
		case 1:
			rgCaidan.check(R.id.rg_main_feilei);
			break;
		case 2:
			if (tokentext.isEmpty()) {
				Intent intent = new Intent(this, DengluMainActivity.class);
				startActivity(intent);
				vpPager.setCurrentItem(0);
			} else {
				rgCaidan.check(R.id.rg_main_dingdan);
			}
			break;
		case 3:
			rgCaidan.check(R.id.rg_main_guowuche);
			break;
		case 4:
			rgCaidan.check(R.id.rg_main_wode);
			break;
		default:
			break;
		}

	}

	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// orderId is read before the action test and is passed through Uri.encode wherever it
			// enters a URL.
			final String orderId = intent.getStringExtra("orderId");
			if ("com.briralin.fukuan".equals(action)) {
				final AlertDialog myDialog = new AlertDialog.Builder(
						CaidanMainActivity.this).create();
				// The custom layout is installed on the window only after show(), and every lookup
				// below goes through getWindow(), so they find views of that layout.
				myDialog.show();
				myDialog.getWindow().setContentView(
						R.layout.quzhifu_dailog_item);

				final CheckBox cbZhifubao = (CheckBox) myDialog.getWindow()
						.findViewById(R.id.rb_dingdan_queren_zhifubao);
				final CheckBox cbWeixin = (CheckBox) myDialog.getWindow()
						.findViewById(R.id.rb_dingdan_queren_weixin);
				final CheckBox cbYinlian = (CheckBox) myDialog.getWindow()
						.findViewById(R.id.rb_dingdan_queren_yinlian);
				final CheckBox cbHuodao = (CheckBox) myDialog.getWindow()
						.findViewById(R.id.rb_dingdan_queren_huodao);
				TextView tvTijiao = (TextView) myDialog.getWindow()
						.findViewById(R.id.tv_zhifu_tijiao);
				TextView tvQuxiao = (TextView) myDialog.getWindow()
						.findViewById(R.id.tv_zhifu_quxiao);
				// The boxes cannot be toggled directly; only the row click handlers below change
				// them, which keeps at most one checked.
				cbZhifubao.setClickable(false);
				cbWeixin.setClickable(false);
				cbYinlian.setClickable(false);
				cbHuodao.setClickable(false);
				// Each row checks its own box, clears the other three and stores its payType:
				// zhifubao 0, weixin 1, yinlian 2, huodao 3.
				myDialog.getWindow()
						.findViewById(R.id.rl_dingdan_queren_zhifubao)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cbZhifubao.setChecked(true);
								cbWeixin.setChecked(false);
								cbYinlian.setChecked(false);
								cbHuodao.setChecked(false);
								payType = 0;
							}
						});
				myDialog.getWindow()
						.findViewById(R.id.rl_dingdan_queren_weixin)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cbZhifubao.setChecked(false);
								cbWeixin.setChecked(true);
								cbYinlian.setChecked(false);
								cbHuodao.setChecked(false);
								payType = 1;
							}
						});
				myDialog.getWindow()
						.findViewById(R.id.rl_dingdan_queren_yinlian)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cbZhifubao.setChecked(false);
								cbWeixin.setChecked(false);
								cbYinlian.setChecked(true);
								cbHuodao.setChecked(false);
								payType = 2;
							}
						});
				myDialog.getWindow().findViewById(R.id.rl_dingdan_queren_huodao)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cbZhifubao.setChecked(false);
								cbWeixin.setChecked(false);
								cbYinlian.setChecked(false);
								cbHuodao.setChecked(true);
								payType = 3;
							}
						});

				tvTijiao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Types 0 and 2 build a GET URL with userId, tokentext and the encoded
						// orderId, hand it to ACTION_VIEW, and dismiss the dialog at once. Type 1
						// only shows a toast and leaves the dialog open.
						if (payType == 0) {
							String url = "http://shop.example:8080//"
									+ "app/alipay_alipayapi?userId=" + userId
									+ "&tokentext="+tokentext+"&orderId=" + Uri.encode(orderId);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);

							myDialog.dismiss();
						} else if (payType == 1) {
							Toast.makeText(CaidanMainActivity.this,
									"还没有微信支付...", 1000).show();
						} else if (payType == 2) {
							String url = "http://shop.example:8080//"
									+ "app/unopPay_unopPay?userId=" + userId
									+ "&tokentext="+tokentext+"&orderId=" + Uri.encode(orderId);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);

							myDialog.dismiss();
						} else if (payType == 3) {
							// 货到付款
							new Thread() {
								public void run() {
									String url = "http://shop.example:8080//" + "app/orderApp_payOrder?orderId=" + Uri.encode(orderId) + "&paytype=0";
									try {
										HttpGet get = new HttpGet(url);
										if (new DefaultHttpClient().execute(get)
												.getStatusLine()
												.getStatusCode() == 200) {
											Message msg = new Message();
											msg.what = 1;// 货到付款
											handler.sendMessage(msg);
										}
									} catch (ClientProtocolException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}.start();
		}
						}
				});
				tvQuxiao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
				// Built after the listeners, but before any click can happen, because onReceive
				// runs to the end on the main thread first. Its messages are therefore handled on
				// the main thread, where dismissing and toasting are allowed.
				handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							myDialog.dismiss();
							Toast.makeText(CaidanMainActivity.this, "支付成功",
									1000).show();
							break;
						default:
							break;
						}
					}
				};
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The receiver is dropped before super.onDestroy(), so no broadcast can reach a destroyed
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Milliseconds allowed between two back presses. touchTime starts at 0, so the first press
	 * always gets currentTime - 0 >= 2000 and only shows the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Example: press at t shows the toast and sets touchTime = t; a press at t+1500 gives 1500
		// < 2000 and exits; a press at t+2500 shows the toast again. Only ACTION_DOWN with
		// repeatCount 0 counts, so holding the key never exits. Returning true consumes both down
		// and up, so the default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - touchTime) >= waitTime) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				} else {
					SysApplication.getInstance().exit();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
