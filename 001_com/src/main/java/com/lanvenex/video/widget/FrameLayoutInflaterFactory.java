/*
 * Layout inflater factory that builds a CatchExceptionFrameLayout for each tag named exactly
 * FrameLayout and returns null for any other tag, which leaves that view to the inflater's normal
 * creation.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 将布局中的FrameLayout替换为CatchExceptionFrameLayout
 */
public class FrameLayoutInflaterFactory implements LayoutInflater.Factory2 {

    private static final String VIEW = "FrameLayout";

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View result = null;
        // The match is exact, so a fully qualified tag such as android.widget.FrameLayout, or a
        // subclass tag, is not replaced.
        if (TextUtils.equals(name, VIEW)) {
            result = new CatchExceptionFrameLayout(context, attrs);
        }
        return result;
    }

    /**
     * The overload without a parent applies the same rule, so both factory entry points give the
     * same result.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View result = null;
        if (TextUtils.equals(name, VIEW)) {
            result = new CatchExceptionFrameLayout(context, attrs);
        }
        return result;
    }
}
