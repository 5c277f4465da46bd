package com.miravio.freeask;

import android.widget.RadioGroup;

/**
 * Keeps the activity title and the news-badge state in step with the selected bottom tab.
 */
class MainTabChangeListener extends TabFragmentSwitcher.OnTabSelectedListener {
    final MainActivity owner;
    MainTabChangeListener(MainActivity activity){
        owner = activity;
    }
    @Override
    public void onTabSelected(RadioGroup group, int checkedId, int tabIndex) {
        // Only tab 2 marks the personal tab as showing and hides the news icon; every other tab clears the
        // flag.
        if(tabIndex == 2){
            owner.onPersonalTab = true;
            owner.setNewsIconVisible(false);
        }else{
            owner.onPersonalTab = false;
        }
        switch (tabIndex) {
        case 0:
            owner.setTitle("为民问医生");
            break;
        case 1:
            owner.setTitle("健康播报");
            break;
        case 2:
            owner.setTitle("个人中心");
            break;
        // Unknown tab indexes fall back to the first tab's title.
        default:
            owner.setTitle("为民问医生");
            break;
        }
    }
}
