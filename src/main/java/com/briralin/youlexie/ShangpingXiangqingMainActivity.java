/*
 * Shows one product's detail page: onCreate reads the item id from the intent, wires the quantity,
 * cart, review and back controls, then requests the item JSON on a worker thread and the reviews
 * through HttpRequestUtils. Every result comes back to the main thread as a Handler message.
 * Message 0 fills the banner, name, price and up to six related items; the review flag fills the
 * comment list; 1 confirms a cart add. A MyCount timer posts message 4 after four seconds to turn
 * the banner, and each message 4 restarts it. The json field carries the response body from the
 * worker thread to the handler.
 */
package com.briralin.youlexie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.adapter.PinglunAdapter;
import com.briralin.youlexie.adapter.XiangqingGridAdapter;
import com.briralin.youlexie.dal.PinglunDao;
import com.briralin.youlexie.dal.ShangpinXiangqingDao;
import com.briralin.youlexie.entity.Pinglun;
import com.briralin.youlexie.entity.ShangpinXiangqing;
import com.briralin.youlexie.entity.XiangqingGrid;
import com.briralin.youlexie.http.HttpRequestUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ShangpingXiangqingMainActivity extends FragmentActivity
		implements AdapterView.OnItemClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private ImageButton ibJia;
	private ImageButton ibJian;
	private TextView tvGridName;
	/**
	 * Five ImageViews reused by the banner adapter; the page position modulo the picture count
	 * picks the slot.
	 */
	private ImageView[] mImageViews; // 装ImageView数组
	private TextView tvShuliang;
	private ImageView ivFanhui;
	private ImageView ivGridPic;
	private RelativeLayout rlPinglun;
	private TextView tvGridPrice;
	private TextView tvSaleprice;
	/**
	 * Relative picture paths of the item, set only when message 0 is handled; the adapter and the
	 * indicator both read it.
	 */
	private List<String> pic;
	private LinearLayout indicatorLayout;
	private TextView tvGridDanwei;
	ShangpinXiangqing xiang;
	/**
	 * Absolute pager position; it starts at a multiple of the slot count so the loop can also be
	 * swiped backwards from the start.
	 */
	int selectedItem = 0; // 图片轮播id
	private XiangqingGridAdapter adapter;
	private List<XiangqingGrid> data;
	private ImageView ivCart;
	/**
	 * Quantity last parsed from tvShuliang by the plus and minus buttons.
	 */
	int shu;
	String itemId;
	/**
	 * Response body written by the worker threads and parsed in the handler for message 0.
	 */
	String json;
	private MyCount myCount;// 全局变量定义
	Handler handler;
	private TextView tvDanwei;
	private Context ctx;
	private TextView tvName;
	private ListView lvAssess;
	private PinglunAdapter lvAdapter;
	private List<Pinglun> lvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangping_xiangqing_main);
		ctx = this;
		Intent intent = this.getIntent();
		itemId = intent.getStringExtra("itemid");
		Log.d("app", itemId);
		tvName = (TextView) findViewById(R.id.tv_xiangqing_shangping_shuoming);
		tvSaleprice = (TextView) findViewById(R.id.tv_xiangqing_shangping_jiage);
		tvDanwei = (TextView) findViewById(R.id.tv_xiangqing_shangping_jin);
		ivFanhui = (ImageView) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibJia = (ImageButton) findViewById(R.id.ib_dingdan_shangping_jia);
		ibJian = (ImageButton) findViewById(R.id.ib_dingdan_shangping_jian);
		tvShuliang = (TextView) findViewById(R.id.tv_dingdan_shuliang);
		lvAssess = (ListView) findViewById(R.id.sc_dingdan_shangping);
		ScrollView sc = (ScrollView) findViewById(R.id.scrollView);
		sc.smoothScrollTo(0, 0);
		mImageViews = new ImageView[5];
		// 处理第一屏的轮播图
		{
			for (int i = 0; i < mImageViews.length; i++) {
				// 实例化ImageView
				mImageViews[i] = new ImageView(this);

			}

			// 4000 ms in total with a 1000 ms tick; only onFinish does work, so each run gives one
			// page advance after four seconds.
			myCount = new MyCount(4000, 1000); // 构造CountDownTimer对象
			myCount.start();
			viewPager = (ViewPager) findViewById(R.id.viewPager_page);
			// 5 * 100 = 500, far from zero on a pager whose count is Integer.MAX_VALUE.
			selectedItem = mImageViews.length * 100;
			viewPager.setCurrentItem(selectedItem);
			// 设置ViewPager的滑动监听
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				int currentPosition = 0;

				// Maps the absolute position to a picture index, e.g. 3 pictures and position 502
				// give 502 % 3 = 1, so dot 1 is disabled (shown as current through its selector)
				// and the others are enabled.
				public void onPageSelected(int position) {
					selectedItem = position;
					currentPosition = selectedItem % pic.size();

					for (int i = 0; i < pic.size(); i++) {
						if (i == currentPosition) {
							indicatorLayout.getChildAt(i).setEnabled(false);
						} else {
							indicatorLayout.getChildAt(i).setEnabled(true);
						}

					}
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				/**
				 * 滑动状态改变时调用
				 */
				public void onPageScrollStateChanged(int state) {
					/*
					 * 
					 * 1 手势拖动 0 空闲状态 2 松手后的惯性滑动；每4秒钟轮播一次
					 */
					switch (state) {
					case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动

						// Restarting the timer here gives the user a full four seconds after a
						// drag before the next automatic turn.
						isAutoPlay = false;
						myCount.cancel(); // 取消->CountDownTimer对象的计数器线程
						myCount.start(); // 开始->CountDownTimer对象的计数器线程

						break;

					default:
						break;
					}
				}
			});

		}
		// Credentials are read once when the page is created; an empty userId means nobody is
		// logged in.
		final SharedPreferences sharedPreferences = getSharedPreferences(
				"user", MODE_PRIVATE);
		final String userId = sharedPreferences.getString("userId", "");
		final String tokentext = sharedPreferences.getString("tokentext", "");
		ivCart = (ImageView) findViewById(R.id.imageView_cart);
		ivCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The quantity is read on the main thread, and the worker thread only uses the
				// captured string.
				final String shuliang = tvShuliang.getText().toString();
				if (!userId.isEmpty()) {

					new Thread() {
						public void run() {
							HttpClient httpclient = null;
							// Asks the server to add that quantity of the item to the user's cart,
							// with the token sent as a query parameter.
							String url = "http://api.example:8080//app/orderApp_userAddNumCarItem?userId="
									+ userId
									+ "&itemId="
									+ itemId
									+ "&num="
									+ shuliang + "&tokentext=" + tokentext;

							HttpGet httpGet = null;
							try {
								httpGet = new HttpGet(url);
								httpclient = new DefaultHttpClient();
								HttpResponse httpResp = httpclient
										.execute(httpGet);
								// Only status 200 posts message 1; other statuses and exceptions
								// give the user no feedback.
								if (httpResp.getStatusLine().getStatusCode() == 200) {
									json = EntityUtils
											.toString(httpResp.getEntity());
									Message msg = new Message();
									msg.what = 1;
									// The Toast and activity start must run on the main thread, so
									// the result goes through the handler built below in onCreate.
									handler.sendMessage(msg);
								}
								httpGet.abort();
							} catch (ClientProtocolException e) {
								httpGet.abort();
								e.printStackTrace();

							} catch (IOException e) {
								e.printStackTrace();
							}
							httpclient.getConnectionManager()
									.closeExpiredConnections();
						}
					}.start();
				} else {
					// Not logged in: a notice is shown and no request is sent.
					Toast.makeText(ShangpingXiangqingMainActivity.this,
							"您还没有登录!", 1000).show();
				}
			}
		});// 购物车
		ibJia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String shuliang = tvShuliang.getText().toString();
				// The text is always a decimal number written by these two buttons, starting from
				// the layout value.
				shu = Integer.parseInt(shuliang);
				shu = shu + 1;
				tvShuliang.setText("" + shu);
			}
		});// 数量加
		ibJian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String shuliang = tvShuliang.getText().toString();
				shu = Integer.parseInt(shuliang);
				// The quantity never goes below 1; at 1 the minus button does nothing.
				if (shu > 1) {
					shu = shu - 1;
					tvShuliang.setText("" + shu);
				}

			}
		});// 数量减
		rlPinglun = (RelativeLayout) findViewById(R.id.rl_dingdan_shangping_pinglun);
		rlPinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ShangpinPinlunMainActivity.class);
				intent.putExtra("itemid", itemId);
				startActivity(intent);
			}
		});
		ivFanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Created on the main thread, so every case below runs there. Codes: 0 item loaded, 1 cart
		// add done, 2 and 3 step the quantity, 4 banner tick, plus the review flag.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(
							ShangpingXiangqingMainActivity.this,
							CaidanMainActivity.class);
					intent.putExtra("gouwuche", 3);
					startActivity(intent);
					// Finishing after starting the cart screen takes this page off the back stack.
					finish();
					break;
				case 0:

					// The same JSON is parsed twice, once for the item itself and once for the
					// list of related items.
					xiang = new ShangpinXiangqingDao()
							.getShangpinXiangqing(json);
					data = new ShangpinXiangqingDao()
							.getXiangqingGrid(json);
					tvName.setText(xiang.getItemName());
					tvSaleprice.setText(xiang.getSaleprice());
					tvDanwei.setText("/" + xiang.getUnitNo());

					pic = xiang.getPics();
					// The dots are built before the adapter is set, so onPageSelected finds one
					// child per picture.
					setBannerIndicator();
					viewPager.setAdapter(new MyAdapter());
					{
						// 第二屏其它spu的展示位置

						// 获取水平滚动条内的LinearLayout容器
						LinearLayout scrollContentLayout = (LinearLayout) findViewById(R.id.linearLayout_scroll_content);

						// 每项宽度为屏幕宽度的三分之一减去间距
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels;
						// E.g. a 1080 px screen gives 1080 / 3 - 10 = 350; each tile is 350 - 30 =
						// 320 wide plus 15 px margins on each side, 350 in all, so about three
						// tiles fit on screen.
						int layoutWidth = screenWidth / 3 - 10;

						// At most six related items, fewer if the list is shorter.
						for (int i = 0; i < 6 && i < data.size(); i++) {
							// 为每种Spu定义一个Layout，包含图片Imageview和描述textview，用于存放在水平滚动条
							View itemAddLayout = LayoutInflater.from(
									ShangpingXiangqingMainActivity.this)
									.inflate(
											R.layout.xiangqing_gridview_item,
											null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									layoutWidth - 30,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.rightMargin = 15;
							params.leftMargin = 15;
							itemAddLayout.setLayoutParams(params);
							ivGridPic = (ImageView) itemAddLayout
									.findViewById(R.id.iv_xiangqing_gridview_pic);
							tvGridDanwei = (TextView) itemAddLayout.findViewById(R.id.tv_xiangqing_danwei);
							tvGridPrice = (TextView) itemAddLayout.findViewById(R.id.tv_xiangqing_jiage);
							tvGridName = (TextView) itemAddLayout.findViewById(R.id.tv_xiangqing_gridview_name);
							tvGridDanwei.setText("元/" + data.get(i).getUnitNo());
							tvGridName.setText(data.get(i).getItemName());
							tvGridPrice.setText(data.get(i).getSaleprice());
						
							// Tiles with an empty picture path keep the layout's default image.
							if (!data.get(i).getPic().isEmpty()) {
								String urlWuhead = "http://api.example:8080/";
								String urlpic = urlWuhead + data.get(i).getPic();

								BitmapUtils bitmapUtils = new BitmapUtils(
										getApplicationContext());
								bitmapUtils.display(ivGridPic, urlpic);
							}
							// 每个itemAddLayout设置监听
							MyClickListener myListener = new MyClickListener(
									i);
							itemAddLayout.setOnClickListener(myListener);
							scrollContentLayout.addView(itemAddLayout);
						}
					}
					break;
				case 2:
					shu = shu + 1;
					tvShuliang.setText("" + shu);
					break;
				case 3:
					shu = shu - 1;
					tvShuliang.setText("" + shu);
					break;
				case Constant.GET_ALL_ASSESS_URL_FLAG:
					List<Pinglun> plist = new PinglunDao().getPinglun(msg.obj
							.toString());
					// More than three reviews changes the label to a "see more" prompt. E.g. 5
					// reviews show the first 3, and 3 reviews show all 3; the two tests on size
					// cover every case between them.
					if (plist.size()>3) {
						TextView tvPinglun = (TextView) findViewById(R.id.tv_dingdan_shangping_pinglun);
						tvPinglun.setText("查看更多评论");
					}
					lvData = new ArrayList<Pinglun>();
					if (plist.size() < 4) {
						lvAdapter = new PinglunAdapter(ctx, plist);
						lvAssess.setAdapter(lvAdapter);
					} else {
						for (int y = 0; y < 3; y++) {
							lvData.add(plist.get(y));
						}
						lvAdapter = new PinglunAdapter(ctx, lvData);
						lvAssess.setAdapter(lvAdapter);
					}
					break;
				case 4:
					// Turns one page and restarts the timer, so the ticks chain every four seconds
					// for as long as the page lives.
					viewPager.setCurrentItem(selectedItem + 1);
					myCount.cancel(); // 取消->CountDownTimer对象的计数器线程
					myCount.start();
					break;

				default:
					break;
				}
			}
		};

		// Both requests are sent only when an item id was passed in; the review call hands its
		// result back to this handler under the flag, with the body in msg.obj.
		if (!itemId.isEmpty()) {
			HttpRequestUtils.getAllAssess(itemId, handler, Constant.GET_ALL_ASSESS_URL_FLAG, ctx);
			new Thread() {
				public void run() {
					HttpClient httpclient = null;
					HttpGet httpGet = null;
					String url = "http://api.example:8080//app/itemApp_itemById?itemId="
							+ itemId;
					try {
						httpGet = new HttpGet(url);
						httpclient = new DefaultHttpClient();
						HttpResponse httpResp = httpclient.execute(httpGet);
						// On status 200 the body is kept in json and message 0 fills the page.
						if (httpResp.getStatusLine().getStatusCode() == 200) {
							json = EntityUtils.toString(httpResp
									.getEntity());
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
						httpGet.abort();
					} catch (ClientProtocolException e) {
						httpGet.abort();
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					}

					httpclient.getConnectionManager()
							.closeExpiredConnections();
				}
			}.start();
		}
	}

	/**
	 * Opens a new detail page for the related item at that position, as MyClickListener does for
	 * the tiles.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ShangpingXiangqingMainActivity.class);
		intent.putExtra("itemid", data.get(position).getItemId());
		startActivity(intent);
	}

	/**
	 * Cleared on a drag, but onFinish sets it again just before its test, so message 4 is always
	 * sent when the timer finishes.
	 */
	private boolean isAutoPlay = true;

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			isAutoPlay = true;
			if (isAutoPlay) {
				handler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	public class MyAdapter extends PagerAdapter {

		/**
		 * 返回ViewPager所拥有的view总数
		 */
		public int getCount() {
			// Integer.MAX_VALUE pages make the banner loop; with no pictures there are no pages at
			// all.
			return pic.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		/**
		 * 不移除view，由instantiateItem复用
		 */
		public void destroyItem(View container, int position, Object object) {

		}

		/**
		 * 使用BitmapUtils加载网络图片
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			// E.g. 3 pictures and position 502 give slot 1, so mImageViews[1] is reused.
			final int currentItem = position % pic.size();
			ImageView iv = mImageViews[currentItem];
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				((ViewGroup) view).removeView(mImageViews[position
						% pic.size()]);
				if (iv.getParent() == null) {
					((ViewGroup) view).addView(iv); 

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			String urlWuhead = "http://api.example:8080/";
			String urlpic = urlWuhead + pic.get(currentItem);

			// A fresh BitmapUtils is made for each page, and display loads the image into iv in
			// the background.
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			bitmapUtils.display(iv, urlpic);

			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the view itself, so identity comparison is enough.
			return view == object;
		}

	}

	/**
	 * Adds one 20x20 dot per picture, all sharing the same params with a 10 px right margin; the
	 * first dot starts disabled as the current page.
	 */
	private void setBannerIndicator() {

		indicatorLayout = (LinearLayout) findViewById(R.id.pageIndicatorLayout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.rightMargin = 10;
		for (int i = 0; i < pic.size(); i++) {
			View v = new View(this);
			v.setBackground(getResources().getDrawable(
					R.drawable.selector_car_detail_indicator));
			v.setLayoutParams(params);
			indicatorLayout.addView(v);
		}
		if (!pic.isEmpty()) {
			indicatorLayout.getChildAt(0).setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// 停止轮播的计时器
		myCount.cancel();
		// Cancelling the timer and dropping any queued message 4 stops the banner from turning
		// after the page is gone.
		handler.removeMessages(4);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * 自定义一个点击事件 ,实现OnClickListener接口
	 */
	private class MyClickListener implements View.OnClickListener {
		/**
		 * Index into data of the related item this tile opens.
		 */
		int clickPos;

		public MyClickListener(int inPosition) {
			this.clickPos = inPosition;

		}

		/**
		 * 根据序号打开对应商品的详情页
		 */
		public void onClick(View v) {
			Intent intent = new Intent(ShangpingXiangqingMainActivity.this,
					ShangpingXiangqingMainActivity.class);
			intent.putExtra("itemid", data.get(clickPos).getItemId());
			startActivity(intent);

		}
	}

}
