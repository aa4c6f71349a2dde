/*
 * Appends pipe-separated flow records to rolling files and starts a FlowReporter thread that
 * uploads finished files from the same directory. The constructors chain down to the last one,
 * which creates the writer first and then the reporter. The metadata setters forward to the
 * reporter, whose values travel as request headers. stopReporter closes the writer and asks the
 * reporter thread to end.
 */
package com.tencent.oma.log;

import android.content.Context;

import com.tencent.oma.log.writer.IOExceptionExt;
import com.tencent.oma.log.writer.RollingFileWriter;

import java.io.File;

public class FlowWriter {

    public final static String VERSION = "0.1";

    /**
     * Defaults handed to RollingFileWriter as the size per rolling file and the number of rolling
     * files.
     */
    private static final int DEFAULT_MAX_ROLLED_FILES = 2;
    private static final long DEFAULT_MAX_ROLLED_FILE_SIZE = 4096;
    private static final String FLOW_REPORT_URL = "http://log.example/flow/report";
    private static final String FILE_NAME_PATTERN = "flog${n}";
    private static final String FIELD_SEPARATOR = "|";

    private RollingFileWriter writer;
    private FlowReporter reporter = null;

    public FlowWriter(Context context, String logDir) throws IOExceptionExt {
        // The file path becomes logDir, the separator, then flog${n}, so the reporter's directory
        // resolves to logDir itself.
        this(context, FLOW_REPORT_URL, logDir + File.separator + FILE_NAME_PATTERN);
    }

    public FlowWriter(Context context, String flowReportUrl, String filePath) throws IOExceptionExt {
        this(context, flowReportUrl, filePath, DEFAULT_MAX_ROLLED_FILE_SIZE, DEFAULT_MAX_ROLLED_FILES);
    }

    public FlowWriter(Context context, String flowReportUrl, String filePath,
                      long bytePerRollingFile, int maxRollingFileNum)
            throws IOExceptionExt {
        // Called only for its side effect on the directory tree; the returned File is not kept.
        Utils.getExternalFullFileForWrite(new File(filePath).getAbsolutePath());
        writer = new RollingFileWriter(filePath, "utf-8", bytePerRollingFile, maxRollingFileNum, 0);
        startReporter(context, flowReportUrl, filePath);
    }

    private void startReporter(Context context, String flowReportUrl, String filePath) {
        String logDir = new File(filePath).getParent();
        // With no parent directory or no URL, reporter stays null and no upload thread runs.
        if (logDir == null || flowReportUrl == null) return;
        reporter = new FlowReporter(context, flowReportUrl, logDir);
        reporter.startThread();
    }

    public void setAppKey(String appKey) {
        reporter.setAppKey(appKey);
    }

    public void setAppid(String appid) {
        reporter.setAppid(appid);
    }

    public void setModule(String module) {
        reporter.setModule(module);
    }

    public void setOstype(String ostype) {
        reporter.setOstype(ostype);
    }

    public void setSdkVersion(String sdkVer) {
        reporter.setSdkVersion(sdkVer);
    }

    public void stopReporter() {
        if (writer != null) writer.close();
        reporter.stopThread();
    }

    public void logFlow(String type, String moduleId, int duplicatedNotificationId, int dataSize, long time, String customVal) {
        // For example, logFlow("push", "m1", 3, 512, 40, "x") writes
        // "<seconds>|push|m1|3|512|40|x"; the timestamp is whole seconds, and values are not
        // escaped, so a | inside one adds a field.
        long ts = System.currentTimeMillis() / 1000;
        String output = String.valueOf(ts) + FIELD_SEPARATOR + type + FIELD_SEPARATOR + moduleId + FIELD_SEPARATOR
                + String.valueOf(duplicatedNotificationId) + FIELD_SEPARATOR + String.valueOf(dataSize)
                + FIELD_SEPARATOR + String.valueOf(time) + FIELD_SEPARATOR + customVal;
        writer.println(output);
        writer.flush();
    }
}
