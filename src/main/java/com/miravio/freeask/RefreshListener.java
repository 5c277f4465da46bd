/*
 * Bridges XListView's refresh and load-more callbacks to a new LoadNewsTask, started with first
 * int argument 1 for refresh and 2 for load more, and false as the last argument in both cases.
 */
package com.miravio.freeask;

import com.miravio.freeask.widget.XListView;

class RefreshListener implements XListView.IXListViewListener {
	final HealthInfoFragment fragment;

	RefreshListener(HealthInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// 刷新操作
		fragment.new LoadNewsTask(fragment.getActivity(), 1, false).execute();
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		fragment.new LoadNewsTask(fragment.getActivity(), 2, false).execute();
	}
}
