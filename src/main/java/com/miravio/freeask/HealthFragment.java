/*
 * Hosts the health-news tab. It inflates a layout that holds a tab RadioGroup and a content
 * container. Once the activity exists, it gives two child fragments, health info and events, to a
 * TabFragmentSwitcher, which swaps them into R.id.healthContent as the radio buttons change.
 */
package com.miravio.freeask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康播报Tab：健康资讯（分类1）和活动（分类3）两个子Tab
 */
public class HealthFragment extends Fragment {

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_health, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 子Fragment放在Activity的FragmentManager里，容器在本Fragment的视图中
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new HealthInfoFragment());
		fragments.add(new HealthEventsFragment());
		// This relies on rootView from onCreateView, which always runs before onActivityCreated.
		// The casted view must be the RadioGroup that drives the switch.
		new TabFragmentSwitcher(getActivity(), fragments, R.id.healthContent, (RadioGroup) rootView.findViewById(R.id.healthTabs));
	}
}
