/*
 * Shows at most two stacked charge toasts, each with an avatar and a tip built from an electric
 * count, and slides each one out once it has been shown for five seconds. addToast first drops the
 * older of two existing toasts. showToast then inflates a new one, stamps its tag with the current
 * time, binds the data and slides it in. A repeating tick on a shared single-thread scheduler
 * posts a scan to the main thread, which compares each child's tag with the clock and calls
 * removeToast. removeToast animates the view off and removes it when the animation ends. The
 * children's Long timestamp tags are the only state linking adding and expiry.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.databinding.ChargeToastBinding;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import thread.NamedThreadFactory;
import com.tencent.qqlivetv.model.charge.ChargeToastInfo;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseBackOutInterpolator;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChargeToastListView extends PercentLinearLayout implements WindowModule<ModuleListener> {

    private static final String TAG = "ChargeToastListView";
    private static final int toastWidth = AutoDesignUtils.designpx2px(537.0F);
    /**
     * Static, so every instance shares one scheduler thread and the single countDownFuture below;
     * while one instance's task is live, startCountDown on another instance schedules nothing new.
     */
    private static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1,
            new NamedThreadFactory("SocketPull"));
    private static ScheduledFuture countDownFuture = null;

    public ChargeToastListView(Context context) {
        super(context);
    }

    public ChargeToastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargeToastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Synchronized on this view, so concurrent addToast calls cannot interleave the check and the
     * eviction; the eviction here is immediate, with no slide-out animation.
     */
    public synchronized void addToast(ChargeToastInfo chargeToastInfo) {
        // 最多保留两条，满了先移除较早的那条
        if (getChildCount() >= 2) {
            View view1 = getChildAt(0);
            long time1 = (long) view1.getTag();
            View view2 = getChildAt(1);
            long time2 = (long) view2.getTag();
            // The smaller tag is older: with tags 1000 and 3000 the first child goes, and equal
            // tags remove the second child.
            if (time1 < time2) {
                removeView(view1);
            } else {
                removeView(view2);
            }

        }
        showToast(chargeToastInfo);
    }

    public void showToast(ChargeToastInfo chargeToastInfo) {

        ChargeToastBinding chargeToastBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_charge_toast_view, this, false);
        View toastView = chargeToastBinding.getRoot();
        // addToast and CountDownTask read this Long tag back with a (long) cast, so a child added
        // any other way would make those casts fail.
        toastView.setTag(System.currentTimeMillis());
        addView(toastView);
        bindToastData(chargeToastBinding, chargeToastInfo);
        animateIn(toastView);
        TVCommonLog.i(TAG, "addToastView");
    }

    /**
     * Returns false and changes nothing when either argument is null; otherwise sets the tip text
     * from electricCount and starts an asynchronous avatar load whose result is written back
     * through setAvatarDrawable. showToast ignores the return value.
     */
    public boolean bindToastData(ChargeToastBinding viewDataBinding, ChargeToastInfo chargeToastInfo) {
        if (viewDataBinding == null || chargeToastInfo == null) {
            TVCommonLog.d(TAG, "mViewDataBinding or data is null.");
            return false;
        }
        viewDataBinding.electricTipsText.setText(ApplicationConfig.getAppContext().getString(
                R.string.detail_media_charge_electric_tips, String.valueOf(chargeToastInfo.electricCount)));
        ChargeToastBinding finalViewDataBinding = viewDataBinding;
        // The default avatar is shown both while the image loads and if the load fails.
        GlideServiceHelper.getGlideService().into(viewDataBinding.avatarView, (RequestBuilder<Drawable>) GlideServiceHelper.getGlideService().with(viewDataBinding.avatarView).load(chargeToastInfo.avatarUrl).placeholder(R.drawable.user_default_avatar).error(R.drawable.user_default_avatar), drawable -> setAvatarDrawable(finalViewDataBinding, drawable));
        return true;
    }

    private static void setAvatarDrawable(ChargeToastBinding finalViewDataBinding, Drawable drawable) {
        finalViewDataBinding.avatarView.setImageDrawable(drawable);
    }


    /**
     * Removal is deferred: the view stays a child during the 200 ms slide-out and is detached only
     * in onAnimationEnd.
     */
    public void removeToast(View view) {
        animateOutAndRemove(view);
    }


    public void startCountDown() {
        TVCommonLog.i(TAG, "startCountDownTask");
        // A new fixed-rate task is scheduled only when none exists or the last one was cancelled
        // or has finished, so repeated calls don't stack ticks; the first tick comes 1 s after
        // scheduling, then one every 1 s.
        if (countDownFuture == null || countDownFuture.isCancelled() || countDownFuture.isDone()) {
            countDownFuture = executor.scheduleAtFixedRate(new CountDownTask(this), 1000, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Holds the view weakly so the static scheduler doesn't keep a detached view alive; once the
     * view is collected each tick returns at once, but the task stays scheduled until
     * cancelCountDown.
     */
    private static class CountDownTask implements Runnable {
        private WeakReference<ChargeToastListView> viewRef;

        CountDownTask(ChargeToastListView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ChargeToastListView chargeToastListView = viewRef.get();
            if (chargeToastListView == null) {
                return;
            }
            // Reading and removing children must happen on the main thread, so the scan is posted
            // there rather than run on the scheduler thread.
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                // Any exception is caught, so it does not escape onto the main thread.
                try {
                    // Reads children on the main thread; a removal only starts the slide-out, so
                    // the children stay in place while they are walked.
                    int childCount = chargeToastListView.getChildCount();
                    final long nowTime = System.currentTimeMillis();
                    for (int i = 0; i < childCount; i++) {
                        View child = chargeToastListView.getChildAt(i);
                        long lastUpdateTime = (long) child.getTag();
                        TVCommonLog.d(TAG, "nowTime=" + nowTime + ",  lastUpdateTime=" + lastUpdateTime + ",  nowTime-lastUpdateTime=" + (nowTime - lastUpdateTime));

                        // 显示超过5秒的提示移除
                        if (nowTime - lastUpdateTime >= 5 * 1000) {
                            // Example: a toast tagged 10000 is removed on the first tick where now
                            // is 15000 or later; because ticks are 1 s apart, it can stay up for
                            // just under 6 s plus the slide-out.
                            chargeToastListView.removeToast(child);
                        }
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "error,exception=" + e.getMessage());
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * cancel(false) lets a tick that is already running finish, so its posted main-thread scan may
     * still run after this returns.
     */
    public void cancelCountDown() {
        TVCommonLog.i(TAG, "cancelCountDownTask");
        if (countDownFuture != null) {
            countDownFuture.cancel(false);
        }
    }

    /**
     * Removes the children at once, without animation, and hides the layout; the countdown keeps
     * running, and show() is needed to make the list visible again.
     */
    public void clearToasts() {
        removeAllViews();
        setVisibility(GONE);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    public AbstractModulePresenter getPresenter() {
        return null;
    }

    @Override
    public void setModuleListener(ModuleListener listener) {
        //do nothing
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        //do nothing

    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void animateIn(final View viewToAnimateIn) {
        if (viewToAnimateIn != null) {

            // Starts one view-width to the right and eases back to its resting position over 300
            // ms.
            final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(viewToAnimateIn, "translationX", viewToAnimateIn.getWidth(), 0);
            translationAnimator.setDuration(300);
            translationAnimator.setInterpolator(new EaseBackOutInterpolator());
            translationAnimator.start();
        }
    }

    public void animateOutAndRemove(final View viewToAnimateOut) {
        if (viewToAnimateOut != null) {

            final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(viewToAnimateOut, "translationX", 0, viewToAnimateOut.getWidth());
            translationAnimator.setDuration(200);

            translationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    TVCommonLog.i(TAG, "removeView");
                    // This is the only place where a toast removed through removeToast is actually
                    // detached.
                    removeView(viewToAnimateOut);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translationAnimator.start();
        }
    }

}
