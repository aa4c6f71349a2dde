/*
 * Fades a mask view in or out by animating its alpha with an ObjectAnimator when the status bar
 * visibility changes. The mask comes from MaskProvider on each setVisible call. The public visible
 * field keeps the latest requested state, and the listener callbacks read it, so a cancelled or
 * finished animation sets the mask from the newest request rather than from the one that started
 * it. At most one animator is held, and a new call cancels the old one before starting its own.
 */
package app.statusbar.rich;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ViewAnimator;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarAnimUtils;

public class StatusBarVisibilityHelper {
    public interface MaskProvider {
        View getMask();
    }

    private final MaskProvider provider;

    private ObjectAnimator animator = null;
    private Animator.AnimatorListener maskListener;

    public boolean visible = false;

    public StatusBarVisibilityHelper(MaskProvider provider) {
        this.provider = provider;
    }

    /**
     * Drops the animator and the listener, so the next setVisible builds a new listener around the
     * mask it gets at that time.
     */
    public void cancelAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.removeAllListeners();
        }
        animator = null;
        maskListener = null;
    }

    public void setVisible(boolean visible) {
        TVCommonLog.isDebug();
        // Stored before the old animator is cancelled, so that animator's onAnimationCancel
        // already sees the new state and snaps the mask to it.
        this.visible = visible;
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }
        final View mask = provider.getMask();
        if (mask == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.w("RichStatusBarMaskAnimator", "onRichStatusBarVisibleChange: mask is null return");
            }
            return;
        }
        if (maskListener == null) {
            maskListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mask.setVisibility(StatusBarVisibilityHelper.this.visible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!StatusBarVisibilityHelper.this.visible) {
                        mask.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (StatusBarVisibilityHelper.this.visible) {
                        mask.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        // setVisible(true) animates alpha from 0 to 1, and the mask is made VISIBLE at start.
        // setVisible(false) animates from 1 to 0, and the mask is set GONE only when the fade
        // ends.
        float from = visible ? 0.0f : 1.0f;
        float to = visible ? 1.0f : 0.0f;
        ObjectAnimator newAnim = ObjectAnimator.ofFloat(mask, ViewAnimator.ALPHA, from, to);
        // The run lasts 280 ms when the complex animation mode is on and 400 ms otherwise.
        if (RichStatusBarAnimUtils.isRunComplexAnimation()) {
            newAnim.setDuration(280);
            newAnim.setStartDelay(0);
        } else {
            newAnim.setDuration(400);
        }
        newAnim.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);
        newAnim.addListener(maskListener);
        newAnim.start();
        animator = newAnim;
    }
}
