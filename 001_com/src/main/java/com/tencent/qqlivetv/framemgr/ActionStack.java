/*
 * Describes one entry of a frame stack: the activity or fragment it refers to, a page id, a task
 * id and an int type code that the is-methods read.
 */
package com.tencent.qqlivetv.framemgr;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionStack
{
    Fragment mFragment;

    @StackType
    int mType;
    String mPageId;
    int mTaskId;
    Activity mActivity = null;

    /**
     * New entries default to type 0, which isSingleActivity reports, and an empty page id.
     */
    ActionStack()
    {
        mType = 0;
        mPageId = "";
        mTaskId = 0;
    }

    public boolean isFragment()
    {
        return mType == 1;
    }

    public boolean isSingleActivity()
    {
        return mType == 0;
    }

    public boolean isOnePageActivity()
    {
        return mType == 2;
    }

    public boolean isOnePageContainer()
    {
        return mType == 2;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        ActionStack other = (ActionStack) obj;
        // Activity and fragment are matched by reference; type and task id play no part in
        // equality.
        return TextUtils.equals(mPageId, other.mPageId) && mActivity == other.mActivity && mFragment == other.mFragment;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StackType {
    }
}
