/*
 * Subclass that only forwards its constructor to MatchContentViewLiving, inheriting that view's
 * behavior unchanged.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 集锦
 */
public class MatchContentViewEnd extends MatchContentViewLiving {

    public MatchContentViewEnd(Context context, ViewGroup parent) {
        super(context, parent);
    }

}
