/*
 * Holds a tips TextView together with the absolute x and y that StatusBarItem computed for it.
 * setBackgroundRes and setText style the wrapped view.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.widget.TextView;

public class TipsViewInfo {
    TextView view;
    int x;
    int y;

    public TipsViewInfo(TextView tipsView, int x, int y) {
        this.view = tipsView;
        this.x = x;
        this.y = y;
    }

    public TextView getView() {
        return view;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setBackgroundRes(int bgRes) {
        view.setBackgroundResource(bgRes);
    }

    public void setText(CharSequence text) {
        view.setText(text);
    }

    @Override
    public String toString() {
        // Reads the view's text, so the wrapped view must be non-null here.
        return "TipsViewInfo{" +
                "mTipsView=" + view +
                ", mTipsViewText=" + view.getText() +
                ", mX=" + x +
                ", mY=" + y +
                '}';
    }
}
