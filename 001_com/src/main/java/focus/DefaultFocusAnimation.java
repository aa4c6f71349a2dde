/*
 * Reacts to item focus changes by marking the view selected and, on API 16 and later, easing its
 * scale with a FocusScaleAnimator. The animator is stored in the view's tag, so each view keeps
 * one animator across focus events. Negative scale or duration fields fall back to 1.10 and 150
 * ms.
 */
package focus;

import android.os.Build;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.gridview.ItemFocusListener;

import jq.ColorParser;

public class DefaultFocusAnimation implements ItemFocusListener {

    private float scale = -1.0f;
    private int duration = -1;

    private int getDuration() {
        if (duration < 0) {
            return 150;
        }
        return duration;
    }

    // 动画对象缓存在view的tag中
    private FocusScaleAnimator getAnimator(View view) {
        // Reusing the view's own animator lets a new focus change stop the running animation
        // instead of running alongside it.
        FocusScaleAnimator animator = (FocusScaleAnimator) ColorParser.getViewTag(view, R.id.tag_focus_scale_animator);
        if (animator == null) {
            // Scale and duration are fixed when the animator is created, so later values never
            // reach views that already hold one.
            animator = new FocusScaleAnimator(view, getScale(), getDuration());
            ColorParser.setViewTag(view, R.id.tag_focus_scale_animator, animator);
        }
        return animator;
    }

    private float getScale() {
        if (scale < 0) {
            return 1.10f;
        }
        return scale;
    }

    @Override
    public void onItemFocused(View view, boolean focused) {
        view.setSelected(focused);
        if (Build.VERSION.SDK_INT >= 16) {
            getAnimator(view).setFocused(focused, false);

        }
    }
}
