/*
 * Opens the article screen for a tapped news row. The list position is shifted by 2 to index
 * newsList; for example, position 2 opens newsList[0], and positions below 2 or past the end are
 * ignored. The intent carries the id as text, the title, the fragment's category id as type, and
 * the phone, start and end times.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NewsDetailClickListener implements AdapterView.OnItemClickListener {

    final HealthEventsFragment owner;

    NewsDetailClickListener(HealthEventsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
        int position = listPosition - 2;
        if(position >= 0 && position < owner.newsList.size()){
            Intent intent = new Intent(owner.context, NewsContentActivity.class);
            HealthEventsFragment.NewsItem info = owner.newsList.get(position);
            intent.putExtra("id", String.valueOf(info.getId()));
            intent.putExtra("title", info.getTitle());
            intent.putExtra("type", owner.adTypeId);
            intent.putExtra("phonenumber", info.getPhone());
            intent.putExtra("starttime", info.getStartTime());
            intent.putExtra("endtime", info.getEndTime());
            owner.startActivity(intent);
        }
    }
}
