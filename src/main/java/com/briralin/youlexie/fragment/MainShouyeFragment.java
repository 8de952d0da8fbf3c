/*
 * Builds the shop home screen, fills it from one background download, runs an endlessly looping
 * picture banner and opens search, scan, category and product-detail screens from its tiles and
 * lists. onCreateView creates the lists that back both adapters and then starts InnerTemaiTask.
 * The task fetches a single response string on a worker thread and parses it into the Temai,
 * Gengxin and featured lists. onPostExecute then copies those lists into the adapter-backed lists
 * and loads the two featured pictures. For the banner, MyCount finishes after four seconds and
 * sends message 0 to handler, which moves the ViewPager one page forward and restarts the
 * countdown; onDestroyView stops both.
 */
package com.briralin.youlexie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.SearchActivity;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.adapter.GengxinAdapter;
import com.briralin.youlexie.adapter.TemaiAdapter;
import com.briralin.youlexie.dal.GengxinDao;
import com.briralin.youlexie.dal.TemaiDao;
import com.briralin.youlexie.entity.Gengxin;
import com.briralin.youlexie.entity.Temai;
import com.briralin.youlexie.ui.ShuiguoMainActivity;
import com.briralin.youlexie.view.ScrollDisabledGridView;
import com.briralin.youlexie.zxing.CaptureActivity;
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

public class MainShouyeFragment extends Fragment {

	private ListView lvMainTemai;
	private TemaiAdapter adapter;
	/**
	 * Backing list of TemaiAdapter; onPostExecute refills this same instance, so the adapter never
	 * needs a new list.
	 */
	private List<Temai> data;
	/**
	 * Featured items parsed by the task; the two featured tiles read entries 0 and 1 and
	 * onPostExecute shows their pictures.
	 */
	private List<Temai> jxData;
	private RelativeLayout rlSearch;

	// 在首页点击分类进入到列表
	private View vShuiguo;
	private View vYinliao;
	private View vRirongping;
	private View vLingshi;
	private View vXinping;
	private View vHuodong;
	private View vRemai;
	private View vMiaosha;

	// 点击精选进入详情
	private ImageView ivShuiguoPic;
	private ImageView ivShucaiPic;
	private LinearLayout llJingxuan;
	private LinearLayout llDayNew;
	private View vJingxuanSc;
	private View vJingxuanSg;

	// 更新列表
	private ScrollDisabledGridView gvGengxin;
	/**
	 * Parsed update list written by the task; the grid click listener indexes it by position.
	 */
	List<Gengxin> gengxin;
	ScrollView scrollView;

	private ScrollDisabledGridView gvMainGengxin;
	private GengxinAdapter gxAdapter;
	/**
	 * Backing list of GengxinAdapter, refilled in place with the contents of gengxin.
	 */
	private List<Gengxin> gxData;

	// 主内容的图片滚动使用的变量集合
	private ViewPager vpPic;
	private ImageButton ibScanCode;
	/**
	 * The same five views are reused for every banner page; the array length also sets the number
	 * of indicator dots and the modulus that maps page to image.
	 */
	private ImageView[] imageViews;
	private LinearLayout llDian;
	private Handler handler;
	private MyCount myCount;
	private boolean isAutoPlay = true;
	
	// 任务，获取精选商品
	String categoryitemList;

