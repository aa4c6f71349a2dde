/*
 * Captures the device's current logcat output into a LogQueue and writes a queue's contents to a
 * text file. getPreLogQueue fills the queue line by line from a one-shot logcat process.
 * saveLogToFile then dequeues until null, so calling the two in that order moves the captured
 * lines to disk.
 */
package com.tencent.qqlive.utils.log;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatProxy {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");//行分隔符

    /**
     * 得到近期日志信息
     *
     * @param logQueue 日志队列
     * @return 传入的日志队列
     */
    public static LogQueue getPreLogQueue(LogQueue logQueue) {
        BufferedReader reader = null;
        Process process = null;
        try {
            List<String> cmdlineList = new ArrayList<String>();
            // -v threadtime adds date, time, process and thread ids to each line, and -d dumps the
            // current buffer and exits instead of streaming, so the read loop below ends at end of
            // output.
            cmdlineList.add("logcat");
            cmdlineList.add("-v");
            cmdlineList.add("threadtime");
            cmdlineList.add("-d");
            // The command is started through RuntimeMonitor.exec with the Runtime instance rather
            // than by calling Runtime.exec directly.
            process = RuntimeMonitor.exec(Runtime.getRuntime(), cmdlineList.toArray(new String[cmdlineList.size()]));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line is enqueued without its line terminator; saveLogToFile adds the
                // separator back.
                logQueue.enqueue(line);
            }
        } catch (IOException e) {
            TVCommonLog.e("LogcatProxy", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    TVCommonLog.e("LogcatProxy", e.toString());
                }
            }
            // The process is destroyed even after a read failure, so no logcat child is left
            // running.
            if (process != null) {
                process.destroy();
            }
        }
        return logQueue;
    }

    /**
     * @param logQueue 日志队列
     * @param filePath 文件路径
     */
    public static void saveLogToFile(LogQueue logQueue, String filePath) {
        File futureStudioIconFile = new File(filePath);
        String log = null;
        BufferedWriter writeText = null;
        try {
            if (!futureStudioIconFile.exists()) {
                File dirFile = futureStudioIconFile.getParentFile();
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                futureStudioIconFile.createNewFile();
            }
            // FileWriter opens the file without append, so any earlier content is replaced by this
            // dump.
            writeText = new BufferedWriter(new FileWriter(futureStudioIconFile));
            TVCommonLog.i("LogcatProxy", "logQueue.getSize()=" + logQueue.getSize() + ", logQueue.getCount()=" + logQueue.getCount());
            // Lines are written until dequeue returns null, each followed by the platform line
            // separator.
            while ((log = logQueue.dequeue()) != null) {
                writeText.write(log);
                writeText.write(LINE_SEPARATOR);
            }
            writeText.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writeText != null) {
                try {
                    writeText.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
