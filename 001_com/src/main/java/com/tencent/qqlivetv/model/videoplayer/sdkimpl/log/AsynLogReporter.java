/*
 * Collects every regular file under the app's daily log folder and hands them to LogReporter on a
 * pool thread. report(Map) walks the folder on the caller's thread through getLogFiles and
 * getFiles. It then passes the list to the two-argument report, which only queues the upload; the
 * upload's result is logged, never returned.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.log;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.constants.AppFilePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异步上报日志
 */
public class AsynLogReporter {

    /**
     * Depth-first walk that appends files, not folders, to resultFileList; a missing path or an
     * empty or null listing adds nothing.
     */
    private static void getFiles(String filePath, ArrayList<File> resultFileList) {
        TVCommonLog.i("AsynLogReporter", "report log filePath: " + filePath);
        // 需要遍历的目录
        File root = new File(filePath);
        // 判断是否存在
        if (!root.exists()) {
            return;
        }
        File[] files = root.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getFiles(file.getAbsolutePath(), resultFileList); // 递归调用
            } else {
                resultFileList.add(file);
            }
        }
    }

    private static List<File> getLogFiles() {
        // The folder searched is the daily log dir with the package name as a subfolder.
        String filePath = AppFilePaths.getDailyLogDir(ApplicationConfig.getAppContext())
                + File.separator + ApplicationConfig.getAppContext().getPackageName();
        ArrayList<File> resultFileList = new ArrayList<File>();
        getFiles(filePath, resultFileList);
        TVCommonLog.i("AsynLogReporter", "report log file size: " + resultFileList.size());
        return resultFileList;
    }

    /**
     * 异步上报
     * @param reportParams 上报所需url附加参数
     */
    public static void report(final Map<String, String> reportParams) {
        // An empty list is still queued; LogReporter then returns false without sending anything.
        final List<File> fileList = getLogFiles();
        report(reportParams, fileList);
    }

    /**
     * 异步上报
     * @param reportParams 上报所需url附加参数
     * @param fileList 上报的额外日志文件列表
     */
    public static void report(final Map<String, String> reportParams, final List<File> fileList) {
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = LogReporter.report(reportParams, fileList);
                TVCommonLog.i("AsynLogReporter", "report log result(is success?): " + isSuccess);
            }
        });
    }

}
