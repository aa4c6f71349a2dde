/*
 * Displays the source's view, named by the source, by adding it to the decor view of the top
 * activity in onShow, just before AnimatedToast starts its animation, and removes it from its
 * parent when released.
 */
package app.toast;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import jq.ColorParser;

/**
 * 提供文字的吐司，添加到decorView上显示
 */
public class TipsToastAction extends AnimatedToast {

    private final String tag10 = "TipsToastAction_" + hashCode();

    public TipsToastAction(ToastSource toastSource) {
        super(toastSource.getView(), toastSource.getName());
    }

    /**
     * Does nothing if the view is already in this layout; a view held by another parent is
     * detached first, since a view can have only one parent.
     */
    private void addViewToLayout(FrameLayout layout, View view) {
        if (view.getParent() != null) {
            if (view.getParent().equals(layout)) {
                return;
            }
            detachView();
        }

        layout.addView(view);
    }

    /**
     * Returns null when there is no top activity or window; onShow then logs and skips attaching,
     * while the animation still runs.
     */
    private FrameLayout findDecorView() {
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity == null) {
            TVCommonLog.i(tag10, "getDecorView: cant find top activity");
            return null;
        }

        Window window = topActivity.getWindow();
        if (window == null) {
            TVCommonLog.i(tag10, "getDecorView: topWindow is null, maybe top activity is invisible");
            return null;
        }

        return (FrameLayout) ColorParser.getDecorView(window);
    }

    private static void removeViewFromGroup(ViewGroup group, final View view) {
        group.removeView(view);
    }

    private void detachView() {
        final View view = this.view;
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) viewParent;
            // While the parent is in a layout pass on API levels above 21, removal is posted to
            // the main thread instead of happening mid-layout.
            if (Build.VERSION.SDK_INT > 21 && parent.isInLayout()) {
                ThreadPoolUtils.postRunnableOnMainThread(() -> removeViewFromGroup(parent, view));
            } else {
                parent.removeView(view);
            }
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        detachView();
    }

    @Override
    protected void onShow() {
        FrameLayout layout = findDecorView();
        if (layout == null) {
            TVCommonLog.i(tag10, "onShow: cant find decorView");
            return;
        }

        addViewToLayout(layout, this.view);
    }
}
