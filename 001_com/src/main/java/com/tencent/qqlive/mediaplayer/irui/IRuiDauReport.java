/*
 * Sends an iResearch daily-active-user report through the IRDau library and records each outcome
 * as an "ir_dau" user event. reportDau passes the shared static callback to the library. Success
 * logs err_code 0, while a reported failure or any thrown Throwable logs err_code -20001 with the
 * error text.
 */
package com.tencent.qqlive.mediaplayer.irui;

import android.content.Context;

import cn.com.iresearch.dau.IRDau;
import cn.com.iresearch.dau.IRDauCallBack;

import com.tencent.qqlive.mediaplayer.report.UserEventReport;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

/**
 * IResearch DAU report
 *
 */
public class IRuiDauReport {

    private static final String FILE_NAME = "IRuiDauReport.java";
    private static final String TAG = "MediaPlayerMgr";

    /**
     * One static callback instance is shared by every reportDau call.
     */
    private static IRDauCallBack mIRDauCallBack = new IRDauCallBack() {
        @Override
        public void reportSuccess() {
            // 上报成功
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "IRDau report success");
            UserEventReport.reportUserEvent("ir_dau", "err_code", "0");
        }

        @Override
        public void reportFail(String s) {
            // 上报失败
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "IRDau report fail");
            UserEventReport.reportUserEvent("ir_dau", "err_code", String.valueOf(-20001), "err_desc", s);
        }

        @Override
        public void preReport() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "IRDau prereport");
        }
    };

    /**
     * 上报日活
     *
     * @param context 上下文
     */
    public static void reportDau(Context context) {
        // Catching Throwable rather than Exception means Errors raised inside the library are also
        // recorded instead of reaching the caller.
        try {
            IRDau.getInstance().reportDAU(context, mIRDauCallBack);
        } catch (Throwable t) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "IRDau report throw exception!" + t.toString());
            // This uses the same event fields as reportFail, so thrown errors and failures
            // reported by the library produce identical events.
            UserEventReport.reportUserEvent("ir_dau", "err_code", String.valueOf(-20001), "err_desc", t.toString());
        }
    }
}
