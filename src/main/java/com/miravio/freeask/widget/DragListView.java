/*
 * Pull-down refresh and footer load-more on one ListView. The first header is hidden by a negative
 * top padding equal to its height. Once the list is at its top, onTouchEvent lowers that padding
 * by half the finger travel and moves the state from pull to release to refreshing, calling
 * onRefresh only when released past the header height. The footer calls onLoadMore from a tap or
 * from coming to rest at the bottom, at most once until onLoadMoreComplete clears loading. A
 * listener must be set before either can fire.
 */
package com.miravio.freeask.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 固定有两个表头行：下拉刷新头，和一个空的容器（点击行的位置要减2）。
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnRefreshLoadingMoreListener listener;

	private LinearLayout headView;
	private TextView tipsText;
	private TextView timeText;
	private int headHeight;
	private int state = STATE_DONE;
	private float startY;
	private boolean recording;

	private TextView footView;
	private boolean loading;
	private boolean noMore;

	public DragListView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	protected DragListView(Context context, AttributeSet attrs, boolean withHandlerView) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 50 dp in pixels; at density 2.0 this is 100 px.
		headHeight = (int) (50 * density);

		LinearLayout headContent = new LinearLayout(context);
		headContent.setOrientation(LinearLayout.VERTICAL);
		headContent.setGravity(Gravity.CENTER);
		tipsText = new TextView(context);
		tipsText.setText("下拉刷新");
		timeText = new TextView(context);
		timeText.setTextSize(12);
		headContent.addView(tipsText);
		headContent.addView(timeText);
		headView = new LinearLayout(context);
		headView.addView(headContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
		// A top padding of minus the height pushes the whole header above the list's top edge.
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		if (withHandlerView) {
			// Added only when withHandlerView is true; XListView passes false and so has one
			// header fewer.
			addHeaderView(new LinearLayout(context), null, false);
		}

		footView = new TextView(context);
		footView.setText("加载更多");
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(0, headHeight / 4, 0, headHeight / 4);
		footView.setOnClickListener(this);
		// 第一次加载完成后才显示
		footView.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		// The list is its own scroll listener; setting another one replaces it and stops load-more
		// on reaching the bottom.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	public View getFootView() {
		return footView;
	}

	public void setLastRefreshTime(String time) {
		timeText.setText("最后更新: " + time);
	}

	public void onRefreshComplete() {
		setState(STATE_DONE);
	}

	public void onLoadMoreComplete(boolean noMore) {
		loading = false;
		this.noMore = noMore;
		footView.setText(noMore ? "没有更多了" : "加载更多");
	}

	/**
	 * Only DONE and REFRESHING set the header padding; PULL and RELEASE keep the padding
	 * onTouchEvent just set.
	 */
	private void setState(int newState) {
		state = newState;
		switch (state) {
		case STATE_DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			tipsText.setText("下拉刷新");
			break;
		case STATE_PULL:
			tipsText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			tipsText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsText.setText("正在刷新...");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored while refreshing, until onRefreshComplete returns the state to
			// DONE.
			if (state == STATE_REFRESHING) {
				break;
			}
			if (!recording) {
				// 列表在顶部时开始记录下拉距离
				if (getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				break;
			}
			// Half the travel from the baseline counts. With headHeight 100, a 240 px drag gives
			// 120, padding 20 and RELEASE; a 160 px drag gives 80, padding -20 and PULL.
			int distance = (int) (ev.getY() - startY) / 2;
			if (distance > 0) {
				headView.setPadding(0, distance - headHeight, 0, 0);
				setState(distance > headHeight ? STATE_RELEASE : STATE_PULL);
			} else if (state != STATE_DONE) {
				// Dragging back above the baseline re-hides the header.
				setState(STATE_DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				listener.onRefresh();
			} else if (state == STATE_PULL) {
				setState(STATE_DONE);
			}
			break;
		}
		// The event is always passed on, so the list still scrolls under the finger.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载更多（下拉刷新松手时不算）
		if (scrollState == SCROLL_STATE_IDLE && state != STATE_REFRESHING && getLastVisiblePosition() == getCount() - 1
				&& getFooterViewsCount() > 0 && footView.getVisibility() == View.VISIBLE) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	private void loadMore() {
		// Blocks a second call while one load is running, since both a tap and a scroll can
		// trigger it.
		if (loading || noMore) {
			return;
		}
		loading = true;
		footView.setText("正在加载...");
		listener.onLoadMore();
	}
}
