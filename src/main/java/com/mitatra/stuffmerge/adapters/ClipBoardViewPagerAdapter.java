/*
 * Serves a fixed set of prebuilt ClipBoardGridView pages to a ViewPager, with titles taken from a
 * parallel list of groups at the same positions. Page views are created elsewhere and only
 * attached and detached here, so a page keeps its grid and adapter while off-screen. The other
 * methods act on every page: checking emptiness, clearing, and registering or unregistering one
 * data observer on each page's adapter.
 */
package com.mitatra.stuffmerge.adapters;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.mitatra.stuffmerge.customViews.ClipBoardGridView;
import com.mitatra.stuffmerge.database.GroupItem;

import java.util.List;

public class ClipBoardViewPagerAdapter extends PagerAdapter {

    private final List<GroupItem> mPageTitles;
    private final SparseArray<ClipBoardGridView> mBindedViews;

    public ClipBoardViewPagerAdapter(List<GroupItem> pageTitles,
            SparseArray<ClipBoardGridView> bindedViews) {
        mPageTitles = pageTitles;
        mBindedViews = bindedViews;
    }

    @Override
    public int getCount() {
        return mBindedViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj; // we always have exactly the same views => no mapping
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in mBindedViews and instantiateItem adds it back later.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ClipBoardGridView item = mBindedViews.get(position);
        container.addView(item, 0);
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the page position, so mPageTitles must hold at least as many
        // entries as there are pages.
        return mPageTitles.get(position).getTitle();
    }

    public ClipBoardGridView getItem(int position) {
        return mBindedViews.get(position);
    }

    // finds aggregated property
    public boolean isEmpty() {
        // Starts true and ANDs each page's result, so it is true when there are no pages and false
        // once any page has items.
        boolean isEmptyResult = true;
        for (int i = 0; i < mBindedViews.size(); i++) {
            ClipBoardGridView gridView = mBindedViews.get(i);
            isEmptyResult &= gridView.isEmpty();
        }
        return isEmptyResult;
    }

    // clears the given page, or all pages for a negative id
    public void clear(int pagerID) {
        for (int i = 0; i < mBindedViews.size(); i++) {
            if (pagerID < 0 || i == pagerID) {
                ClipBoardGridView temp = mBindedViews.get(i);
                temp.clear();
            }
        }
    }

    public void registerClipBoardObserver(DataSetObserver observ) {
        for (int i = 0; i < mBindedViews.size(); i++) {
            // The same observer goes on each page's adapter, so a change on any page reaches it.
            mBindedViews.get(i).getAdapter().registerDataSetObserver(observ);
        }
    }

    public void unregisterClipBoardObserver(DataSetObserver observ) {
        for (int i = 0; i < mBindedViews.size(); i++) {
            mBindedViews.get(i).getAdapter().unregisterDataSetObserver(observ);
        }
    }
}
