/*
 * A FrameLayout that shows one fragment at a time, taken by position from a TabFragmentAdapter and
 * placed into this view through the adapter's fragment manager, with this view's own id as the
 * container id. setAdapter removes any previous adapter's fragment and then shows position 0. Both
 * setCurrentItem and the adapter's change notifications go through setCurrentItemInternal, which
 * clamps the position and records the shown fragment in mCurrentPosition and mCurrentItem.
 */
package com.lanvenex.aiagent.base.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanvenex.aiagent.base.log.ALog;

public class TabFragmentContainerView extends FrameLayout {
    private TabFragmentAdapter mAdapter;
    private int mCurrentPosition;
    private Fragment mCurrentItem;
    /**
     * Re-shows the remembered position whenever the adapter reports a change; if the count has
     * shrunk, the position is clamped, e.g. position 4 with 3 items becomes 2.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        public void onChanged() {
            setCurrentItemInternal(mCurrentPosition);
        }
    };

    public TabFragmentContainerView(Context context) {
        super(context);
    }

    public TabFragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabFragmentContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public TabFragmentContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The old adapter is unregistered and its fragment removed before the switch. The new adapter
     * shows position 0 first and only then gets the observer. A null adapter leaves the view with
     * no fragment.
     */
    public void setAdapter(TabFragmentAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            clearCurrentItem();
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            setCurrentItemInternal(0);
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    /**
     * Looks up a fragment without showing it, using the same clamping as setCurrentItemInternal:
     * with 3 items, -1 gives 0 and 5 gives 2. Returns null when there is no adapter or it is
     * empty.
     */
    public Fragment getFragment(int position) {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            if (position < 0) {
                position = 0;
            } else if (position >= mAdapter.getCount()) {
                position = mAdapter.getCount() - 1;
            }
            return mAdapter.getItem(this, position);
        }
        return null;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public Fragment getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int position) {
        setCurrentItemInternal(position);
    }

    /**
     * With no adapter or zero items nothing happens, and the recorded position and item stay as
     * they were.
     */
    private void setCurrentItemInternal(int position) {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            if (position < 0) {
                position = 0;
            } else if (position >= mAdapter.getCount()) {
                position = mAdapter.getCount() - 1;
            }
            Fragment fragment = mAdapter.getItem(this, position);
            // The chosen position is handed to the fragment as the argument "pos" on every call,
            // even when that fragment is already shown.
            Bundle arg = new Bundle();
            arg.putInt("pos", position);
            fragment.setArguments(arg);
            // A transaction runs only when nothing is shown yet or the adapter returned a
            // different instance; the same instance is left in place.
            if (mCurrentItem == null) {
                mAdapter.getFragmentManager().beginTransaction().replace(getId(), fragment).commitAllowingStateLoss();
            } else if (mCurrentItem != fragment) {
                try {
                    mAdapter.getFragmentManager().beginTransaction().replace(getId(), fragment).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    ALog.e("TabFragmentContainerView", "replace fragment error: " + e);
                }
            }
            mCurrentPosition = position;
            mCurrentItem = fragment;
        }
    }

    /**
     * Removes the shown fragment through the current adapter's manager, so it has to run before
     * mAdapter is replaced.
     */
    private void clearCurrentItem() {
        if (mAdapter != null && mCurrentItem != null) {
            mAdapter.getFragmentManager().beginTransaction().remove(mCurrentItem).commitAllowingStateLoss();
        }
        mCurrentPosition = 0;
        mCurrentItem = null;
    }
}
