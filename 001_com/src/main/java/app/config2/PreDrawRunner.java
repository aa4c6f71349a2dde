package app.config2;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public final class PreDrawRunner {

    /**
     * 创建一个 PreDrawRunner 对象
     *
     * @param task 要执行的任务
     * @return PreDrawRunner 对象
     */
    public static PreDrawRunner create(Runnable task) {
        return new PreDrawRunner(task);
    }

    /**
     * 要执行的任务
     */
    private final Runnable task;
    /**
     * 用于回调监听
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::onPreDraw;
    /**
     * 用于排队执行任务
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable delayedRunner = this::onDelayTimeout;
    @Nullable
    private ViewTreeObserver observer = null;

    private PreDrawRunner(Runnable task) {
        this.task = task;
    }

    /**
     * 任务排队执行
     */
    private void scheduleTask() {
        cancel();
        handler.postAtFrontOfQueue(task);
    }

    /**
     * 当 View 开始绘制时触发
     */
    private boolean onPreDraw() {
        // 这里请求执行而不是直接执行，确保绘制已经开始
        scheduleTask();
        return true;
    }

    /**
     * 延时超时执行
     */
    private void onDelayTimeout() {
        // 这里请求执行而不是直接执行，为了避免双执行
        scheduleTask();
    }

    /**
     * 取消待执行的任务，以避免任务被执行，或者能取消任务的一次执行。
     */
    public void cancel() {
        final ViewTreeObserver observer = this.observer;
        if (observer != null) {
            observer.removeOnPreDrawListener(preDrawListener);
            this.observer = null;
        }
        handler.removeCallbacks(delayedRunner);
        handler.removeCallbacks(task);
    }

    /**
     * 该任务将在下一个渲染周期内执行
     * @param view 指定 View 对象
     */
    public void runWhenDrawn(View view) {
        cancel();
        if (ViewCompat.isAttachedToWindow(view)) {
            (this.observer = view.getViewTreeObserver())
                    .addOnPreDrawListener(preDrawListener);
        }
        handler.postDelayed(delayedRunner, ValueAnimator.getFrameDelay() << 1);
    }
}
