/*
 * Abstract hook receiving a view list and two ints, returning a boolean.
 */
package com.tencent.qqlivetv.widget;

import android.view.View;

import java.util.ArrayList;

/**
 * 被选择的view回掉管理
 */
public abstract class CheckedViewsCallback {

    public abstract boolean selectViews(ArrayList<View> views, int bStart, int selectCount);
}
