/*
 * Feeds an ExpandableListView with group titles and, for each group, a list of child titles looked
 * up by that group's title. Rows are plain TextViews built or reused by row. One child can be
 * marked through setSelectedItem, and getChildView checks that mark each time it draws a child.
 */
package com.briralin.youlexie.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.briralin.youlexie.entity.FeileiShangpin;

import java.util.List;
import java.util.Map;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Keyed by group title; every entry of groups needs a key here, because childList returns
	 * whatever the map holds for that title.
	 */
	private Map<String, List<String>> children;
	private List<String> groups;
	/**
	 * With -1 in both fields no child is selected, since no position equals -1.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;

	public MyExpandableListAdapter(Context context, Map<String, List<String>> children,
			List<String> groups, List<FeileiShangpin> feilei) {
		this.context = context;
		this.children = children;
		this.groups = groups;
	}

	/**
	 * Records the pair only; rows change the next time the list redraws them through getChildView.
	 */
	public void setSelectedItem(int group, int child) {
		selectedGroup = group;
		selectedChild = child;
	}

	private List<String> childList(int groupPosition) {
		return children.get(groups.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList(groupPosition).get(childPosition);
	}

	/**
	 * Ids are bare positions and hasStableIds is false, so an id does not follow its entry if the
	 * lists are reordered.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Reuses convertView when it is a TextView; layout params and padding are set only on a new
	 * view, so a reused row keeps the indent it was built with.
	 */
	private TextView row(View convertView, int paddingLeft) {
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setPadding(paddingLeft, 20, 10, 20);
		}
		return tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView tv = row(convertView, 20);
		tv.setText(groups.get(groupPosition));
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, 40);
		tv.setText(childList(groupPosition).get(childPosition));
		// Both positions must match: after setSelectedItem(1, 2), only the third child of the
		// second group is drawn orange on white, and every other child is dark grey on a
		// transparent background.
		boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
		tv.setSelected(selected);
		tv.setTextColor(selected ? Color.rgb(0xFF, 0x66, 0x00) : Color.DKGRAY);
		tv.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
