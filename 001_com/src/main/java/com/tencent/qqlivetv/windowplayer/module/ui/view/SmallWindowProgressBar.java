/*
 * Draws the playback position as a bar scaled to 10000 steps and switches between a default and a
 * VIP progress drawable. updateProgress resets the maximum, maps position over duration into that
 * range and makes the bar visible, while hide makes it gone.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;

public class SmallWindowProgressBar extends ProgressBar {
    /**
     * Each drawable is loaded once, on first use by setVipStyle, and reused on later toggles.
     */
    private Drawable defaultDrawable;
    private Drawable vipDrawable;

    public SmallWindowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(DrawableGetter.getDrawable(R.drawable.player_progressbar_default_view));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Arguments come duration first, position second. Example: 30000 ms of 120000 ms gives 0.25 *
     * 10000 = 2500. The return value is what ProgressBar stored after clamping into 0..10000, so
     * the negative marker from an invalid input reads back as 0.
     */
    public int updateProgress(long duration, long mCurrentPositionMs) {
        int maxProgress = 10000;
        setMax(maxProgress);
        int progress = computeProgressValue(mCurrentPositionMs, duration);
        setProgress(progress);
        setVisibility(VISIBLE);
        invalidate();
        return getProgress();
    }

    public void setVipStyle(boolean isVIP) {
        if (isVIP) {
            if (vipDrawable == null) {
                vipDrawable = DrawableGetter.getDrawable(R.drawable.player_progressbar_vip_view);
            }
            setProgressDrawable(vipDrawable);
        } else {
            if (defaultDrawable == null) {
                defaultDrawable = DrawableGetter.getDrawable(R.drawable.player_progressbar_default_view);
            }
            setProgressDrawable(defaultDrawable);
        }
    }

    // Integer.MIN_VALUE marks an invalid position or duration
    private int computeProgressValue(long progressMs, long durationMs) {
        if (progressMs >= 0 && durationMs > 0) {
            return (int) ((double) progressMs / (double) durationMs * 10000);
        }
        return Integer.MIN_VALUE;
    }

    public void hide() {
        setVisibility(GONE);
    }
}
