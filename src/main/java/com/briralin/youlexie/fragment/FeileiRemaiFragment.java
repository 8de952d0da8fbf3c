/*
 * Shows a two-level category tree next to a paged product list for the selected category. On
 * creation a task fetches the category data and parses it three ways: group names, each group's
 * child names, and category records with ids. Its onPostExecute builds the tree, selects the first
 * child and loads products for a fixed category. Each product load, whether from that start or
 * from a child click, ends as message 1 to handler. The handler parses json into a new list and
 * adapter and installs a refresh listener bound to that category id. Pull-down and pull-up then
 * run LoadDataTask with the shared page counter, replacing or appending rows, and tapping a
 * product opens its detail screen.
 */
package com.briralin.youlexie.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.adapter.FeileiListAdapter;
import com.briralin.youlexie.dal.FeileiListDao;
import com.briralin.youlexie.dal.FeileiShangpinDao;
import com.briralin.youlexie.entity.FeileiList;
import com.briralin.youlexie.entity.FeileiShangpin;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FeileiRemaiFragment extends Fragment implements ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {

	ImageButton btnJia;
	ImageButton btnJian;
	/**
	 * 二级列表
	 */
	private ExpandableListView exListView;
	private MyExpandableListAdapter mAdapter;
	/**
	 * 类别列表
	 */
	private PullToRefreshListView lvFeilei;
	private List<FeileiList> data;
	private FeileiListAdapter adapter;
	private String json;
	private List<String> shangpin;
	/**
	 * Maps each group name to its child names; onChildClick looks a group up through
	 * shangpins.get(groupPosition).
	 */
	private Map<String,List<String>> childCategories;
	/**
	 * Category records; onChildClick finds the clicked child's id by matching its name against
	 * getCategory.
	 */
	private List<FeileiShangpin> feilei;
	private String categoryitemList;
	/**零存状态页面**/
	RelativeLayout rlZhuangtai;
	Handler handler;
	/**
	 * Page counter shared by every LoadDataTask; message 1 resets it to 1 for a newly loaded
	 * category.
	 */
	private int page;
	/**
	 * Group names in group-position order, set to an empty list here and replaced when the
	 * category task finishes.
	 */
	List<String> shangpins = new ArrayList<String>();
	/**
	 * Page number used for the first request of a category; never changed in this fragment.
	 */
	int firstPage= 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_feilei_remai_fragment, null);
		exListView = (ExpandableListView) view.findViewById(R.id.el_feilei);
		rlZhuangtai = (RelativeLayout) view.findViewById(R.id.rl_guowuche_zhuangtai);
		lvFeilei = (PullToRefreshListView) view.findViewById(R.id.lv_feilei_remai_list);
		lvFeilei.setOnItemClickListener(this);
		exListView.setGroupIndicator(null);
		exListView.setOnChildClickListener(this);
		shangpin = new ArrayList<String>();
		childCategories = null;
		// The task's onPostExecute runs on the UI thread after this method returns, so handler is
		// already assigned when its thread posts.
		new InnerFeileiRemaiTask().execute();
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				/**首次加载数据**/
				case 1:
					// Category id carried in the message bundle; final so the refresh listener
					// below can capture it.
					final String bianhao = msg.getData().getString("bianhao");
					page = 1;
					// A fresh list and adapter are built on each message 1, so switching category
					// starts a new product list.
					data = new FeileiListDao().getFeileiList(json);
					if(data.isEmpty()){
						rlZhuangtai.setVisibility(View.VISIBLE);
					}else{
						rlZhuangtai.setVisibility(View.GONE);	
					}
					adapter = new FeileiListAdapter(getActivity(),data);
					lvFeilei.setAdapter(adapter);
					// Replaced on every message 1, so later refreshes always use the most recently
					// loaded category id.
					lvFeilei.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							page = 1;
							
							new LoadDataTask().execute(bianhao);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Raised before the task reads page in doInBackground; a failed load
							// does not lower it again.
							page++;
							new LoadDataTask().execute(bianhao);
						}
					});
					break;
		
				default:
					break;
				}
			}
		};
		return view;
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// Starts one request for every record whose name equals the clicked child's name; if two
		// records shared that name, two requests would run and the last message handled would win.
		for(int i = 0;i<feilei.size();i++){
			FeileiShangpin	 fei = feilei.get(i);
				String key = shangpins.get(groupPosition);
				if(fei.getCategory().equals(childCategories.get(key).get(childPosition))){
					final String categoryId = fei.getCategoryId();
					final String url = "http://shop-api.example:8080//app/itemApp_itemByCategoryId?categoryId="+categoryId+"&typeId=1&page="+firstPage;
					new Thread(){
						public void run() {
							HttpGet get = null;
							HttpClient client = null;
							try {
								get = new HttpGet(url);
								client  = new DefaultHttpClient();
								HttpResponse response = client.execute(get);
								if (response.getStatusLine().getStatusCode() == 200) {
									json = EntityUtils.toString(response.getEntity());
									Message msg = new Message();
									msg.what = 1;
									Bundle bundle = new Bundle();
									// The id travels with the message so the handler can bind
									// later refreshes to this category.
									bundle.putString("bianhao", categoryId);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
								get.abort();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								get.abort();
							} catch (IOException e) {
								e.printStackTrace();
							}
							client.getConnectionManager().closeExpiredConnections();
						};
					}.start();
				}
		}
        // The child is highlighted right away, before any product response arrives.
        mAdapter.setSelectedItem(groupPosition, childPosition); 
        mAdapter.notifyDataSetChanged();
		return false;
	}
	/**
	 *异步读取服务端二级标题 
	 * 
	 */
	private class InnerFeileiRemaiTask extends AsyncTask<Void, Void, Void>{

	
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient client  = null;
			try {
		       HttpGet mHttpGet = new HttpGet("http://shop-api.example:8080//app/itemApp_category");
			   client  = new DefaultHttpClient();
		       HttpResponse mHttpResponse = client.execute(mHttpGet);
		       if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
		       categoryitemList = EntityUtils.toString(mHttpResponse.getEntity());
		       }
		       mHttpGet.abort();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().closeExpiredConnections();
			// All three views are parsed from the same categoryitemList body.
			shangpins = new FeileiShangpinDao().getShangpinZong(categoryitemList);
			childCategories = new FeileiShangpinDao().getShangpinFen(categoryitemList);
			feilei = new FeileiShangpinDao().getShangpinFenlei(categoryitemList);
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAdapter = new MyExpandableListAdapter(getActivity(),childCategories,shangpins,feilei); 
	        exListView.setAdapter(mAdapter);
	        // Expands the first group and marks its first child selected, which needs at least one
	        // group in the data.
	        exListView.expandGroup(0);
	        mAdapter.setSelectedItem(0, 0);
	        //进入界面就去加载数据
	       new Thread(){
				public void run() {
					// Fixed category id for the first product load; the same id is sent as bianhao
					// so refreshes keep using it.
					String url = "http://shop-api.example:8080//app/itemApp_itemByCategoryId?categoryId=6270&typeId=1&page="+firstPage;
					HttpClient client = null;
					try {
						HttpGet get = new HttpGet(url);
						client  = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						if (response.getStatusLine().getStatusCode() == 200) {
							json = EntityUtils.toString(response.getEntity());
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("bianhao", "6270");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
						get.abort();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					client.getConnectionManager().closeExpiredConnections();
				};
			}.start();	
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same one-row offset as the product adapter positions: position 1 is data index 0.
		FeileiList fei = data.get(position - 1);
		Intent intent = new Intent(getActivity(),ShangpingXiangqingMainActivity.class);
		intent.putExtra("itemid", fei.getItemId());
		startActivity(intent);
	}
	/**
	 * 更多异步加载
	 * 
	 */
	private class LoadDataTask extends AsyncTask<String, Void, Void>{
		private List<FeileiList> datas;
		/**
		 * Body of this task's request; stays null when the status is not 200 or the request
		 * throws.
		 */
		String pageJson;
		@Override
		protected Void doInBackground(String... params) {
			// page is read when the background work starts, after the listener has already reset
			// or raised it.
			String url = "http://shop-api.example:8080//app/itemApp_itemByCategoryId?categoryId="+params[0]+"&typeId=1&page="+page;
			HttpClient client = null;
			try {
				HttpGet get = new HttpGet(url);
				client  = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					pageJson = EntityUtils.toString(response.getEntity());
				}
				get.abort();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().closeExpiredConnections();
			datas =new FeileiListDao().getFeileiList(pageJson);
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Page 1 replaces the list; any later page appends, e.g. page 3 adds its rows after
			// those of pages 1 and 2.
			if(page==1)
				      data.clear();
			      data.addAll(datas);
		    	  if(data.isEmpty()){
		  				rlZhuangtai.setVisibility(View.VISIBLE);
		  			}else{
		  				rlZhuangtai.setVisibility(View.GONE);
		  			}
			adapter.notifyDataSetChanged();
			// Stops the pull-to-refresh indicator once the list has been updated.
			lvFeilei.onRefreshComplete();
		}
			
	}

}
