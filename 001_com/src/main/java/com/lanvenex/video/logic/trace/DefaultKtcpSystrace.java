/*
 * Adapts android.os.Trace to the Systrace interface, doing nothing unless TVCommonLog reports
 * debug mode and the device API level is high enough: 18 for nested sections and 29 for async
 * sections. When debug mode was on at class load, beginSection pushes the section name and start
 * time onto two parallel lists and endSection pops them, so every endSection must follow a
 * matching beginSection on this instance. beginSectionWithArgs returns a builder that folds
 * key:value pairs into one section name and opens it through beginSection on flush, so it is
 * closed by the same endSection.
 */
package com.lanvenex.video.logic.trace;

import android.os.Build;
import android.os.Trace;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

public class DefaultKtcpSystrace implements KtcpSystrace.Systrace {
    /**
     * Read once when the class loads, while the methods recheck isDebug on each call; this flag
     * alone decides whether the lists exist, so the inner checks keep a later switch to debug mode
     * away from the null lists.
     */
    private static final boolean DEBUG_LOG = TVCommonLog.isDebug();
    /**
     * Parallel stack with mSectionName: index i of both lists describes the same open section, and
     * the last index is the innermost one.
     */
    private final List<Long> mSectionTime;
    private final List<String> mSectionName;

    public DefaultKtcpSystrace() {
        mSectionTime = DEBUG_LOG ? new ArrayList<>() : null;
        mSectionName = DEBUG_LOG ? new ArrayList<>() : null;
    }

    /**
     * @return RenbeLixManager提供的同步时间.
     */
    public static long currentTimeMillis() {
        // Time comes from RenbeLixManager's synchronized clock rather than the device clock.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private String space(int size) {
        // Four spaces per nesting level: size 2 builds the format "%8s" and pads "" to eight
        // spaces; zero or negative sizes give "".
        return size > 0 ? String.format(("%" + (size * 4) + "s"), "") : "";
    }

    @Override
    public void beginSection(String sectionName) {
        // Trace.beginSection exists only from API 18, so older devices skip tracing entirely.
        if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
            if (DEBUG_LOG) {
                long startTime = currentTimeMillis();
                mSectionName.add(sectionName);
                mSectionTime.add(startTime);
            }
        }
    }

    @Override
    public void beginSectionAsync(String sectionName, int cookie) {
        // Trace.beginAsyncSection exists only from API 29; async sections are not recorded in the
        // debug lists.
        if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 29) {
            Trace.beginAsyncSection(sectionName, cookie);
        }
    }

    @Override
    public KtcpSystrace.ArgsBuilder beginSectionWithArgs(String sectionName) {
        if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 18) {
            return new DefaultArgsBuilder(sectionName);
        }
        // Outside debug mode callers get the shared builder, whose arg calls and flush do nothing.
        return KtcpSystrace.NO_OP_ARGS_BUILDER;
    }

    @Override
    public void endSection() {
        if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();

            if (DEBUG_LOG) {
                long now = currentTimeMillis();
                // Pops the most recently pushed entries; once removed, the list size equals the
                // number of sections still open.
                long start = mSectionTime.remove(mSectionTime.size() - 1);
                String sectionName = mSectionName.remove(mSectionName.size() - 1);
                space(mSectionTime.size());
            }
        }
    }

    @Override
    public void endSectionAsync(String sectionName, int cookie) {
        if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 29) {
            Trace.endAsyncSection(sectionName, cookie);
        }
    }

    @Override
    public boolean isTracing() {
        return TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 18;
    }

    /**
     * Builds the section name as "name key:value key:value" and starts it through beginSection,
     * so it is recorded like any other section.
     */
    private final class DefaultArgsBuilder extends KtcpSystrace.ArgsBuilder {
        private final StringBuilder mStringBuilder;

        public DefaultArgsBuilder(String sectionName) {
            mStringBuilder = new StringBuilder();
            mStringBuilder.append(sectionName);
        }

        /**
         * Each pair is added as " key:value", so "load" with arg("id", 5) becomes "load id:5".
         */
        private void append(String key, String value) {
            mStringBuilder.append(" ");
            mStringBuilder.append(key);
            mStringBuilder.append(":");
            mStringBuilder.append(value);
        }

        @Override
        public KtcpSystrace.ArgsBuilder arg(String key, Object value) {
            append(key, String.valueOf(value));
            return this;
        }

        @Override
        public void flush() {
            if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 18) {
                // Opens the built name as an ordinary nested section, so the caller must still
                // call endSection to close it.
                DefaultKtcpSystrace.this.beginSection(mStringBuilder.toString());
            }
        }

        @Override
        public KtcpSystrace.ArgsBuilder arg(String key, int value) {
            append(key, String.valueOf(value));
            return this;
        }

        @Override
        public KtcpSystrace.ArgsBuilder arg(String key, long value) {
            append(key, String.valueOf(value));
            return this;
        }

        @Override
        public KtcpSystrace.ArgsBuilder arg(String key, double value) {
            append(key, String.valueOf(value));
            return this;
        }
    }
}
