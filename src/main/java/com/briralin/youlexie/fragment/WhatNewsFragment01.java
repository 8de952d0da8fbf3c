/*
 * Shows the what_news_fragment01 layout as this fragment's view, inflated against container
 * without attaching, since the fragment manager attaches the returned view itself.
 */
package com.briralin.youlexie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briralin.youlexie.R;

public class WhatNewsFragment01 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.what_news_fragment01, container, false);
	}
}
