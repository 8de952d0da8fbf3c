/*
 * Hosts a ViewPager that swipes between three fragment pages. InnerPagerAdapter builds each page
 * by position when the pager asks for it, and getCount fixes the page count at three.
 */
package com.briralin.youlexie.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.briralin.youlexie.R;
import com.briralin.youlexie.fragment.WhatNewsFragment01;
import com.briralin.youlexie.fragment.WhatNewsFragment02;
import com.briralin.youlexie.fragment.WhatNewsFragment03;

/**
 * 三个页面的滑动展示
 * 
 *
 */
public class WhatNewsMainActivity extends FragmentActivity {

    private ViewPager vpPager;
	private FragmentPagerAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_what_news_main);
		
		vpPager = (ViewPager)findViewById(R.id.vp_pager);
		adapter = new InnerPagerAdapter(getSupportFragmentManager());
		
		vpPager.setAdapter(adapter);
	}

	private class InnerPagerAdapter extends FragmentPagerAdapter{

		public InnerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment = null;
			// The pager asks only for positions 0 to getCount()-1, so these three cases cover
			// every page. Any other position would return null.
			switch (position) {
			case 0:
				fragment = new WhatNewsFragment01();
				break;
			case 1:
				fragment = new WhatNewsFragment02();
				break;
			case 2:
				fragment = new WhatNewsFragment03();
				break;
			}
			
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem. Raising this without adding a case makes getItem
			// return null for the new position.
			return 3;
		}
		
	}

	
}
