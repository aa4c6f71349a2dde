package app.util2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProcessInfo {

    /**
     * 获取当前进程的FD数
     */
    public static int getOpenFdCount() {
        StringBuilder fd = new StringBuilder();
        fd.append("/proc/");
        fd.append(android.os.Process.myPid());
        fd.append("/fd");
        return countEntries(fd.toString());
    }

    /**
     * 获取当前进程的线程数
     */
    public static int getThreadCount() {
        StringBuilder thread = new StringBuilder();
        thread.append("/proc/");
        thread.append(android.os.Process.myPid());
        thread.append("/task");
        return countEntries(thread.toString());
    }

    /**
     * 内核最大线程数
     */
    public static String getThreadMaxLimit() {
        List<String> limits2 = readLines("/proc/sys/kernel/threads-max");
        if (limits2 != null) {
            TVCommonLog.i("AppProcessUtils", "getThreadCount 内核规定的最大线程数: ");
            if (limits2.size() == 1) {
                return limits2.get(0);
            }
        }
        return "";
    }

    /**
     * 当前进程获取最大文件句柄数
     */
    public static String getOpenFilesLimit() {
        String curPid = "/proc/" + android.os.Process.myPid() + "/limits";
        List<String> limits2 = readLines(curPid);
        if (limits2 != null) {
            for (String str : limits2) {
                if (str.contains("open files")) {
                    return str;
                }
            }
        }
        return "";
    }


    /**
     * 打印线程和文件所有信息
     */
    public static void logThreadStats() {
        TVCommonLog.i("AppProcessUtils", "getThreadCount " +
                "当前线程总数: " + getThreadCount() +
                ", 当前文件总数: " + getOpenFdCount() +
                ", 内核规定的线程最大总数: " + getThreadMaxLimit()
        );
        TVCommonLog.i("AppProcessUtils", "getThreadCount " +
                "最大文件句柄数: [" + getOpenFilesLimit() + "]"
        );
    }

    private static int countEntries(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (file.isDirectory()) {
                File[] f = file.listFiles();
                if (f != null) {
                    return f.length;
                }
            }
        }
        return 0;
    }


    private static List<String> readLines(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            List<String> result = new ArrayList<>();
            try {
                FileInputStream e = new FileInputStream(file);
                try {
                    InputStreamReader isr = new InputStreamReader(e, "GBK");
                    try {
                        BufferedReader br = new BufferedReader(isr);
                        try {
                            String line;
                            while ((line = br.readLine()) != null) {
                                result.add(line);
                            }
                        } finally {
                            br.close();
                        }
                    } finally {
                        isr.close();
                    }
                } finally {
                    e.close();
                }
                return result;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return Collections.emptyList();
    }
}
