/*
 * Opens the tapped banner. The item is looked up in the fragment's bannerList at click time, using
 * the position fixed when the page was created. A link that is null, empty or the text "null"
 * opens the in-app article screen with the id, the fixed title and type "1". Any other value is
 * parsed as a URI and opened with ACTION_VIEW.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HomeBannerClickListener implements View.OnClickListener {
    private final int position;
    final HomeFragment.BannerPagerAdapter owner;

    HomeBannerClickListener(HomeFragment.BannerPagerAdapter adapter, int pos) {
        this.owner = adapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.BannerItem info = owner.fragment.bannerList.get(position);
        if (info.getLinkUrl() == null || info.getLinkUrl().length() == 0 || info.getLinkUrl().equals("null")) {
            Intent intent = new Intent(owner.context, NewsContentActivity.class);
            intent.putExtra("id", String.valueOf(info.getId()));
            intent.putExtra("title", info.getTitle());
            intent.putExtra("type", "1");
            owner.fragment.startActivity(intent);
        }else{
            Uri uriLink = Uri.parse(info.getLinkUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uriLink);
            owner.fragment.startActivity(intent);
        }
    }
}