	/**
	 * setView and both adapters are set up before the task starts, because onPostExecute writes
	 * into those views and lists.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_main, null);
		
		scrollView = (ScrollView) v.findViewById(R.id.scrollView1);

		// ////////////////////////////////////精选商品的控件
		setView(v);
		// ///////////////////////////////////设置适配器
		lvMainTemai = (ListView) v.findViewById(R.id.lv_main_temai);
		data = new ArrayList<Temai>();
		adapter = new TemaiAdapter(getActivity(), data);
		lvMainTemai.setAdapter(adapter);

		gvMainGengxin = (ScrollDisabledGridView) v	.findViewById(R.id.gv_main_gengxin);
		gxData = new ArrayList<Gengxin>();
		gxAdapter = new GengxinAdapter(gvMainGengxin, gxData, getActivity());
		gvMainGengxin.setAdapter(gxAdapter);

		// ---------------------------开始网络获取
		new InnerTemaiTask().execute();

		// -------------------------图片滚动
		vpPic = (ViewPager) v.findViewById(R.id.viewPager_page);
		llDian = (LinearLayout) v.findViewById(R.id.pageIndicatorLayout);
		// 1.设置适配器
		// 2.小点的个数是可变的，通过数组来实现
		imageViews = new ImageView[5];
		// All five pages get the same background drawable until something else changes them.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = new ImageView(getActivity());
			imageViews[i].setBackgroundResource(R.drawable.mauto2);
		}
		// The adapter reports Integer.MAX_VALUE pages, so the pager can keep moving in either
		// direction.
		vpPic.setAdapter(new MyAdapter());
		// 从中间位置开始，以便左右循环滑动
		setItem = imageViews.length * 100;
		// setItem is 5 * 100 = 500 here, and 500 % 5 = 0, so the first image shows with 500 pages
		// available to the left.
		vpPic.setCurrentItem(setItem);

		// 添加小圆点，表示当前是第一页
		setBannerIndicator();
		// The countdown ends after 4000 ms; onTick does nothing, so only the total length matters.
		myCount = new MyCount(4000, 1000);
		myCount.start();
		vpPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Kept in setItem so handler advances from the page actually shown. Example: page
				// 503 gives position 3, so dot 3 is disabled and the others enabled.
				setItem = arg0;
				// 由于图片下表是根据position设置的，所以要通过位置转换出来
				int position = setItem % imageViews.length;
				// 小点的切换
				for (int i = 0; i < imageViews.length; i++) {
					if (position == i) {
						llDian.getChildAt(i).setEnabled(false);
					} else {
						llDian.getChildAt(i).setEnabled(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				// Idle is reached after a swipe and after the handler's own page change; cancel
				// before start keeps only one countdown running, so the next advance is always 4 s
				// after the pager settles.
				case ViewPager.SCROLL_STATE_IDLE:
					// 当手动滑动的时候，取消自动播放
					isAutoPlay = false;
					myCount.cancel();
					myCount.start();
					break;
				}

			}
		});

		// 实现思路：当用户操作以后，就锁住当前的界面，不让他自动跳转，待一段时间以后，再跳转到下一个
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 让viewpager向前滑动
					vpPic.setCurrentItem(setItem + 1);
					// Restarting here schedules the next automatic advance four seconds after this
					// one.
					myCount.cancel();
					myCount.start();
					break;
				}
			};
		};
		
		// -------------------------搜索框
		rlSearch = (RelativeLayout) v.findViewById(R.id.ll_main_title_shousuo);
		rlSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), SearchActivity.class);
				startActivity(it);
			}
		});
		
		// --------------------------二维码扫描
		ibScanCode = (ImageButton) v.findViewById(R.id.ib_main_title_caidan);
		ibScanCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), CaptureActivity.class);
				startActivity(it);
			}
		});

		// --------------------------- 点击水果分类
		vShuiguo = v.findViewById(R.id.ll_main_feilei_shuiguo);
		// Every category tile opens the same list activity and differs only in the title and
		// categoryId extras it passes.
		vShuiguo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "水果");   //显示在title上
				it.putExtra("categoryId", "6745");
				startActivity(it);
			}
		});

		// //////////////////////////点击饮料分类
		vYinliao = v.findViewById(R.id.ll_main_feilei_yinliao);
		vYinliao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "饮料");
				it.putExtra("categoryId", "4496");
				startActivity(it);
			}
		});

		// ----------------------点击日用品分类
		vRirongping = v.findViewById(R.id.ll_main_feilei_rirongpin);
		vRirongping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "日用品");
				it.putExtra("categoryId", "2797");
				startActivity(it);
			}
		});

		// --------------------------点击零食分类
		vLingshi = v.findViewById(R.id.ll_main_feilei_lingshi);
		vLingshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "零食");
				it.putExtra("categoryId", "8355");
				startActivity(it);
			}
		});

		// --------------------------点击新品分类
		vXinping = v.findViewById(R.id.ll_main_feilei_xinpin);
		vXinping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "新品");
				it.putExtra("categoryId", "1");
				startActivity(it);
			}
		});

		// -----------------------------点击活动分类
		vHuodong = v.findViewById(R.id.ll_main_feilei_huodong);
		vHuodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "促销");
				it.putExtra("categoryId", "4");
				startActivity(it);
			}
		});

		// ------------------------------点击热卖分类
		vRemai = v.findViewById(R.id.ll_main_feilei_remai);
		vRemai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "热卖");
				it.putExtra("categoryId", "3");
				startActivity(it);
			}
		});

		// -----------------------点击秒杀分类
		vMiaosha = v.findViewById(R.id.ll_main_feilei_miaosha);
		vMiaosha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShuiguoMainActivity.class);
				it.putExtra("title", "秒杀"); 
				it.putExtra("categoryId", "0402");
				startActivity(it);
			}
		});

		// -------------------------每日精选，点击进入详情
		vJingxuanSc = v.findViewById(R.id.ll_main_jingxuan1);
		vJingxuanSc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),	ShangpingXiangqingMainActivity.class);
				// Entry 0 is the item whose picture onPostExecute loads into ivShuiguoPic.
				it.putExtra("itemid", jxData.get(0).getItemId());
				startActivity(it);
			}
		});
		vJingxuanSg = v.findViewById(R.id.ll_main_jingxuan2);
		vJingxuanSg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ShangpingXiangqingMainActivity.class);
				// Entry 1 matches the picture loaded into ivShucaiPic.
				it.putExtra("itemid", jxData.get(1).getItemId());
				
				startActivity(it);
			}
		});

		// /////////////////////////点击listview，进入其他活动
		// ---------------------------下方的推荐
		lvMainTemai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes data, the same list TemaiAdapter displays.
				Intent it = new Intent(getActivity(),
						ShangpingXiangqingMainActivity.class);
				// ------------通过获取参数传递id-----------------------//
				it.putExtra("itemid", data.get(position).getItemId());
				startActivity(it);

			}
		});

		// gridview-----------------------
		gvGengxin = (ScrollDisabledGridView) v.findViewById(R.id.gv_main_gengxin);
		// Same view id as gvMainGengxin, so positions follow gxData, which holds the contents of
		// gengxin after onPostExecute.
		gvGengxin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(),
						ShangpingXiangqingMainActivity.class);
				// ------------通过获取参数传递id-----------------------//
				it.putExtra("itemid", gengxin.get(position).getItemId());
				startActivity(it);

			}
		});

		return v;
	}

	/**
	 * Shared by the page listener, which records the shown page, and by handler, which advances
	 * from it.
	 */
	int setItem = 0;

