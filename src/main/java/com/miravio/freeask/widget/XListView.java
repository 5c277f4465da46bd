/*
 * Exposes DragListView under another set of method names and is built without the empty second
 * header. Its footer stays hidden until setPullLoadEnable(true), and stopLoadMore always clears
 * the no-more flag, so loading can resume.
 */
package com.miravio.freeask.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新、加载更多的ListView，只有一个自己的表头行（下拉刷新头）；做法同DragListView
 */
public class XListView extends DragListView {

	public interface IXListViewListener extends OnRefreshLoadingMoreListener {
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}

	public void setPullLoadEnable(boolean enable) {
		getFootView().setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		setOnRefreshListener(listener);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete(false);
	}

	public void setRefreshTime(String time) {
		setLastRefreshTime(time);
	}
}
