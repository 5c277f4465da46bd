package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the article behind a tapped collection.
 */
class MyCollectItemClickListener implements AdapterView.OnItemClickListener {
    final MyCollectActivity activity;

    MyCollectItemClickListener(MyCollectActivity mycollectactivity) {
        activity = mycollectactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position,
                            long id) {
        Intent intent;
        // Positions 0 and 1 are taken by rows above the data, so row 2 maps to items[0].
        int i = position - 2;
        if (i < 0 || i >= activity.items.size())
            return;
        intent = new Intent(activity, NewsContentActivity.class);
        MyCollectActivity.CollectItem collectitem = activity.items.get(i);
        // "ids" is the article, "id" the collection record.
        intent.putExtra("id", collectitem.getNewsId());
        intent.putExtra("title", collectitem.getTitle());
        intent.putExtra("type", collectitem.getCateId());
        activity.startActivity(intent);
    }
}
