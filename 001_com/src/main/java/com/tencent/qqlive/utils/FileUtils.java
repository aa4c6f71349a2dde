/*
 * Reads text and directory listings from the app's assets, plus general file helpers. An optional
 * index asset lets existence and listing queries skip AssetManager.list. The index is read once,
 * lazily and under a class lock, into two collections: a set of every listed path, and a map from
 * each parent directory to the paths under it. isAssetsFileExist and dirList consult these, and
 * both fall back to AssetManager when the index asset is absent. The remaining methods stand
 * alone: recursive folder deletion, deep copy by serialization, a free-space check and permission
 * setting.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Asset name of the index, read by getAssetIndex, holding one asset path per line. The field
     * is public and not final, but a new value only matters before the first successful load,
     * because the loaded collections are kept from then on.
     */
    public static String ASSET_INDE_FILE = "asset.index";
    /**
     * Volatile so the double-checked load in getAssetIndex publishes fully built collections; null
     * means the index has not been read yet, or could not be read.
     */
    private static volatile HashSet<String> assetIndex = null;
    /**
     * Maps a parent directory path to the full index lines beneath it, so "img/a.png" is stored
     * under "img" and a top-level "a.png" under the empty string.
     */
    private static volatile HashMap<String, HashSet<String>> assetDirTree = null;

    /**
     * Without the index, only the top level of the assets is listed, so a name with a directory
     * part such as "img/a.png" is not found on that path. With the index, the trimmed name is
     * matched against every indexed line. Returns false when the listing throws IOException.
     */
    public static boolean isAssetsFileExist(Context context, String file) {
        AssetManager assetManager = context.getAssets();
        // Timestamps used only for the timing log lines.
        long s1 = 0, s2 = 0, s3 = 0;
        try {
            s1 = SystemClock.uptimeMillis();
            // This call also triggers the one-time index load.
            if (!isAssetIndexLoaded(context, file)) {
                s2 = SystemClock.uptimeMillis();
                String fileNames[] = assetManager.list("");
                s3 = SystemClock.uptimeMillis();

                for (int i = 0; i < fileNames.length; ++i) {
                    // Only the argument is trimmed; listed names are compared exactly.
                    if (fileNames[i].equals(file.trim())) {
                        TVCommonLog.i(TAG, file + "list exist");

                        TVCommonLog.i(TAG, "isAssetsFileExist list cost time： " + (s3 - s2));

                        return true;
                    }
                }
            } else {
                // isAssetIndexLoaded returned true only because the index was non-null, and the
                // field is never reset, so this branch is taken.
                if (assetIndex != null) {
                    s2 = SystemClock.uptimeMillis();
                    boolean ret = false;
                    ret = assetIndex.contains(file.trim());
                    TVCommonLog.i(TAG, "isAssetsFileExist no list cost time： " + (s2 - s1));
                    return ret;
                }
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, "isAssetsFileExist error:" + e.getMessage());
        }
        TVCommonLog.i(TAG, file + " is not exist");

        return false;
    }

    /**
     * Returns the asset's text with every whitespace character removed and lines joined with no
     * separator, so lines "a b" and "c" give "abc". Returns null when the asset cannot be read: if
     * opening fails the buffer was never assigned, and any other IOException clears it.
     */
    private static StringBuffer getAssertFileBuffer(Context context, String filePath) {
        InputStream is = null;
        StringBuffer sb = null;
        BufferedReader bf = null;
        // Every alternative matches whitespace, and \s* also matches the empty string, so
        // replaceAll strips all whitespace runs from a line.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        String line = "";

        try {
            TVCommonLog.i(TAG, "getAssertFileBuffer:" + filePath);
            is = context.getAssets().open(filePath);
            bf = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuffer();
            while ((line = bf.readLine()) != null) {
                Matcher m = p.matcher(line);
                sb.append(m.replaceAll(""));
            }
        } catch (FileNotFoundException e) {
            TVCommonLog.e(TAG, "getAssertFileBuffer FileNotFoundException " + e.getMessage());
        } catch (IOException e) {
            sb = null;
            TVCommonLog.e(TAG, "getAssertFileBuffer IOException " + e.getMessage());
        } finally {
            // The reader and the raw stream are closed in separate try blocks, so a failure
            // closing one still lets the other be closed.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e3) {
                    TVCommonLog.e(TAG, "getAssertFileBuffer finally close file error  " + e3.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e4) {
                    TVCommonLog.e(TAG, "getAssertFileBuffer finally close is error  " + e4.getMessage());
                }
            }
        }
        return sb;
    }

    /**
     * Loads the index at most once with double-checked locking. The unsynchronized read skips the
     * lock once the volatile field is set, and the read inside the lock stops a waiting thread
     * from reloading after the first one finished. If the index asset is missing or unreadable,
     * the exception is logged, both fields stay null, and the next call tries again under the
     * lock. Returns the index set or null.
     */
    private static HashSet<String> getAssetIndex(Context context) {
        InputStream is = null;
        BufferedReader bf = null;
        String line = "";

        if (null == assetIndex) {
            synchronized (FileUtils.class) {
                if (null == assetIndex) {
                    try {
                        is = context.getAssets().open(ASSET_INDE_FILE);
                        if (is != null) {
                            // Both collections are filled locally and published only after the
                            // whole file has been read, the tree before the index.
                            HashSet<String> index = new HashSet<String>();
                            HashMap<String, HashSet<String>> dirTree = new HashMap<String, HashSet<String>>();
                            bf = new BufferedReader(new InputStreamReader(is));
                            // Each line goes into the index as is, including a blank line;
                            // getKeyOfPath maps a blank line to null, so it gets no tree entry.
                            while ((line = bf.readLine()) != null) {
                                index.add(line);
                                // For "res/img/a.png" the key is "res/img".
                                String parentPath = getKeyOfPath(line);
                                if (parentPath != null) {
                                    HashSet<String> item = dirTree.get(parentPath);
                                    if (item == null) {
                                        item = new HashSet<String>();
                                        dirTree.put(parentPath, item);
                                    }
                                    item.add(line);
                                }
                            }
                            // Setting the tree first means any thread that sees a non-null index,
                            // which is the test in isAssetIndexLoaded, also sees the tree, which
                            // dirList then reads without a null check.
                            assetDirTree = dirTree;
                            assetIndex = index;
                        }
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "isAssetsFileExist error:" + e.getMessage());
                    } finally {
                        if (bf != null) {
                            try {
                                bf.close();
                            } catch (IOException e3) {
                                TVCommonLog.e(TAG,
                                        "isAssetsFileExistFromeAssetIndexFile finally close file error  "
                                                + e3.getMessage());
                            }
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e4) {
                                TVCommonLog.e(TAG,
                                        "isAssetsFileExistFromeAssetIndexFile finally close is error  "
                                                + e4.getMessage());
                            }
                        }
                    }
                }
            }
        }
        return assetIndex;
    }

    /**
     * Returns the directory part of an index line. Null or empty input gives null, and a line with
     * no slash, such as "a.png", gives the empty string. Otherwise the result is everything before
     * the last slash: "a/b/c.png" gives "a/b" and "/x" gives the empty string.
     */
    private static String getKeyOfPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        int index = path.lastIndexOf('/');
        if (index < 0) {
            return "";
        }

        return path.substring(0, index);
    }

    /**
     * The file argument is ignored.
     */
    public static boolean isAssetIndexLoaded(Context mContext, String file) {
        // Forces the lazy load; the result is true once the index has been read and stays true for
        // the life of the process.
        HashSet<String> assetIndex = getAssetIndex(mContext);
        return assetIndex != null;

    }

    /**
     * Reads the asset first, and only when that fails checks existence and reads again. Returns
     * the empty string when both attempts fail, which callers cannot tell apart from an empty or
     * all-whitespace asset.
     */
    public static String getAssetsFile(Context context, String path) {
        StringBuffer assetBuffer = getAssertFileBuffer(context, path);
        if (null == assetBuffer) {
            if (FileUtils.isAssetsFileExist(context, path)) {
                assetBuffer = getAssertFileBuffer(context, path);
            }
        }
        return assetBuffer != null ? assetBuffer.toString() : "";
    }

    /**
     * With a loaded index the result is never null: it holds the entries stored under exactly this
     * key, or is an empty array when the key is absent. AssetManager.list is therefore reached
     * only when the index is missing. Index results are full lines such as "img/a.png", and keys
     * have no trailing slash, so "img" matches but "img/" does not. Returns null if the fallback
     * listing throws.
     */
    public static String[] dirList(Context context, String path) {
        String[] ret = null;
        if (isAssetIndexLoaded(context, path)) {
            ret = new String[0];
            HashSet<String> item = assetDirTree.get(path);
            if (item != null) {
                ret = item.toArray(ret);
            }
        }
        if (ret == null) {
            try {
                ret = context.getAssets().list(path);
            } catch (IOException e) {
                TVCommonLog.e(TAG, "matchPrefix failed fileName:" + path);
            }
        }
        return ret;
    }

    /**
     * Deletes all files in a folder specified by the folder's path name, then the folder itself.
     *
     * @param path the path of the folder to delete
     */
    public static void deleteFolder(String path) {
        TVCommonLog.i(TAG, "deleteFolder path=" + path);
        try {
            // Contents are removed first because File.delete only removes an empty directory.
            deleteAllFiles(path);
            File folder = new File(path);
            if (folder != null && folder.isDirectory() && folder.exists()) {
                // The result of delete is ignored, so a folder still holding an entry that could
                // not be removed stays in place without an error.
                folder.delete();
            }

        } catch (Exception e) {
            TVCommonLog.e(TAG, "deleteFolder is not exist");

        }
    }

    /**
     * Deletes the files under path, and for each subdirectory recurses into it and then calls
     * deleteFolder. deleteFolder runs deleteAllFiles once more on the now-empty directory before
     * removing it. Does nothing when path is not an existing directory, and a null result from
     * listFiles is treated like an empty directory.
     */
    private static void deleteAllFiles(String path) {
        File folder = new File(path);
        if (folder != null && folder.isDirectory() && folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    } else if (file.isDirectory() && file.exists()) {
                        deleteAllFiles(file.getAbsolutePath());
                        deleteFolder(file.getAbsolutePath());
                    }
                }

            }
        }
    }

    /**
     * Deep-copies obj by writing it to an in-memory object stream and reading it back, so every
     * object reachable from it must be serializable. Any failure, such as a non-serializable
     * field, prints the stack trace and returns null. A null argument round-trips to null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj) {
        T cloneObj = null;

        try {
            ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
            ObjectOutputStream objOs = new ObjectOutputStream(byteOs);
            objOs.writeObject(obj);
            objOs.close();

            ByteArrayInputStream byteIs = new ByteArrayInputStream(byteOs.toByteArray());
            ObjectInputStream objIs = new ObjectInputStream(byteIs);
            cloneObj = (T) objIs.readObject();
            objIs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObj;
    }

    /**
     * Creates the directory when it is missing and returns false if that fails. Otherwise returns
     * true only when the available bytes strictly exceed size. For example, 1000 blocks of 4096
     * bytes give 4,096,000, so a request of exactly 4,096,000 returns false. Any exception, for
     * example from StatFs, is logged and the check reports true.
     */
    public static boolean checkAvailableStorage(String path, long size) {
        boolean ret = true;
        try {
            File file = new File(path);
            if (file != null && !file.exists()) {
                boolean successful = file.mkdirs();
                if (!successful) {
                    return false;
                }
            }
            StatFs statFs = new StatFs(path);
            long blocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            // blocks is a long, so the product is computed in 64 bits.
            long localSize = blocks * blockSize;

            if (localSize <= size) {
                TVCommonLog.e(TAG, "checkAvailableStorage, <<<<<AVAILABLE_SPACE_SIZE   localSize: " + localSize);
                ret = false;
            } else {
                TVCommonLog.i(TAG, "checkAvailableStorage, localSize: " + localSize);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "checkAvailableStorage exception " + e.getMessage());
            ret = true;
        }
        return ret;
    }

    /**
     * When ownerOnly is false, every setter is called. When it is true, a setter is called only if
     * the current state differs from the requested one, as seen by this process through canRead,
     * canWrite or canExecute. For example, readable=true with ownerOnly=true skips setReadable on
     * a file the process can already read. Does nothing for a null or missing file, and the
     * setters' results are ignored.
     */
    public static void setFileAble(File file, boolean readable, boolean writable, boolean executable,
                                   boolean ownerOnly) {

        if (file != null && file.exists()) {
            if (!ownerOnly || readable != file.canRead()) {
                file.setReadable(readable, ownerOnly);
            }
            if (!ownerOnly || writable != file.canWrite()) {
                file.setWritable(writable, ownerOnly);
            }
            if (!ownerOnly || executable != file.canExecute()) {
                file.setExecutable(executable, ownerOnly);
            }
        }
    }

}
