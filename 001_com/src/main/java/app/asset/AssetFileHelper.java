/*
 * Copies a bundled asset into an "adblib_install_help" folder under the directory that
 * resolveStorageDir picks, and returns the new file. resolveStorageDir uses the directory
 * ColorParser gives when isExternalStorageMounted reports "mounted", falls back to the files
 * directory otherwise, and creates whichever it picks. isExternalStorageMounted turns any
 * exception into false.
 */
package app.asset;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.AppLogger;
import jq.ColorParser;

public class AssetFileHelper {

    /**
     * Copies an asset into "adblib_install_help" under the storage root, keeping the asset's
     * relative path. Returns null if the root is empty or the asset cannot be opened or copied.
     */
    public static File copyAssetToStorage(String assetPath, Context context) {
        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        try {
            in = context.getAssets().open(new File(assetPath).getPath());
            // The asset is opened first, so a missing asset throws before any storage directory is
            // created.
            String rootDir = resolveStorageDir(context);
            // On an empty or null root nothing is written, outFile stays null, and the method
            // falls through to return null.
            if (!TextUtils.isEmpty(rootDir)) {
                outFile = new File(rootDir + "/" + "adblib_install_help", assetPath);
                // Creates the nested folders of a path such as "a/b.txt", giving
                // rootDir/adblib_install_help/a/.
                outFile.getParentFile().mkdirs();
                out = new FileOutputStream(outFile);
                byte[] buffer = new byte[1024];
                int nRead;
                while ((nRead = in.read(buffer)) != -1) {
                    // 读到 0 字节时改为逐字节读取
                    if (nRead == 0) {
                        nRead = in.read();
                        if (nRead < 0) {
                            break;
                        }
                        out.write(nRead);
                    } else {
                        out.write(buffer, 0, nRead);
                    }
                }
                // The finally block still runs after this return, so both streams are closed
                // before the caller gets the file.
                return outFile;
            }
        } catch (Exception exception) {
            AppLogger.error("Tools", "asset2File[" + assetPath + "] fail:" + exception.toString());
            // Removes the partly written file; clearing outFile makes the final return yield null.
            if (outFile != null) {
                outFile.delete();
                outFile = null;
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLogger.error("Tools", "IOException" + e.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppLogger.error("Tools", "IOException" + e.getMessage());
                }
            }
        }
        return outFile;
    }

    public static String resolveStorageDir(Context context) {
        if (context == null) {
            return null;
        }

        String rootPath;
        if (isExternalStorageMounted()) {
            // This fixed path is kept when the lookup below returns null or throws.
            rootPath = "/storage/sdcard0/";
            try {
                File outerPrivateRoot = ColorParser.getExternalFilesDir(context, "");
                if (outerPrivateRoot != null) {
                    rootPath = outerPrivateRoot.getAbsolutePath();
                }
            } catch (Throwable ignore) {
            }
        } else {
            // Unlike the branch above, a failure here is not caught and reaches the caller.
            rootPath = ColorParser.getFilesDir(context).getAbsolutePath();
        }
        File out = new File(rootPath);
        // The result of mkdirs is ignored, so the path is returned even if it could not be
        // created.
        if (!out.exists()) {
            out.mkdirs();
        }
        return out.getAbsolutePath();
    }

    public static boolean isExternalStorageMounted() {
        try {
            // With the constant on the left, a null state gives false instead of an exception.
            return "mounted".equals(ColorParser.getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
