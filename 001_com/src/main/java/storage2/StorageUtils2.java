/*
 * Chooses a storage root directory, builds file paths under it, and checks whether a path is on
 * emulated storage.
 */
package storage2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;

import jq.ColorParser;

public class StorageUtils2 {

    /**
     * 存储路径拼接.
     *
     * @param context          context
     * @param strFileNameRight 路径尾部
     * @return 如果存储根路径为空，返回null, 否则返回拼接后的字符串
     */
    public static String buildFilePath(Context context, String strFileNameRight) {
        String strStorage = getStorageRoot(context);
        if (TextUtils.isEmpty(strStorage)) {
            return null;
        }
        return strStorage + File.separator + strFileNameRight;
    }

    /**
     * External storage is used only when its state is "mounted" and ColorParser returns a
     * directory for it; otherwise the default directory is used.
     */
    private static String getStorageRoot(Context context) {
        String mCurrentStorageRoot;
        String extralStorageState = ColorParser.getExternalStorageState();
        if (!TextUtils.isEmpty(extralStorageState)
                && "mounted".equals(extralStorageState)
                && ColorParser.getExternalStorageDir(context) != null) {
            mCurrentStorageRoot = ColorParser.getExternalStorageDir(context).getPath();
        } else {
            mCurrentStorageRoot = ColorParser.getDefaultStorageDir(context).getPath();
        }

        TVCommonLog.isDebug();

        return mCurrentStorageRoot;
    }

    public static boolean isEmulatedStorage(File path) {
        // From API 21 the given path is checked; on older versions the path is ignored and the
        // result for the primary external storage is returned.
        if (Build.VERSION.SDK_INT >= 21) {
            return Environment.isExternalStorageEmulated(path);
        } else {
            return Environment.isExternalStorageEmulated();
        }
    }
}