	@Override
	public void onDestroyView() {
		// 视图没有了，轮播的计时器也要停
		myCount.cancel();
		// Drops an advance message that is already queued, so setCurrentItem is not called on a
		// pager whose view is gone.
		handler.removeMessages(0);
		super.onDestroyView();
	}

	/**
	 * Caches the featured pictures and the two sections that onPostExecute fills or makes visible
	 * later.
	 */
	private void setView(View v) {
		ivShucaiPic = (ImageView) v.findViewById(R.id.iv_main_jingxuan2_pictrue);
		ivShuiguoPic = (ImageView) v.findViewById(R.id.iv_main_jingxuan1_pictrue);
		
		llJingxuan = (LinearLayout) v.findViewById(R.id.ll_main_jingxuan);
		llDayNew = (LinearLayout) v.findViewById(R.id.linearLayout_day_up_new);
	}

	// 设置小点
	private void setBannerIndicator() {
		// Each dot is 15 by 15 pixels with a 10-pixel gap; one params object is shared by all the
		// dots.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.rightMargin = 10;
		for (int i = 0; i < imageViews.length; i++) {
			// 添加底部的指示器
			View v = new View(getActivity());
			v.setBackground(getResources().getDrawable(R.drawable.selector_car_detail_indicator));
			v.setLayoutParams(params);
			llDian.addView(v);
		}
		// A disabled dot marks the current page, the same convention onPageSelected uses.
		llDian.getChildAt(0).setEnabled(false);
		// Draws the dot row above the pager when the two overlap.
		llDian.bringToFront();
	}

	// 倒计时
	public class MyCount extends CountDownTimer {

