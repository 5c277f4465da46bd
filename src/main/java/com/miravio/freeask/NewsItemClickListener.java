/*
 * Opens NewsContentActivity for a tapped news row, passing the item's id as a string, its title,
 * and the fragment's category id as intent extras.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表中行单击事件
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final HealthInfoFragment fragment;

	NewsItemClickListener(HealthInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表前两行为列表头, 需减去
		if (position - 2 >= 0 && position - 2 < fragment.newsItems.size()) {
			Intent intent = new Intent(fragment.context, NewsContentActivity.class);
			HealthInfoFragment.NewsItem item = fragment.newsItems.get(position - 2);
			intent.putExtra("id", String.valueOf(item.getId()));
			intent.putExtra("title", item.getTitle());
			intent.putExtra("type", fragment.categoryId);
			fragment.startActivity(intent);
		}
	}
}
