/*
 * A FrameLayout that adds no behaviour of its own: init is empty, and both constructors take an
 * AttributeSet, so the view is built through layout inflation or with explicit attributes rather
 * than from a Context alone.
 */
package com.lanvenex.tvagent.face.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StarChosenBoxView extends FrameLayout {

    public StarChosenBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarChosenBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }
}
