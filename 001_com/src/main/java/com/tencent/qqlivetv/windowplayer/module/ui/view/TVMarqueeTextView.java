/*
 * Single-line, endlessly repeating marquee text view whose scrolling is switched by a flag instead
 * of by selection or focus. TextView consults isSelected when deciding whether to run its marquee,
 * so setMarquee(true) turns scrolling on without selecting the view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public class TVMarqueeTextView extends TVCompatTextView {

    private Boolean marqueeEnabled = false;

    public TVMarqueeTextView(Context context) {
        super(context);
        initMarquee(context);
    }

    public TVMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee(context);
    }

    public TVMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee(context);
    }

    private void initMarquee(Context context) {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
        // -1 makes the marquee repeat without limit.
        setMarqueeRepeatLimit(-1);
    }

    // 跑马灯只在开启且处于主线程时生效
    @Override
    public boolean isSelected() {
        return marqueeEnabled && (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Only stores the flag; TextView sees it the next time it queries isSelected.
     */
    public void setMarquee(boolean enable) {
        marqueeEnabled = enable;
    }

}
