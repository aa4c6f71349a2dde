/*
 * Binds a KnowledgePayButtonViewInfo to a pay button component: title, subtitle, a price line
 * built from prefix, text and suffix, the pay text, a state value and two background images. When
 * the pay type is 3 and countdown info is present, a CountdownTimer on the main looper rewrites
 * the VIP text on each tick with the time left until endTimeStamp and stops itself at zero. Any
 * previous timer is stopped before a new one starts. The timer is also stopped on a rebind without
 * a countdown, on release, on lifecycle detach and in onStop2.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CountDownTipsInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FixTextInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.KnowledgePayButtonViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTextW316H140SinglePayComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.PeriodicTask;

import java.util.concurrent.TimeUnit;

import app.glide.GlideUtils;
import app.viewmodel2.BaseComponentViewModel;

public class TextPayCountdownViewModel extends BaseComponentViewModel<KnowledgePayButtonViewInfo, CPTextW316H140SinglePayComponent> {

    /**
     * Only one timer is kept per view model; stopCountdown stops it but leaves the reference set.
     */
    private CountdownTimer countdownTimer;

    /**
     * 启动秒杀倒计时
     */
    private void startCountdown(final CountDownTipsInfo info) {
        // Stopping first prevents an old timer and the new one from both writing the VIP text.
        stopCountdown();
        countdownTimer = new CountdownTimer(info);
        TVCommonLog.i("TextW316H140SinglePayViewModel", "starMiaoShaClock :" + info.endTimeStamp);
        countdownTimer.start();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(true);
    }

    @Override
    protected Class<KnowledgePayButtonViewInfo> getDataClass() {
        return KnowledgePayButtonViewInfo.class;
    }

    /**
     * 根据时间戳（秒）返回当前时间戳对应的时间
     *
     * @param timeStamp 单位为秒
     */
    public String formatDuration(long timeStamp) {
        int seconds = (int) (timeStamp % 60);
        timeStamp /= 60;
        int minutes = (int) (timeStamp % 60); // --分
        int hours = (int) (timeStamp / 60); // 时
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public CPTextW316H140SinglePayComponent createComponent() {
        CPTextW316H140SinglePayComponent component = new CPTextW316H140SinglePayComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(KnowledgePayButtonViewInfo info) {
        super.onUpdateUI(info);
        // Null info makes the update fail after the base class has seen it.
        return info != null;
    }

    @Override
    protected void onBindData(KnowledgePayButtonViewInfo data) {
        super.onBindData(data);
        CPTextW316H140SinglePayComponent component = getComponent();
        FixTextInfo mainTextInfo = data.mainTextInfo;
        // A missing mainTextInfo gives empty title and subtitle strings.
        String mTitle = mainTextInfo == null ? "" : mainTextInfo.text;
        component.setTitleText(mTitle);
        String mSubTitle = mainTextInfo == null ? "" : mainTextInfo.suffixText;
        component.setSubtitleText(mSubTitle);

        FixTextInfo subTextInfo = data.subTextInfo;
        String prevStiff = subTextInfo == null || subTextInfo.prefixText == null ? "" : subTextInfo.prefixText;
        String price = subTextInfo == null || subTextInfo.text == null ? "" : subTextInfo.text;
        String lastStuffix = subTextInfo == null || subTextInfo.suffixText == null ? "" : subTextInfo.suffixText;
        // Each missing part becomes empty. For example, "Only", "9.9" and "/mo" give "Only
        // 9.9/mo", and a missing subTextInfo leaves a single space.
        String text = String.format("%s %s%s", prevStiff, price, lastStuffix);
        component.setPriceText(text);
        component.setPayText(data.cutoff);
        component.setState(data.knowledgePayType);
        // 类型 3 且有倒计时信息时启动倒计时
        if (data.knowledgePayType == 3 && data.countDownTipsInfo != null) {
            startCountdown(data.countDownTipsInfo);
        } else {
            // Stopping here keeps a rebound card from running a countdown left over from earlier
            // data.
            stopCountdown();
        }
        if (!TextUtils.isEmpty(data.backgroundPic)) {
            // The same placeholder drawable covers loading and failure, and the background view
            // serves as both target and setter.
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this)
                    .load(data.backgroundPic)
                    .placeholder(R.drawable.backgroundPlaceholder)
                    .error(R.drawable.backgroundPlaceholder);
            GlideUtils.loadPictureWithSetter(this, builder, component.getBackground(), component.getBackground());
        }
        if (!TextUtils.isEmpty(data.backgroundPicFocus)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this)
                    .load(data.backgroundPicFocus)
                    .placeholder(R.drawable.backgroundFocusPlaceholder)
                    .error(R.drawable.backgroundFocusPlaceholder);
            GlideUtils.loadPictureWithSetter(this, builder, component.getBackgroundShadow(), component.getBackgroundShadow());
        }
    }

    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        TVCommonLog.i("TextW316H140SinglePayViewModel", "stopMiaoShaClock");
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Each teardown path stops the timer so it does not keep ticking against a released
        // component.
        stopCountdown();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        stopCountdown();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        stopCountdown();
    }

    private class CountdownTimer extends PeriodicTask {

        private final CountDownTipsInfo tipsInfo;
        private long endTime;

        public CountdownTimer(CountDownTipsInfo info) {
            // The main looper lets onTick update the component directly; the time unit passed here
            // is seconds.
            super(Looper.getMainLooper(), TimeUnit.SECONDS);
            this.tipsInfo = info;
            // endTime is kept in seconds and compared with the synced clock divided by 1000.
            this.endTime = info.endTimeStamp;
        }

        /**
         * Reads the current synced time from the manager.
         */
        public static long fetchSyncedTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        protected long getIntervalMillis() {
            return fetchSyncedTime();
        }

        @Override
        public void onTick() {
            // Divides the synced milliseconds by 1000. For example, with endTime 1000 and a clock
            // of 940500 ms, 940 s leaves 60 seconds, shown as "00:01:00".
            long currentTime = getIntervalMillis() / 1000;
            // Clamped at zero so an expired deadline shows 00:00:00 instead of negative fields.
            long remainingSecond = Math.max(endTime - currentTime, 0);
            String prefix = tipsInfo.prefix == null ? "" : tipsInfo.prefix;
            String suffix = tipsInfo.suffix == null ? "" : tipsInfo.suffix;
            String duration = formatDuration(remainingSecond);
            // Null prefix and suffix become empty, which leaves spaces at the ends of the text.
            getComponent().setVipText(String.format("%s %s %s", prefix, duration, suffix));
            TVCommonLog.i("TextW316H140SinglePayViewModel", "onUpdate: " + duration);
            if (remainingSecond == 0) {
                // The timer stops on the first tick that reaches zero, after 00:00:00 has been
                // shown.
                stopCountdown();
            }
        }
    }
}
