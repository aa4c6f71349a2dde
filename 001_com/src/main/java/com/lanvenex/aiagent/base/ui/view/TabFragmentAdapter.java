package com.lanvenex.aiagent.base.ui.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

/**
 * Gives TabFragmentContainerView the fragment of each tab and the manager that shows it; data
 * changes reach the registered observers.
 */
public abstract class TabFragmentAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();
    private final FragmentManager mFragmentManager;

    public TabFragmentAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(ViewGroup container, int position);

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
