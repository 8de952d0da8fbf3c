/*
 * Home screen with a special-offer list, an updates grid and a set of category shortcuts.
 * InnerTemaiTask makes one GET whose JSON reply is parsed twice, by TemaiDao and by GengxinDao, so
 * both sections fill from the same response in one step. The fruit shortcut passes a title and a
 * categoryId. The other shortcuts are wired through open and start their screens with no extras.
 */
package com.briralin.youlexie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterViewFlipper;

import com.briralin.youlexie.R;
import com.briralin.youlexie.adapter.AutoAdapter;
import com.briralin.youlexie.adapter.GengxinAdapter;
import com.briralin.youlexie.adapter.TemaiAdapter;
import com.briralin.youlexie.dal.GengxinDao;
import com.briralin.youlexie.dal.TemaiDao;
import com.briralin.youlexie.entity.Gengxin;
import com.briralin.youlexie.entity.Temai;
import com.briralin.youlexie.view.ScrollDisabledGridView;
import com.briralin.youlexie.view.ScrollDisabledListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {
	private ScrollDisabledListView lvMainTemai;//特卖listview
	private ScrollDisabledGridView gvMainGengxin;//更新gridview
	private AdapterViewFlipper flipper;
	private TemaiAdapter adapter;//特卖适配器
	private GengxinAdapter gxAdapter;//更新适配器
	private AutoAdapter autoAdapter;//广告适配器
	/**
	 * Refilled in place by InnerTemaiTask, because gxAdapter keeps this instance.
	 */
	private List<Gengxin> gxData;//更新数据源
	/**
	 * The list that adapter shows; it is cleared and refilled, never reassigned.
	 */
	private List<Temai> data;//特卖数据源
	private int[] autoData = {R.drawable.mauto2};//轮播图片源
	private View vShuiguo;//分类按钮
	private View vYinliao;
	private View vRirongpin;
	private View vLingshi;
	private View vXinping;
	private View vHuodong;
	private View vRemai;
	private View vMiaosha;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		lvMainTemai = (ScrollDisabledListView)findViewById(R.id.lv_main_temai);
		data = new ArrayList<Temai>();
		adapter = new TemaiAdapter(this,data);
		lvMainTemai.setAdapter(adapter);

		gvMainGengxin = (ScrollDisabledGridView)findViewById(R.id.gv_main_gengxin);
		gxData = new ArrayList<Gengxin>();
		// The grid itself is passed to GengxinAdapter as well as the list and the context.
		gxAdapter = new GengxinAdapter(gvMainGengxin,gxData,this);
		gvMainGengxin.setAdapter(gxAdapter);
		// The task starts only after both adapters exist, because onPostExecute notifies both.
		new InnerTemaiTask().execute();

		//按钮点击事件
		vShuiguo = findViewById(R.id.ll_main_feilei_shuiguo);
		vShuiguo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,ShuiguoMainActivity.class);
				// The target screen receives a title and a category id as string extras.
				intent.putExtra("title", "水果");
				intent.putExtra("categoryId", "6745");
				startActivity(intent);
			}
		});
		vYinliao = findViewById(R.id.ll_main_feilei_yinliao);
		open(vYinliao, YinliaoMainActivity.class);
		vRirongpin  = findViewById(R.id.ll_main_feilei_rirongpin);
		open(vRirongpin, RirongpinMainActivity.class);
		vLingshi = findViewById(R.id.ll_main_feilei_lingshi);
		open(vLingshi, LingshiMainActivity.class);
		vXinping = findViewById(R.id.ll_main_feilei_xinpin);
		open(vXinping, XinpingMainActivity.class);
        vHuodong = findViewById(R.id.ll_main_feilei_huodong);
		open(vHuodong, HuodongMainActivity.class);
		vRemai = findViewById(R.id.ll_main_feilei_remai);
		open(vRemai, RemaiMainActivity.class);
		vMiaosha = findViewById(R.id.ll_main_feilei_miaosha);
		open(vMiaosha, MiaoshaMainActivity.class);
	}

	/**
	 * screen is final so that the anonymous listener can capture it. Each click builds a fresh
	 * Intent that carries no extras.
	 */
	private void open(View shortcut, final Class<?> screen) {
		shortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainActivity.this is needed because a bare this here would be the listener.
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private class InnerGengxinTask extends AsyncTask<Void, Void, Void> {
		List<Gengxin> gengxin;

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			gxData.clear();
			gxData.addAll(gengxin);
			gxAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 特卖,更新数据
	 */
	private class InnerTemaiTask extends AsyncTask<Void, Void, Void> {
		List<Temai> temai;
		List<Gengxin> gengxin;

		@Override
		protected Void doInBackground(Void... params) {
			//与首页相同：一次请求得到特卖和更新
			String json = null;
			HttpClient client = null;
			HttpGet get = null;
			try {
				// One request feeds both sections, so both stay in step with the same server
				// reply.
				get = new HttpGet("http://shop.example:8080/app/itemApp_choice");
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				// json stays null unless the status is 200 and the body is read.
				if (response.getStatusLine().getStatusCode() == 200) {
					json = EntityUtils.toString(response.getEntity());
				}
				get.abort();
			} catch (ClientProtocolException e) {
				get.abort();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().closeExpiredConnections();
			// When nothing was read, temai and gengxin stay null, and onPostExecute checks for
			// that.
			if (json != null) {
				temai = new TemaiDao().getTemai(json);
				// GengxinDao also receives the activity as a context, along with the same json
				// string.
				gengxin = new GengxinDao().getGengxin(MainActivity.this, json);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 尚无数据时不刷新
			if (temai == null || gengxin == null) {
				// Returning early leaves whatever the two lists already held on screen.
				return;
			}
			Log.d("briralin",gengxin.toString());
			//显示数据特卖
			data.clear();
			data.addAll(temai);
			adapter.notifyDataSetChanged();
			//显示更新数据
			gxData.clear();
			// The updates grid is refreshed the same way, from the same reply.
			gxData.addAll(gengxin);
			gxAdapter.notifyDataSetChanged();
		}
	}

}
