/*
 * Switches between tab fragments inside one container in response to RadioGroup checks, matching
 * the checked button's child position to the same index in the fragment list. Only the first
 * fragment is added at construction; the others are added on first selection. Each switch pauses
 * the current fragment, resumes or adds the target, shows it and hides the rest, then updates
 * currentIndex and informs an optional listener. Transitions slide left when moving to a higher
 * index and right otherwise.
 */
package com.miravio.freeask;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tab切换器
 */
public class TabFragmentSwitcher implements RadioGroup.OnCheckedChangeListener
{
    private List<Fragment> fragments;
    private RadioGroup radioGroup;
    /**
     * Index of the visible tab; it starts at 0, matching the fragment added in the constructor.
     */
    private int currentIndex;
    private int containerId;
    private FragmentActivity activity;
    private OnTabSelectedListener listener;

    /** Tab切换事件监听 */
    static class OnTabSelectedListener {
        /**
         * 由选择Tab时触发
         */
        public void onTabSelected(RadioGroup group, int checkedId, int index) {}
    }

    public TabFragmentSwitcher(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup radioGroup)
    {
        this.fragments = fragments;
        this.radioGroup = radioGroup;
        this.activity = activity;
        this.containerId = containerId;

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragments.get(0));
        transaction.commitAllowingStateLoss();

        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 当选择Tab时
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        for(int i = 0; i < radioGroup.getChildCount(); i++)
        {
            if(radioGroup.getChildAt(i).getId() == checkedId)
            {
                Fragment fragment = fragments.get(i);
                // Built before selectTab changes currentIndex, so the animation direction compares
                // the new tab with the old one.
                FragmentTransaction ft = beginAnimatedTransaction(i);

                getCurrentFragment().onPause(); // 暂停当前tab的Fragment

                // An already added fragment only gets onResume; otherwise it is added to the
                // container in this transaction.
                if(fragment.isAdded())
                {
                    fragment.onResume(); // 启动目标tab的onResume
                }
                else
                {
                    ft.add(containerId, fragment);
                }
                selectTab(i);
                ft.commitAllowingStateLoss();

                if (listener != null) {
                    listener.onTabSelected(group, checkedId, i);
                }
            }
        }
    }

    /**
     * 切换tab, 显示目标Fragment并隐藏其他Fragment
     * 
     * @param tab 要切换到tab索引
     */
    private void selectTab(int tab)
    {
        for(int i = 0; i < fragments.size(); i++)
        {
            Fragment fragment = fragments.get(i);
            // Each fragment gets its own transaction, and currentIndex still holds the old tab
            // here, so going from tab 0 to tab 2 makes every one slide left.
            FragmentTransaction ft = beginAnimatedTransaction(tab);
            if(tab == i)
            {
                ft.show(fragment);
            }
            else
            {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        currentIndex = tab;
    }

    /**
     * 设置切换动画
     */
    private FragmentTransaction beginAnimatedTransaction(int index)
    {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        // Equal indices fall to the right-slide branch, for example reselecting tab 1 while on tab
        // 1.
        if (index > currentIndex) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public Fragment getCurrentFragment()
    {
        return fragments.get(currentIndex);
    }

    /** 获取Tab切换事件监听 */
    public OnTabSelectedListener getOnTabSelectedListener() {
        return listener;
    }

    /** 设置Tab切换事件监听 */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
