/*
 * Static helpers for files and Android assets: storage checks, deep copy by serialization, copying
 * and reading assets, GZIP compression, recursive delete and size, object and text persistence,
 * and single-line files guarded by file locks across processes. The asset lookups share an index
 * built on demand: the first call that opens asset.index reads it into a set of paths and a map
 * from parent directory to paths. Later existence checks and directory listings answer from these
 * instead of asking AssetManager. The methods that build or read the index are synchronized on the
 * class, so it is filled under one lock. A Provider installed through setOpenProvider serves
 * getLocalDataFromJava, and getFilesDir caches the resolved files directory in a static field.
 */
package com.lanvenex.video.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.PMGZIPOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import jq.ColorParser;

import storage2.FileUtils2;

/**
 * A collection of util methods for Android File and IO operations.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Cached result of getFilesDir, reused only while that directory still exists; it is read and
     * written without synchronization.
     */
    private static File mFilesDir = null;

    /**
     * Returns false when the directory is missing and cannot be created, or when free bytes are at
     * most minAvailableSize; otherwise true. Free bytes are available blocks times block size,
     * e.g. 1000 blocks of 4096 bytes give 4,096,000, which with a minimum of 4,096,000 returns
     * false because the test is <=. Any exception, such as StatFs rejecting the path, is logged
     * and the method falls through to true.
     */
    public static boolean checkAvailableStorage(String storagePath, long minAvailableSize) {
        try {
            File pathFile = new File(storagePath);
            if (!pathFile.exists() && !pathFile.mkdirs()) {
                return false;
            }

            StatFs stat = new StatFs(storagePath);
            long localBlockSize = stat.getBlockSize();
            // The int block count is promoted to long by the multiplication with the long block
            // size, so the product does not overflow int.
            long localAvaliableSize = stat.getAvailableBlocks() * localBlockSize;
            if (localAvaliableSize <= minAvailableSize) {
                // 可用空间不足
                TVCommonLog.e(TAG, "checkAvailableStorage, <<<<<AVAILABLE_SPACE_SIZE   localSize: " + localAvaliableSize);
                return false;
            }
            TVCommonLog.i(TAG, "checkAvailableStorage, localSize: " + localAvaliableSize);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "checkAvailableStorage exception " + e.getMessage());
        }
        return true;
    }

    // 进行深度拷贝，使用序列化方法代替原生的Clone方法。 Java自带的Clone不是深度拷贝.
    @SuppressWarnings("unchecked")
    public static<T extends Serializable>
    T clone(T obj) {
        // The object graph is written to an in-memory byte array and read back, so every
        // Serializable field is copied rather than shared. Any failure, such as a field whose
        // class is not Serializable, is printed and null is returned; a null input also comes back
        // as null.
        T cloneObj = null;
        try {
            // 写入字节流
            ByteArrayOutputStream out           = new ByteArrayOutputStream();
            ObjectOutputStream    obs           = new ObjectOutputStream(out);
            obs.writeObject(obj);
            obs.close();

            // 分配内存，写入原始对象，生成新对象
            ByteArrayInputStream bais = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 返回生成的新对象
            cloneObj = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObj;
    }

    /**
     * Copies an asset to outFileName in 4 KB chunks, creating the parent directories and the file
     * when they are missing. Returns true after the whole asset is written; on
     * FileNotFoundException or IOException the partly written output file is deleted and false is
     * returned.
     */
    public static boolean copyAssetToFile(Context context, String assetFile, String outFileName) {
        TVCommonLog.i(TAG, "copyAssetToFile input : " + assetFile + ", output : " + outFileName);
        File outFile = new File(outFileName);
        BufferedInputStream in = null;
        FileOutputStream fos = null;
        BufferedOutputStream out = null;
        try {
            if (!outFile.exists()) {
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();
                TVCommonLog.i(TAG, "copyAssetToFile createNewFile");
            }

            in = new BufferedInputStream(context.getAssets().open(assetFile));

            fos = new FileOutputStream(outFile);
            out = new BufferedOutputStream(fos);

            int size;
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; each chunk is flushed to the
            // file as soon as it is written.
            while ((size = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, size);
                out.flush();
            }
            return true;
        } catch (FileNotFoundException e) {
            TVCommonLog.e(TAG, "copyAssetToFile FileNotFoundException" + e.getMessage());
            outFile.delete();
            return false;
        } catch (IOException e) {
            TVCommonLog.e(TAG, "copyAssetToFile IOException" + e.getMessage());
            outFile.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties path recursively with no filters and keeps the directory itself.
     */
    public static void deleteAllFiles(String path) {
        deleteAllFiles(path, null);
    }

    public static void deleteFolder(String path) {
        deleteFolder(path, null);
    }

    /**
     * Empties the tree through deleteAllFiles, then removes path itself only when it is still a
     * directory and either no filters are given or its absolute path is listed in pathFilters.
     * Exceptions are logged and not rethrown.
     */
    public static void deleteFolder(String path, ArrayList<String> pathFilters) {
        TVCommonLog.i(TAG, "deleteFolder path= " + path);
        try {
            deleteAllFiles(path, pathFilters);
            File file = new File(path);
            if (file.isDirectory() && file.exists()) {
                if (pathFilters == null || pathFilters.contains(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "deleteFolder is not exist");
        }
    }

    /**
     * 获取assets下指定文件夹中的文件列表，有文件索引时优先从索引中获取
     */
    synchronized public static String[] dirList(Context context, String fileName) {
        // With the index loaded the result starts as an empty array, so a directory with no
        // indexed entries yields length zero and AssetManager.list is not consulted. The entries
        // are full index lines whose parent is fileName, e.g. fileName "img/icons" returns
        // "img/icons/a.png" rather than "a.png".
        String[] res = null;
        if (isAssetIndexLoaded(context, fileName)) {
            res = new String[0];
            HashSet<String> uriSet = mAssetDirTree.get(fileName);
            if (null != uriSet) {
                res = uriSet.toArray(res);
            }
        }

        // Reached only when no index is loaded; a failed list leaves the result null.
        if (null == res) {
            try {
                res = context.getAssets().list(fileName);
            } catch (IOException e) {
                TVCommonLog.e(TAG, "matchPrefix failed fileName:" + fileName);
            }
        }
        return res;
    }

    /**
     * 将字节数组进行GZIP压缩
     *
     * @param data 待压缩的字节码
     * @return 返回压缩后的字节码，出错将返回null
     */
    public static byte[] doGZipCompress(byte[] data) {
        // Null or empty input returns null without compressing.
        if (data == null || data.length == 0) return null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            // PMGZIPOutputStream is held in a GZIPOutputStream variable and used only through that
            // type.
            gos = new PMGZIPOutputStream(baos);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = bais.read(buffer, 0, 4096)) != -1) gos.write(buffer, 0, len);
            gos.flush();
            // finish writes the GZIP trailer, so the array taken afterwards is the complete
            // compressed stream.
            gos.finish();
            gos.close();
            // Each stream is nulled after closing so the finally block does not finish or close it
            // again; they stay non-null only on the error paths.
            gos = null;
            data = baos.toByteArray();
            baos.close();
            baos = null;
            bais.close();
            bais = null;
        } catch (IOException e) {
            // IO failures and running out of memory both make the method return null.
            data = null;
        } catch (OutOfMemoryError e) {
            data = null;
        } finally {
            try {
                if (gos != null) {
                    gos.finish();
                    gos.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException ex) {
            }
        }
        return data;
    }

    /**
     * Matches any run of whitespace; tab, CR and LF are already covered by \s and are listed
     * again.
     */
    private static Pattern sPattern = Pattern.compile("\\s+|\t|\r|\n");

    /**
     * 获取assert文件夹下的文件文件内容
     *
     * @param fileName 文件名
     */
    private static StringBuffer getAssertFileBuffer(Context context, String fileName) {
        // Reads an asset as UTF-8 and joins its lines with every whitespace run removed and no
        // separator, e.g. lines "a b" and "\tc" give "abc". Returns null when the asset cannot be
        // opened, since the buffer is created only after open succeeds; an IOException while
        // reading keeps the text read so far.
        InputStream ins = null;
        BufferedReader in = null;
        StringBuffer sb = null;
        try {
            TVCommonLog.i(TAG, "getAssertFileBuffer:" + fileName);
            ins = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(ins, "utf-8"));
            sb = new StringBuffer();
            String line;
            Matcher matcher;
            while (null != (line = in.readLine())) {
                matcher = sPattern.matcher(line);
                sb.append(matcher.replaceAll(""));
            }
        } catch (FileNotFoundException e) {
            TVCommonLog.e(TAG, "getAssertFileBuffer FileNotFoundException " + e.getMessage());
        } catch (IOException e) {
            TVCommonLog.e(TAG, "getAssertFileBuffer IOException " + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getAssertFileBuffer finally close file error  " + e.getMessage());
                }
            }
            if (null != ins) {
                try {
                    ins.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getAssertFileBuffer finally close is error  " + e.getMessage());
                }
            }
        }
        return sb;
    }


    /**
     * Every line of asset.index as read; null until the index file has been opened successfully.
     */
    private static volatile CopyOnWriteArraySet<String> mAssetIndex = null;
    private static String ASSET_INDE_FILE = "asset.index";

    /**
     * Index lines grouped by their parent path from getKeyOfPath; built together with mAssetIndex
     * and read by dirList.
     */
    private static volatile HashMap<String, HashSet<String>> mAssetDirTree = null;

    /**
     * 获取assets/目录下文件索引
     */
    synchronized private static CopyOnWriteArraySet<String> getAssetIndex(
            Context context) {
        // Builds the index only while mAssetIndex is null. Both collections are created after
        // asset.index opens, so a missing index leaves them null and the next call tries again. An
        // exception while reading is logged and keeps the entries added so far. Each line goes
        // into the set and into the set under its parent key.
        if (null == mAssetIndex) {
            InputStream ins = null;
            BufferedReader in = null;
            try {
                ins = context.getAssets().open(ASSET_INDE_FILE);

                mAssetIndex = new CopyOnWriteArraySet<String>();
                mAssetDirTree = new HashMap<String, HashSet<String>>();
                in = new BufferedReader(new InputStreamReader(ins));
                String line;
                while (null != (line = in.readLine())) {
                    mAssetIndex.add(line);
                    String key = getKeyOfPath(line);
                    if (null != key) {
                        HashSet<String> uriSet = mAssetDirTree.get(key);
                        if (null == uriSet) {
                            uriSet = new HashSet<String>();
                            mAssetDirTree.put(key, uriSet);
                        }
                        uriSet.add(line);
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "isAssetsFileExist error:" + e.getMessage());
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        TVCommonLog.e(TAG, "isAssetsFileExistFromeAssetIndexFile finally close file error  " + e.getMessage());
                    }
                }
                if (null != ins) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        TVCommonLog.e(TAG, "isAssetsFileExistFromeAssetIndexFile finally close is error  " + e.getMessage());
                    }
                }
            }
        }
        return mAssetIndex;
    }

    /**
     * Returns the part before the last slash, or the empty string when there is none: "a/b/c.png"
     * gives "a/b" and "c.png" gives "". Null or empty paths return null, so blank index lines are
     * kept out of the directory map.
     */
    private static String getKeyOfPath(String path) {
        String key = null;
        if (!TextUtils.isEmpty(path)) {
            int p = path.lastIndexOf('/');
            if (p < 0) {
                p = 0;
            }
            key = path.substring(0, p);
        }
        return key;
    }

    /**
     * 获取assert文件夹下的文件
     *
     * @param fileName 文件名 含路径，不能/开头 例如：xxx/yyy/tttt.txt
     */
    public static String getAssetsFile(Context context, String fileName) {
        // A null buffer means the first open failed; the read is retried once only if
        // isAssetsFileExist confirms the name. The result is "" when the asset still cannot be
        // read, and also when it holds only whitespace.
        StringBuffer sb = getAssertFileBuffer(context, fileName);
        if (null == sb) {
            if (isAssetsFileExist(context, fileName)) {
                sb = getAssertFileBuffer(context, fileName);
            }
        }
        return sb != null ? sb.toString() : "";
    }

    /**
     * 从assets/下获取所有的bundle文件名
     */
    public static ArrayList<String> getAssetsBundleList(Context context){
        // Only top-level asset names are listed. A name counts when it ends in .jsbundle or .js
        // with at least one character before the dot; only the .jsbundle matches are logged. A
        // failed list yields an empty list.
        AssetManager assetManager = context.getAssets();
        ArrayList<String> bundleNames = new ArrayList<>();
        try{
            String[] fileNames = assetManager.list("");
            for(String fileName : fileNames){
                // matches must cover the whole name, so "main.jsbundle" takes the first branch and
                // "app.js" the second, while "app.js.map" is skipped.
                if(fileName.matches(".+\\.jsbundle")){
                    TVCommonLog.i(TAG, "The bundle name is : " + fileName);
                    bundleNames.add(fileName);
                } else if(fileName.matches(".+\\.js")) {
                    bundleNames.add(fileName);
                }
            }
        }catch (IOException e){
            TVCommonLog.e(TAG, e.getMessage());
        }
        return bundleNames;
    }

    /**
     * 获取 assets/ 文件夹中指定的bundle是否存在.
     */
    public static boolean isAssetBundleExist(Context context, String bundleName){
        // Compares bundleName exactly with the top-level asset names only, so a nested path never
        // matches; a failed list gives false.
        AssetManager assetManager = context.getAssets();
        try{
            String[] fileNames = assetManager.list("");
            for(int index = 0; index < fileNames.length; index++){
                if(TextUtils.equals(fileNames[index], bundleName)){
                    return true;
                }
            }
        }catch (IOException e){
            TVCommonLog.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * With the index loaded the answer is exact, untrimmed membership of fileName in it. Otherwise
     * the asset is opened and closed at once, and any IOException means it is absent.
     */
    synchronized public static boolean isAssetFileExists(Context context, String fileName) {
        if (isAssetIndexLoaded(context, fileName)) {
            return mAssetIndex.contains(fileName);
        }

        InputStream ins = null;
        try {
            ins = context.getAssets().open(fileName);
            return true;
        } catch (IOException e) {
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * 判断Assert文件夹下的文件是否存在
     *
     * @param fileName 文件名 含路径，不能/开头
     */
    synchronized private static boolean isAssetsFileExist(Context context,
            String fileName) {
        // Without an index only the top-level listing is searched, against the trimmed name, so a
        // name with a directory part is not found there. With the index the trimmed name is looked
        // up in it and that result is returned.
        AssetManager assetManager = context.getAssets();
        try {
            long a = SystemClock.uptimeMillis();
            if (!isAssetIndexLoaded(context, fileName)) {
                a = SystemClock.uptimeMillis();
                String[] fileNames = assetManager.list("");
                // a ends as the elapsed listing time but is not logged on this path.
                a = SystemClock.uptimeMillis() - a;
                if (fileNames != null) {
                    for (int index = 0; index < fileNames.length; index++) {
                        if (fileNames[index].equals(fileName.trim())) {
                            TVCommonLog.i(TAG, fileName + "list exist");
                            return true;
                        }
                    }
                }
            } else {
                // isAssetIndexLoaded just returned true, so mAssetIndex is set at this point.
                if (null != mAssetIndex) {
                    a = SystemClock.uptimeMillis() - a;
                    boolean isExisted = mAssetIndex.contains(fileName.trim());
                    TVCommonLog.i(TAG, "isAssetsFileExist no list cost time： " + a);
                    return isExisted;
                }
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, "isAssetsFileExist error:" + e.getMessage());
        }
        TVCommonLog.i(TAG, fileName + " is not exist");
        return false;
    }

    /**
     * This ignores fileName. It triggers the load of asset.index on the first call.
     */
    public static boolean isAssetIndexLoaded(
            Context context, String fileName) {
        // A failed load of asset.index gives false, and the next call tries the load again.
        return null != getAssetIndex(context);
    }

    /**
     * 删除文件夹下的所有文件及子文件夹（pathFilters中的子文件夹除外），不删除文件夹本身
     */
    public static void deleteAllFiles(String path, ArrayList<String> pathFilters) {
        // Plain files are deleted whatever the filters; a subdirectory whose absolute path is in
        // pathFilters is left with all its contents. For /a holding x.txt, b/ and c/ with filters
        // [/a/c], x.txt and the whole b tree are removed and c stays. A null or empty listing
        // returns early.
        File file = new File(path);
        if (file.isDirectory() && file.exists()) {
            File[] fileTmps = file.listFiles();
            if (fileTmps == null || fileTmps.length == 0) return;
            for (File temp : fileTmps) {
                if (temp.isFile() && temp.exists()) {
                    temp.delete();
                } else if (temp.isDirectory() && temp.exists()) {
                    String tempPath = temp.getAbsolutePath();
                    if (pathFilters == null || !pathFilters.contains(tempPath)) {
                        deleteAllFiles(tempPath, pathFilters);
                        // The emptied subdirectory is then removed itself.
                        temp.delete();
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file into memory through IOUtils.copyBytes; IO errors reach the caller.
     */
    public static byte[] readBytesFromFile(File filePath) throws IOException {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(filePath);
            IOUtils.copyBytes(in, out);
            out.close();
            return out.toByteArray();
        } finally {
            IOUtils.closeStream(out);
        }
    }

    public static void writeBytesToFile(File toFile, byte[] data)
            throws IOException {
        writeBytesToFile(toFile, data, false);
    }

    /**
     * append false replaces the existing contents and true adds data at the end; openOutputStream
     * first checks the target and creates missing parent directories.
     */
    public static void writeBytesToFile(File toFile, byte[] data, boolean append)
            throws IOException {
        FileOutputStream out = null;
        try {
            out = openOutputStream(toFile, append);
            out.write(data);
            out.close(); // don't swallow close Exception if copy completes
            // normally
        } finally {
            IOUtils.closeStream(out);
        }
    }

    public static void writeStringToFile(File toFile, String data,
            String encoding) throws IOException {
        writeStringToFile(toFile, data, encoding, false);
    }

    /**
     * Encodes data with the named encoding through IOUtils.write; the overload without append
     * overwrites the file.
     */
    public static void writeStringToFile(File toFile, String data,
            String encoding, boolean append) throws IOException {
        FileOutputStream out = null;
        try {
            out = openOutputStream(toFile, append);
            IOUtils.write(data, out, encoding);
            out.close(); // don't swallow close Exception if copy completes
            // normally
        } finally {
            IOUtils.closeStream(out);
        }
    }

    /**
     * Returns null until a Provider has been installed, otherwise the provider's value for key.
     */
    public static Object getLocalDataFromJava(String key) {
        if (sProvider != null) {
            return sProvider.getContent(key);
        }
        return null;
    }

    /**
     * Public and static, so it can also be assigned directly; setOpenProvider is the path that
     * checks the type.
     */
    public static Provider sProvider;

    /**
     * Objects that do not implement Provider are ignored and the current provider is kept; the
     * provider in effect afterwards is logged.
     */
    public static void setOpenProvider(Object provider) {
        if (provider instanceof Provider) {
            sProvider = (Provider) provider;
        }
        TVCommonLog.i(TAG, "setProvider:" + sProvider);
    }

    public interface Provider {
        Object getContent(String key);
    }

    public static FileOutputStream openOutputStream(File file)
            throws IOException {
        return openOutputStream(file, false);
    }

    /**
     * Throws IOException for an existing directory or an unwritable file. For a missing file the
     * parent is created; mkdirs also returns false when the directory already exists, so
     * isDirectory decides whether that is an error.
     */
    public static FileOutputStream openOutputStream(File file, boolean append)
            throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file
                        + "' exists but is a directory");
            }
            if (!file.canWrite()) {
                throw new IOException("File '" + file
                        + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null && !parent.mkdirs()
                    && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent
                        + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }

    /**
     * Returns null for a null path, a missing file, an IO error or an unknown class, logging the
     * last two.
     */
    public static Object readObjectFromFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        File path = new File(filePath);
        if (!path.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream oiStream = null;
        try {
            fis = new FileInputStream(filePath);
            oiStream = new ObjectInputStream(fis);
            return oiStream.readObject();
        } catch (IOException e) {
            TVCommonLog.e(TAG, e.toString(), e);
        } catch (ClassNotFoundException e) {
            TVCommonLog.e(TAG, e.toString(), e);
        } finally {
            IOUtils.closeStream(oiStream);
            IOUtils.closeStream(fis);
        }
        return null;
    }

    /**
     * Any existing file is deleted first, and false is returned if that fails. Returns true once
     * the object is written; an IOException, including NotSerializableException for an object that
     * cannot be serialized, is logged and gives false.
     */
    public static boolean writeObjectToFile(Object impl, String filePath) {
        File toFile = new File(filePath);
        if (toFile.exists() && !toFile.delete()) {
            TVCommonLog.e(TAG, "delete file " + filePath
                    + " failed");
            return false;
        }
        FileOutputStream fos = null;
        ObjectOutputStream oo = null;
        try {
            fos = new FileOutputStream(filePath);
            oo = new ObjectOutputStream(fos);
            oo.writeObject(impl);
            return true;
        } catch (IOException e) {
            TVCommonLog.e(TAG, e.toString(), e);
        } finally {
            IOUtils.closeStream(oo);
            IOUtils.closeStream(fos);
        }
        return false;
    }

    /**
     * 设置文件的读写权限
     *
     * @param readable 是否可读
     * @param writable 是否可写
     * @param executable 是否可执行
     * @param ownerOnly 是否仅仅对user
     */
    public static void setFileAble(final File file, final boolean readable, final boolean writable, final boolean executable, final boolean ownerOnly) {
        // With ownerOnly false each flag is always applied for everyone. With ownerOnly true a
        // flag is set only when it differs from what canRead, canWrite or canExecute report now. A
        // null or missing file is left alone.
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

    /**
     * 跨进程加锁写文件
     */
    public static void writeLineStringToFileWithProcessLock(File toFile, String line) {
        // Replaces the file's contents with line while holding an exclusive lock, so processes
        // that also lock the file through these methods do not read it mid-write. Failures,
        // including a lock not obtained in three tries, are logged and not thrown.
        File dir = null;
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        FileChannel channel = null;
        FileLock lock = null;

        try {
            if (toFile.exists()) {
                if (toFile.isDirectory()) {
                    throw new IOException("File '" + toFile + "' exists but is a directory");
                }
                if (!toFile.canWrite()) {
                    throw new IOException("File '" + toFile + "' cannot be written to");
                }
            } else {
                dir = toFile.getParentFile();
                if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
                    throw new IOException("Directory '" + dir + "' could not be created");
                }
            }

            // Opened for append so nothing is truncated before the lock is taken.
            fos = new FileOutputStream(toFile, true);
            channel = fos.getChannel();
            int count = 3;
            // count is tested before it is decremented, so tryLock runs three times and each
            // failure sleeps 100 ms, about 300 ms in all before giving up. tryLock throws
            // OverlappingFileLockException if this JVM already holds an overlapping lock, which
            // the catch below logs.
            while (count-- > 0) {
                lock = channel.tryLock();
                if (lock != null) {
                    break;
                }
                // 让出cpu
                Thread.sleep(100);
            }
            if (lock == null) {
                throw new IOException("File '" + toFile + "' cannot get lock.");
            }
            // Truncating only after the lock is held means a reader holding the shared lock never
            // sees the file emptied; with append mode the write then starts at offset 0.
            channel.truncate(0);

            bw = new BufferedWriter(
                    new OutputStreamWriter(fos));
            bw.write(line);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### writeLineStringToFileWithProcessLock ex:" + e.toString());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "### writeLineStringToFileWithProcessLock bw.close ex:" + e.toString());
                }
            }

            // Closing bw above closes the stream and its channel, which releases the lock, so
            // isValid is usually false here; this release covers paths where bw was never created.
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "### writeLineStringToFileWithProcessLock lock.release ex:" + e.toString());
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "### writeLineStringToFileWithProcessLock channel.close ex:" + e.toString());
                }
            }
        }
    }

    /**
     * 跨进程加锁读文件
     */
    public static String readLineStringFromFileWithProcessLock(File toFile) {
        // Reads the first line under a shared lock, so it can run alongside other readers but not
        // while a writer holds the exclusive lock. Returns "" when the file is missing,
        // unreadable, empty or cannot be locked, with the cause logged.
        FileInputStream fis = null;
        BufferedReader br = null;
        FileChannel channel = null;
        FileLock lock = null;

        String resultLine = "";
        try {
            if (!toFile.exists()) {
                throw new FileNotFoundException("File '" + toFile + "' does not exist");
            }
            if (toFile.isDirectory()) {
                throw new IOException("File '" + toFile + "' exists but is a directory");
            }
            if (!toFile.canRead()) {
                throw new IOException("File '" + toFile + "' cannot be read");
            }

            fis = new FileInputStream(toFile);
            channel = fis.getChannel();
            // The shared lock spans the whole file from offset 0; attempts and waits follow the
            // same three-try, 100 ms pattern as the writer.
            int count = 3;
            while (count-- > 0) {
                lock = channel.tryLock(0, Long.MAX_VALUE, true);
                if (lock != null) {
                    break;
                }
                // 让出cpu
                Thread.sleep(100);
            }
            if (lock == null) {
                throw new IOException("File '" + toFile + "' cannot get lock.");
            }

            br = new BufferedReader(
                    new InputStreamReader(fis));
            resultLine = br.readLine();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### readLineStringFromFileWithProcessLock ex:" + e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "### readLineStringFromFileWithProcessLock br.close ex:" + e.toString());
                }
            }

            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "### readLineStringFromFileWithProcessLock lock.release ex:" + e.toString());
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "### readLineStringFromFileWithProcessLock channel.close ex:" + e.toString());
                }
            }
        }

        // readLine gives null for an empty file, which is mapped to "".
        return resultLine != null ? resultLine : "";
    }

    /**
     * Returns false for an empty name or empty data. mode is passed to openFileOutput, e.g.
     * Context.MODE_PRIVATE to replace or Context.MODE_APPEND to add. The string is encoded with
     * the platform default charset, and write errors are printed and give false.
     */
    public static boolean writeToAppData(Context context, String fileName, String data, int mode){
        if(TextUtils.isEmpty(fileName)){
            return false;
        }
        if(TextUtils.isEmpty(data)){
            return false;
        }
        FileOutputStream fos = null;
        try{
            fos = context.openFileOutput(fileName, mode);
            fos.write(data.getBytes());
            return true;
        } catch (FileNotFoundException e){
            e.printStackTrace();
            return false;
        } catch (IOException e){
            e.printStackTrace();
            return false;
        } finally{
            if(fos != null){
                try{
                    fos.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns only the first line of the app-private file, "" on any exception such as a missing
     * file, and null when the file is empty.
     */
    public static String readFromAppData(Context context, String fileName) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    context.openFileInput(fileName)));
            return bufferedReader.readLine();
        } catch (Exception e) {
            return "";
        } finally {
            FileUtils2.closeQuietly(bufferedReader);
        }
    }

    /**
     * Returns the whole file as text in the platform default charset, or null when the file is
     * null, missing or unreadable, or when a read fails.
     */
    public static String readFromFile(File file) {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }
        BufferedInputStream bis = null;
        InputStreamReader reader = null;
        String result = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            reader = new InputStreamReader(bis);
            char[] buffer = new char[4096];
            StringBuilder sb = new StringBuilder();
            int len;
            while (-1 != (len = reader.read(buffer))) {
                sb.append(buffer, 0, len);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(bis);
            FileUtils2.closeQuietly(reader);
        }
        return result;
    }

    /**
     * Sums file lengths recursively. A plain file or an empty or unlistable directory returns 0,
     * because list gives null or no entries for them; a directory holding a 10-byte file and a
     * subdirectory with a 5-byte file gives 15.
     */
    public static long getFolderSize(File file){
        long size = 0;
        if(file == null){
            return 0L;
        }
        String[] fileNames = file.list();
        if(fileNames == null || fileNames.length == 0){
            return size;
        }
        File[] fileList = file.listFiles();
        if(fileList != null){
            for(int i = 0; i < fileList.length; i++){
                if(fileList[i].isFile()){
                    size += fileList[i].length();
                } else{
                    size += getFolderSize(fileList[i]);
                }
            }
        }
        return size;
    }

    /**
     * From API 24 the platform getDataDir is used. Before that, one ContextWrapper layer is
     * unwrapped and, when the base class is android.app.ContextImpl, its class name, the context
     * and the method name getDataDirFile are passed to ReflectUtil.invoke and the result is cast
     * to File. Null is returned when neither applies or an exception is logged.
     */
    private static File getDataDir(Context context){
        File result = null;
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                result = context.getDataDir();
            } else{
                // Only one wrapper level is removed, so a base that is itself a wrapper fails the
                // class check below.
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }

                if (context != null && TextUtils.equals(context.getClass().getCanonicalName(), "android.app.ContextImpl")) {
                    result = (File) ReflectUtil.invoke(context.getClass().getName(), context, "getDataDirFile", new Object[]{ null });
                }
            }
        }catch (Exception ex){
            TVCommonLog.e(TAG, "getDataDir exception: ", ex);
        }
        return result;
    }

    /**
     * The cached directory is returned while it still exists. Otherwise it is rebuilt as the files
     * folder under the data directory, and if that is unavailable or absent
     * ColorParser.getDefaultFilesDir supplies it.
     */
    public static File getFilesDir(Context context){
        File filesDir = mFilesDir;
        if(filesDir != null && filesDir.exists()){
            return mFilesDir;
        }

        File dataDir = getDataDir(context);
        if(dataDir != null){
            mFilesDir = new File(dataDir, "files");
        }

        // Also covers a stale cache: when the data directory is null, mFilesDir keeps the old
        // value that failed the exists check and is replaced here.
        if(mFilesDir == null || !mFilesDir.exists()){
            mFilesDir = ColorParser.getDefaultFilesDir(context);
        }
        return mFilesDir;
    }
}
