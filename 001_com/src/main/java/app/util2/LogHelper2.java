package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.tvlog.DailyLogUtil;

import java.io.File;

import jq.ColorParser;

/**
 * @Title 日志帮助
 */
public class LogHelper2 {

    private static final String PLAT = "video";

    public static void logInfo(String tag, String log) {
        TVCommonLog.i(tag, log);
    }

    public static void logError(String tag, String log) {
        TVCommonLog.e(tag, log);
    }

    private static String getDailyLogSuffix(Context context) {
        String context2 = "";
        if (!TextUtils.isEmpty(context2)) {
            return context2;
        }
        String packageName = context.getPackageName();
        String prefix = PLAT;
        return context2 + prefix + "_" + packageName.replace(".", "").toLowerCase();
    }

    private static String getDailyLogDir(Context context) {
        return DailyLogUtil.getLogPath(context) + File.separator + getDailyLogSuffix(context) + File.separator + "dailylognew";
    }

    public static String getDailyLogPath(String fileName, Context context) {
        String dailyLogDir = getDailyLogDir(context);
        if (TextUtils.isEmpty(fileName)) {
            return dailyLogDir;
        }
        return dailyLogDir + File.separator + fileName.replaceAll(":", "_");
    }

    public static String getXlogDir(String fileName, Context context) {
        File log2 = ColorParser.getLogRootDir(context);
        if (log2 == null || !log2.exists() || !log2.canRead() || !log2.canWrite()) {
            return "";
        }
        String dir = log2.getAbsolutePath() + File.separator + "xlog";
        if (TextUtils.isEmpty(fileName)) {
            return dir;
        }
        return dir + File.separator + fileName.replaceAll(":", "_");
    }

}
