/*
 * Supplies the two pages of the home pager. Each position gets a new PageLiveRoomListFragment
 * built with that position, and the tab titles are two string resources read once in the
 * constructor, so positions 0 and 1 index both the titles and the fragments.
 */
package com.gardarel.live.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.live.R;

public class LiveRoomPageViewAdapter extends FragmentPagerAdapter {
    /**
     * Must match the length of tabTitles, because getPageTitle indexes that array by the same
     * position.
     */
    final int PAGE_COUNT = 2;
    private String[] tabTitles;
    private Context context;

    public LiveRoomPageViewAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabTitles = new String[] { (String)context.getResources().getText(R.string.home_tab_name1),
                                   (String)context.getResources().getText(R.string.home_tab_name2) };
    }
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // 返回一个自定义Fragment
        return PageLiveRoomListFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 生成页卡的标题
        return tabTitles[position];
    }
}
