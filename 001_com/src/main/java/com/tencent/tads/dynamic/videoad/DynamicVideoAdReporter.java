/*
 * Sends at most one start event and one show event per ad index through SplashReporter, and the
 * dynamic start index decides which indexes qualify. Each report method records the indexes it
 * sent in its own set. Neither set is ever cleared, so repeats for the same index are dropped for
 * the life of the instance.
 */
package com.tencent.tads.dynamic.videoad;

import com.tencent.tads.report.SplashReporter;

import java.util.HashSet;
import java.util.Set;

public class DynamicVideoAdReporter {

    private final Set<Integer> mStartReported = new HashSet<>();
    private final Set<Integer> mShowReported = new HashSet<>();

    /**
     * Until it is set, MAX_VALUE makes reportShow skip every index and makes reportInformStart
     * skip error-type starts for every smaller index.
     */
    private int mDynamicStartIndex = Integer.MAX_VALUE;

    public void setDynamicStartIndex(int dynamicStartIndex) {
        mDynamicStartIndex = dynamicStartIndex;
    }

    public void reportInformStart(int index, String displayid, String orderType, boolean errorType) {
        // error-type starts before the dynamic start index are skipped; each index is reported once
        boolean report = !(errorType && index < mDynamicStartIndex);
        // A skipped error-type start is not added to the set, so a later non-error call for the
        // same index is still reported.
        if (report && !mStartReported.contains(index)) {
            mStartReported.add(index);
            SplashReporter.getInstance2().fillDp3(22070,
                    new String[]{"displayid", "index", "orderType", "errortype"},
                    new String[]{displayid, String.valueOf(index), orderType, String.valueOf(errorType)});
        }
    }

    /**
     * For example, with a start index of 2, index 1 is skipped, index 2 is sent with custom true
     * and index 3 is sent with custom false.
     */
    public void reportShow(int index, String displayid, String orderType, boolean errorType, boolean customType) {
        // only indexes from the dynamic start index on are reported, each once
        boolean report = index >= mDynamicStartIndex;
        if (report && !mShowReported.contains(index)) {
            mShowReported.add(index);
            boolean custom = index == mDynamicStartIndex;
            SplashReporter.getInstance2().fillDp3(22073,
                    new String[]{"displayid", "index", "customType", "orderType", "errortype", "custom"},
                    new String[]{displayid, String.valueOf(index), String.valueOf(customType), orderType, String.valueOf(errorType), String.valueOf(custom)});
        }
    }
}