		/**
		 * 参数解释 第一个参数 millisInFuture 表示从调用start()方法倒计时到结束的时间总量，此处是 4秒 第二个参数
		 * countDownInterval 表示每次调用 onTick()方法间隔的时间，此处是1秒，也就是1秒调用一次onTick()
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// millisUntilFinished减少到0时，会调用onFinish()方法。
		@Override
		public void onFinish() {
			// The timer's only effect is to post message 0, which handler turns into one page
			// advance.
			isAutoPlay = true;
			if (isAutoPlay) {
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	// ---------------------------------------------------
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Effectively endless paging; instantiateItem maps any position back onto the five
			// images.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Left empty because the pages are shared views; instantiateItem detaches and reattaches
		 * them instead.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Example: position 502 maps to image 2. removeView first detaches that image from
			// this container, and the view is added only if it then has no parent, since a view
			// can have just one parent.
			int currentItem = position % imageViews.length;
			ImageView iv = imageViews[currentItem];
			try {
				((ViewGroup) container).removeView(imageViews[position	% imageViews.length]);
				// 如果View已经有了父布局，则需要从父布局中移除View
				if (iv.getParent() == null) {
					// 给container添加点东西
					((ViewGroup) container).addView(iv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning the view itself satisfies the identity check in isViewFromObject.
			return iv;
		}
	}

	// 任务******************************************************
	private class InnerTemaiTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Parsed recommendation list, kept on the task for onPostExecute to copy into data.
		 */
		List<Temai> temai;
		// 任务建立时取得，离开页面后getActivity()为null
		private final Context context = getActivity();

		@Override
		protected Void doInBackground(Void... params) {
			
			// 开始连接服务器
			String path = "http://shop.example:8080/app/itemApp_choice";
			HttpClient mHttpClient = null;
			HttpGet mHttpGet = null;
			try {
				// 精选商品的URL
				mHttpGet = new HttpGet(path);
				mHttpClient = new DefaultHttpClient();
				HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
				// Any other status leaves categoryitemList unchanged, so the parsing below is
				// skipped.
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
					categoryitemList = EntityUtils.toString(mHttpResponse.getEntity());
				}
				// Releases the connection once the body has been read.
				mHttpGet.abort();
			} catch (ClientProtocolException e) {
				mHttpGet.abort();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clears stale pooled connections of this client after each attempt.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			if (categoryitemList!=null) {
				// Parsing runs here on the worker thread, not on the main thread.
				temai = new TemaiDao().getTemai(categoryitemList); // 不是精选
			}
			if (categoryitemList!=null) { // 获取更新列表和精选商品的列表
				// Assigns the fragment's fields directly; onPostExecute and the grid listener read
				// them later.
				gengxin = new GengxinDao().getGengxin(context, categoryitemList);
				// 精选的数据
				jxData = new TemaiDao().getJingxuan(categoryitemList);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 向精选的商品list中 第一个取得图片与文字
			if (jxData!=null) {
				// 显示精选的水果图片
				if (!jxData.get(0).getPic().isEmpty()) {
					// Prefixes the relative picture path with the server address; BitmapUtils then
					// loads the image into the view.
					String uri = "http://shop.example:8080/" + jxData.get(0).getPic();
					BitmapUtils util = new BitmapUtils(context);
					util.display(ivShuiguoPic, uri);
				}
				// 显示精选的第二个商品 图片
				if (!jxData.get(1).getPic().isEmpty()) {
					String url = "http://shop.example:8080/" + jxData.get(1).getPic();
					BitmapUtils util = new BitmapUtils(context);
					util.display(ivShucaiPic, url);
				}
				
				// 有名字时显示精选和每日更新
				if (!jxData.get(1).getName().isEmpty()) {
					llJingxuan.setVisibility(View.VISIBLE);
					llDayNew.setVisibility(View.VISIBLE);
				}
				
				// 下方的精选推荐，填充数据 自动刷新数据
				data.clear();
				data.addAll(temai);
				adapter.notifyDataSetChanged();

				// 更新列表的数据
				gxData.clear();
				gxData.addAll(gengxin);
				gxAdapter.notifyDataSetChanged();
				
				// Returns to the top, because filling the lists inside the ScrollView can move its
				// scroll position.
				scrollView.smoothScrollTo(0, 0);
			}
		}
	}
	
}
