/*
 * Draws playback position as a bar scaled to 0–10000. The caller passes duration and current
 * position to updateProgress, which sets that scale, shows the bar and returns the stored value.
 * setFullScreenStyle switches between two progress drawables, loading each one the first time it
 * is needed and reusing it after that.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import com.lanvenex.video.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;


public class SmallWindowProgressBar extends ProgressBar {
    private Drawable fullScreenDrawable;
    private Drawable smallScreenDrawable;

    public SmallWindowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default drawable is set here so the bar is styled before any style switch. It is a
        // separate instance from the one setFullScreenStyle later caches for the small-screen
        // style.
        setProgressDrawable(getResources().getDrawable(R.drawable.player_progressbar_default_view));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Example: duration 120000 and position 30000 give 30000 / 120000 * 10000 = 2500, which is
     * returned. The max is set again on every call, so the scale stays 10000 whatever set it
     * before.
     */
    public int updateProgress(long duration, long curPosition) {
        setMax(10000);
        int progress = calculateProgress(curPosition, duration);
        setProgress(progress);
        setVisibility(View.VISIBLE);
        invalidate();
        return getProgress();
    }

    /**
     * Each drawable is fetched at most once per instance and kept in its field. Repeated switches
     * reuse the same objects instead of reading resources again.
     */
    public void setFullScreenStyle(boolean isFullScreen) {
        if (isFullScreen) {
            if (fullScreenDrawable == null) {
                fullScreenDrawable = getResources().getDrawable(R.drawable.progress_bar_ad);
            }
            setProgressDrawable(fullScreenDrawable);
        } else {
            if (smallScreenDrawable == null) {
                smallScreenDrawable = getResources().getDrawable(R.drawable.player_progressbar_default_view);
            }
            setProgressDrawable(smallScreenDrawable);
        }
    }

    /**
     * A negative position or a duration of zero or less returns Integer.MIN_VALUE. ProgressBar
     * clamps that to its minimum, so the bar shows empty. Dividing as doubles avoids overflow of
     * curPosition * 10000 in long math.
     */
    private int calculateProgress(long curPosition, long duration) {
        int progress = Integer.MIN_VALUE;
        if (curPosition >= 0 && duration > 0) {
            progress = (int) ((double) curPosition / (double) duration * 10000.0D);
        }
        return progress;
    }


    public void hide() {
        setVisibility(View.GONE);
    }
}
