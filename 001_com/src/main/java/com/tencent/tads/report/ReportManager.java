package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.tads.utility.TadUtil;

/**
 * Video ad dp3 records go into the same dp3 body as the splash records; a detail, when given, is
 * sent under the "detail" key.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(int errorCode, String[] keys, String[] values) {
        report(errorCode, keys, values, null);
    }

    public void report(int errorCode, String[] keys, String[] values, String detail) {
        if (!TextUtils.isEmpty(detail) && keys != null && values != null) {
            keys = TadUtil.join(keys, new String[]{"detail"});
            values = TadUtil.join(values, new String[]{detail});
        }
        SplashReporter.getInstance2().fillDp3(errorCode, keys, values);
    }

    public void flush() {
        SplashReporter.getInstance2().reportNow();
    }
}
