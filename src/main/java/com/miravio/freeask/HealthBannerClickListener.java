/*
 * Handles a tap on one banner page. The banner at the stored position is fetched from the
 * fragment's list at click time. It then opens either in NewsContentActivity by id and title or,
 * when it carries a link, through an ACTION_VIEW intent on that URL.
 */
package com.miravio.freeask;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HealthBannerClickListener implements View.OnClickListener {
    private final int position;
    final HealthInfoFragment.BannerPagerAdapter owner;

    HealthBannerClickListener(HealthInfoFragment.BannerPagerAdapter adapter, int pos) {
        this.owner = adapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        HealthInfoFragment.BannerItem info = owner.fragment.banners.get(position);
        // A link that is null, empty or the literal text "null" counts as no link.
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
