/*
 * Opens NewsContentActivity for a tapped row of the collection list, passing that row's article
 * id, title and category id as extras.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the article behind a tapped collection.
 */
class MyCollectItemClickListener implements AdapterView.OnItemClickListener {
    final MyCollectActivity activity;

    MyCollectItemClickListener(MyCollectActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent;
        // The list's first two positions are not items, so position 2 maps to items.get(0). Taps
        // on those first rows, or on any position past the last item, return here without opening
        // anything.
        int index = position - 2;
        if (index < 0 || index >= activity.items.size())
            return;
        intent = new Intent(activity, NewsContentActivity.class);
        MyCollectActivity.CollectItem item = activity.items.get(index);
        // "ids" is the article, "id" the collection record.
        intent.putExtra("id", item.getNewsId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("type", item.getCateId());
        activity.startActivity(intent);
    }
}
