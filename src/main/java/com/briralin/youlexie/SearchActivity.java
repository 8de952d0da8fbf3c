/*
 * Shows goods found by a keyword search in a pull-to-refresh grid, and opens a detail screen when
 * an item is tapped. Tapping the search text view, or pulling down, requests page 1 with the
 * down-refresh flag. Pulling up increments the shared page field and requests the next page with
 * the up-refresh flag. HttpRequestUtils hands each response to the handler, which parses it with
 * XinpingDao into mData, shows or hides the no-goods layout, and ends the refresh and progress
 * indicators. The keyword field is set only by the search tap, so a pull before any search sends a
 * null keyword.
 */
package com.briralin.youlexie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.Utils.Util;
import com.briralin.youlexie.adapter.XinpingAdapter;
import com.briralin.youlexie.base.BaseActivity;
import com.briralin.youlexie.dal.XinpingDao;
import com.briralin.youlexie.entity.Xinping;
import com.briralin.youlexie.http.HttpRequestUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener  {

	private ImageButton ibBack;
	private RelativeLayout rlNoGoodsStatus;
	private ImageView ibCart;
	private PullToRefreshGridView gvGoods;
	private XinpingAdapter mAdapter;
	private List<Xinping> mData;
	private EditText etSearch;
	private TextView tvSearch;
	/**
	 * Receives search responses. PULL_DOWN_TO_REFRESH_FLAG replaces the list with the first page, and PULL_UP_TO_REFRESH_FLAG
	 * merges a further page into it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case Constant.PULL_DOWN_TO_REFRESH_FLAG:
					try {
					// Only response text containing "itemList" is parsed; any other reply leaves
					// mData unchanged, but the UI updates below still run.
					if(msg.obj.toString().contains("itemList")){
						mData.clear();
						// Clearing and refilling the same list object keeps the adapter, which was
						// built around this instance, seeing the new items.
						mData.addAll(new XinpingDao().getXinping(msg.obj.toString()));
					}
				} catch (Exception e) {
					Util.handleException(e);
				}
				break;
				case Constant.PULL_UP_TO_REFRESH_FLAG:
					try {
					if(msg.obj.toString().contains("itemList")){
						// The two-argument getXinping receives the current list, and its return
						// value becomes mData.
						mData =  new XinpingDao().getXinping(msg.obj.toString(),mData);
					}
				} catch (Exception e) {
					Util.handleException(e);
				}
				break;
			}
			
			// The empty-state layout appears whenever the list ends up with no items, including
			// when parsing throws after the clear above.
			if(mData.size()==0){
				rlNoGoodsStatus.setVisibility(View.VISIBLE);
			}else{
				rlNoGoodsStatus.setVisibility(View.GONE);
			}
			
			mAdapter.notifyDataSetChanged();
			// This runs for every message, so the pull spinner and the progress shown by a search
			// tap are dismissed even when parsing failed or the reply had no items.
			gvGoods.onRefreshComplete();
			dismissLoadProgress();
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		initViews();
		setListener();
	}

	private void initViews() {
		ibBack = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		rlNoGoodsStatus = (RelativeLayout) findViewById(R.id.rl_guowuche_zhuangtai);
		etSearch = (EditText) findViewById(R.id.tv_main_title_shousuo);
		tvSearch = (TextView) findViewById(R.id.textView_cancel);
		gvGoods = (PullToRefreshGridView) findViewById(R.id.gv_shouye_remai);
		// The adapter receives this list instance; the down-refresh branch of the handler changes
		// it in place.
		mData = new ArrayList<Xinping>();
		mAdapter = new XinpingAdapter(mData,this);
		gvGoods.setAdapter(mAdapter);
	}

	private void setListener() {
		ibBack.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		gvGoods.setOnItemClickListener(this);
		gvGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
	        /**
	         * 当下拉刷新时调用
	         */
	        @Override
	        public void onPullDownToRefresh(
	                PullToRefreshBase<GridView> refreshView) {
	        	// Pulling down restarts from page 1 and uses PULL_DOWN_TO_REFRESH_FLAG, so the result replaces the
	        	// list.
	        	page = 1;
	        	HttpRequestUtils.itemApp_searchItemByKeyword(keyword, page+"", "0","1", handler, Constant.PULL_DOWN_TO_REFRESH_FLAG, ctx);
	        	
	        }
	 
	        /**
	         * 当上拉加载时调用
	         */
	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	        	// The page number advances before the request, and PULL_UP_TO_REFRESH_FLAG makes the handler
	        	// add to the list.
	        	page++;
	        	HttpRequestUtils.itemApp_searchItemByKeyword(keyword, page+"","0","1", handler, Constant.PULL_UP_TO_REFRESH_FLAG, ctx);
	        }
	    });   	
	}
	/**
	 * Set only by the search tap and reused by both pull directions, so paging continues the last
	 * submitted search.
	 */
	String keyword;
	/**
	 * One-based page number shared by the search tap and both pull handlers; a new search or a
	 * pull-down resets it to 1, and each pull-up adds one, for example 1 to 2 to 3.
	 */
	private int page = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_dingdan_qubu_fanhui:
			finish();
			break;
		case R.id.textView_cancel:
			// The progress shown here is dismissed by the handler when the reply arrives.
			showLoadProgress();
			page = 1;
			keyword = etSearch.getText().toString();
			// Page "1" with the down-refresh flag makes the handler replace the current results
			// rather than append to them.
			HttpRequestUtils.itemApp_searchItemByKeyword(keyword, page+"", "0","1", handler, Constant.PULL_DOWN_TO_REFRESH_FLAG, ctx);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mData directly, so the third cell (position 2) opens the item at index
		// 2.
		Xinping xin = mData.get(position);
		Intent intent = new Intent(ctx, ShangpingXiangqingMainActivity.class);
		// The detail screen reads the item id from the "itemid" extra.
		intent.putExtra("itemid", xin.getItemId() );
		startActivity(intent);
	}
}
