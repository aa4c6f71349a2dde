/*
 * Reports that an element was shown only after it stays monitored for a fixed delay. Each element
 * id becomes the what code of a delayed message on a main-Looper Handler, and when the message
 * fires the callback gets the id and the element. Monitoring the same id again restarts its timer
 * with the new element, and removing it before the delay cancels the report.
 */
package com.tencent.qqlivetv.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Element Show 上报
 *
 * 延迟delay时间才认为是Show, 延迟未到就被移除的被丢弃
 */
public class ElementShowReportHelper<D> {
    /**
     * 计时完毕的回调
     */
    public interface ReportCallback<D> {
        void onReportElementShow(int id, @Nullable D data);
    }

    @NonNull
    private final ReportCallback<D> mCallback;

    @NonNull
    private final Handler mHandler;

    private final long mDelay;

    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Exceptions from the callback are caught here and do not reach the main Looper.
                mCallback.onReportElementShow(msg.what, (D) msg.obj);
            } catch (Exception e) {
                // ignore
            }
            return true;
        }
    };

    /**
     * @param delay    延迟多久才回调元素的展示
     * @param callback 回调不同元素的展示
     */
    public ElementShowReportHelper(long delay, @NonNull ReportCallback<D> callback) {
        mDelay = delay;
        mCallback = callback;
        mHandler = new Handler(Looper.getMainLooper(), mHandlerCallback);
    }

    /**
     * 进行由某个元素id对应的监视, 相同的会被覆盖
     *
     * @param eid     元素对应的id,在倒计时结束后,会通过此回调
     * @param element 元素
     */
    public void monitor(int eid, @Nullable D element) {
        // Drops any pending report for this id, so the timer restarts from now.
        mHandler.removeMessages(eid);
        Message message = mHandler.obtainMessage(eid, element);
        mHandler.sendMessageDelayed(message, mDelay);
    }

    /**
     * 删除对元素的监视
     *
     * @return 是否存在对该元素的监视
     */
    public boolean remove(int eid) {
        boolean has = mHandler.hasMessages(eid);
        if (has) {
            mHandler.removeMessages(eid);
        }
        return has;
    }
}
