/*
 * Hosts three order pages in a ViewPager switched by a RadioGroup, plus a row that opens the
 * all-orders screen. Checking a radio button moves the pager to the matching page. The pager's
 * adapter creates the page fragment for a position when it is first needed.
 */
package com.briralin.youlexie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.briralin.youlexie.DingdanQuanbuMainActivity;
import com.briralin.youlexie.R;

public class MainDingdanFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * 待付款待发货待评价
	 */
	private  RadioGroup rgDengdai;
	/**
	 * 待付款待发货待评价的viewpager
	 */
	private  ViewPager  vpDengdaiPager;
	private FragmentPagerAdapter ddAdapter;
	/**
	 * 全部订单
	 */
	private View llQuanbu;
	/**
	 * 判空
	 */
	String userId;
	String tokentext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_dingdan_fragment, null);
	    // Read from the "user" preferences with an empty default.
	    userId = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "");
	    if(userId.isEmpty()){
	    }
		//ViewPager点击切换
		vpDengdaiPager = (ViewPager) view.findViewById(R.id.vp_dingan_pager);
		// The child fragment manager is used because the pages live inside this fragment.
		ddAdapter = new InnerDengdaiFragment(getChildFragmentManager());
		vpDengdaiPager.setAdapter(ddAdapter);
		//单选按钮点击事件
		rgDengdai = (RadioGroup) view.findViewById(R.id.rg_dingdan_dengdai);
		// Only the radio-to-pager direction is wired here; no page-change listener is set, so
		// swiping does not update the buttons.
		rgDengdai.setOnCheckedChangeListener(this);
		//全部订单
		llQuanbu = view.findViewById(R.id.rl_dingdan_wode);
		llQuanbu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),DingdanQuanbuMainActivity.class);
				MainDingdanFragment.this.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Maps the three button ids to pages 0, 1 and 2; any other id leaves the pager where it is.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_dingdan_fukuang:
			vpDengdaiPager.setCurrentItem(0);
			break;
		case R.id.rb_dingdan_fahuo:
			vpDengdaiPager.setCurrentItem(1);
			break;
		case R.id.rb_dingdan_pingjia:
			vpDengdaiPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 待付款待发货待评价页面数据
	 * 
	 *
	 */
		private class InnerDengdaiFragment extends FragmentPagerAdapter{

			public InnerDengdaiFragment(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment  = null;
				switch (position) {
				case 0:
					fragment = new DingdanFkFragment();
					break;
				case 1:
					fragment = new DingdanFhFragment();
					break;
				case 2:
					fragment = new DingdanPjFragment();
					break;

				default:
					break;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				// Must match the number of cases in getItem.
				return 3;
			}
			
			
		}	

}
