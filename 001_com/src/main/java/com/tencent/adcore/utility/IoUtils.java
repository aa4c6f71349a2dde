/*
 * Groups file, stream, zip and HTTP helpers. Most methods report failure by returning null or
 * false, or hand back the error as a value, rather than throwing. Zip extraction runs every entry
 * through resolveZipEntryFile and isInsideDirectory, so an entry whose path resolves outside the
 * target directory is skipped. The close and disconnect helpers at the end are the cleanup path
 * the other methods rely on.
 */
package com.tencent.adcore.utility;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.network.AdInternetService;

import jq.ColorParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IoUtils {

    /**
     * Returns false both when storage is not mounted and when querying the state throws; the error
     * is logged.
     */
    public static boolean isExternalStorageMounted() {
        boolean isExternalStorageAvailable = false;
        try {
            isExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(ColorParser.getExternalStorageState());
        } catch (Exception ex) {
            AdLogger.error(ex.getMessage());
        }
        return isExternalStorageAvailable;
    }

    /**
     * True only when storage is mounted and the storage root reports itself writable; any
     * exception yields false.
     */
    public static boolean canWriteExternalStorage() {
        boolean isExternalStorageCanWrite = false;
        try {
            if (Environment.MEDIA_MOUNTED.equals(ColorParser.getExternalStorageState())) {
                File storageDirectory = Environment.getExternalStorageDirectory();
                if (storageDirectory.canWrite()) {
                    isExternalStorageCanWrite = true;
                }
            }
        } catch (Exception e) {
            AdLogger.error(e.getMessage());
        }
        return isExternalStorageCanWrite;
    }

    /**
     * Returns the response stream only for HTTP 200, and the caller must then close it. Any other
     * code, or any exception, disconnects the connection and returns null. Failures are reported
     * through Utils and the ConnectionReporter, and the reporter exists only once openConnection
     * has succeeded.
     */
    public static InputStream openUrlStream(String urlStr) {
        HttpURLConnection connection = null;
        ConnectionReporter localReporter = null;
        try {
            connection = AdInternetService.openConnection(urlStr);
            localReporter = new ConnectionReporter(connection);
            localReporter.markStart();
            // Both timeouts are 60 seconds, so a stalled server can block the calling thread for
            // up to a minute per phase.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.connect();
            int respCode = connection.getResponseCode();
            localReporter.markEnd();
            AdLogger.debug("AdIO", "code:" + respCode + "with url:" + urlStr);
            // The connection is not disconnected on success, because the returned stream still
            // reads from it.
            if (HttpURLConnection.HTTP_OK == respCode) {
                return connection.getInputStream();
            }
        } catch (Exception e) {
            Utils.reportUrlConnectException(connection, e, urlStr);
            if (localReporter != null) {
                localReporter.markError(e);
            }
            AdLogger.error("AdIO", e);
        }
        disconnectCaptureError(connection);
        return null;
    }

    /**
     * Uses the platform default charset; stringToUtf8Stream below fixes UTF-8 instead.
     */
    public static InputStream stringToStream(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    public static InputStream stringToUtf8Stream(String text) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(text.getBytes("utf-8"));
    }

    /**
     * Returns false for an empty path or null directory, or if any entry or close fails; files
     * written before a failure are left on disk. Only one directory level is created here, and
     * entry parents come from resolveZipEntryFile.
     */
    public static boolean unzipToDirectory(String zipPath, File directory) {
        if (!TextUtils.isEmpty(zipPath)) {
            if (directory != null) {
                if (!directory.exists()) {
                    directory.mkdir();
                }
                boolean success = true;
                int count = -1; // 读取计数

                int size = 1024; // buffer size
                byte buffer[] = new byte[size];
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(zipPath);
                    Enumeration<?> zipEntries = zipFile.entries();
                    while (zipEntries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) zipEntries.nextElement();
                        if (!entry.isDirectory()) {
                            // 如果指定文件的目录不存在,则创建之.
                            File destFile = resolveZipEntryFile(directory.getAbsolutePath(), entry.getName());
                            // resolveZipEntryFile returns null for an empty name or a path outside
                            // the directory, and that entry is skipped.
                            if (destFile == null) {
                                continue;
                            }
                            bos = new BufferedOutputStream(new FileOutputStream(destFile));
                            bis = new BufferedInputStream(zipFile.getInputStream(entry));
                            // Each entry gets its own stream pair, closed before the next entry
                            // opens. The finally block closes only the last pair if an exception
                            // interrupts the loop.
                            while ((count = bis.read(buffer, 0, size)) != -1) {
                                bos.write(buffer, 0, count);
                            }
                            bis.close();
                            bos.close();
                        } else {
                            String tempDir = directory + File.separator + entry.getName();
                            // The entry name's ISO-8859-1 bytes are reread as GB2312, the same
                            // conversion resolveZipEntryFile applies to each path part.
                            tempDir = new String(tempDir.getBytes("8859_1"), "GB2312");
                            File tempFile = new File(tempDir);
                            if (isInsideDirectory(directory, tempFile)) {
                                tempFile.mkdir();
                            }
                        }
                    }
                    zipFile.close();
                } catch (Throwable e) {
                    // Every Throwable, including an Error, becomes a false result with no logging.
                    success = false;
                } finally {
                    closeCaptureError(bis);
                    closeCaptureError(bos);
                    if (zipFile != null) {
                        try {
                            // The zip may already be closed by the success path; a failing second
                            // close also turns the result false.
                            zipFile.close();
                        } catch (Throwable e) {
                            success = false;
                        }
                    }
                }
                return success;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Joins lines with their line breaks removed and decodes with the default charset. Returns
     * null for an empty path, a missing file or any read error.
     */
    public static String readFileToString(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            StringBuilder stringBuilder = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                stringBuilder.append(line);
                line = bufferedReader.readLine();
            }
            return stringBuilder.toString();
        } catch (Throwable e) {
            return null;
        } finally {
            closeCaptureError(bufferedReader);
        }
    }

    /**
     * Reads until end of stream and decodes as UTF-8. The stream is left open for the caller to
     * close.
     */
    public static String readStreamToString(InputStream stream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4 * 1024];
        int length;

        while ((length = stream.read(buffer, 0, buffer.length)) != -1) {
            result.write(buffer, 0, length);
        }

        return new String(result.toByteArray(), "UTF-8");
    }

    /**
     * Throws FileNotFoundException up front for a missing file; other IO errors propagate after
     * both streams are closed.
     */
    public static byte[] readFileBytes(File file) throws IOException {

        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        // The initial capacity is the file length cast to int, which only sizes the buffer and
        // does not cap the bytes read.
        ByteArrayOutputStream output = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        byte[] buffer = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            buffer = new byte[1024];
            int readlegth;
            while (-1 != (readlegth = in.read(buffer, 0, 1024))) {
                output.write(buffer, 0, readlegth);
            }
            return output.toByteArray();
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeCaptureError(in);
            closeCaptureError(output);
        }
    }

    /**
     * 递归删除子文件，一般用于删除目录。
     *
     * @param file 文件或目录
     */
    public static void deleteRecursively(File file) {
        // Children are deleted first because File.delete does not remove a non-empty directory.
        // Failed deletes are ignored, so some files may remain.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] childrenFiles = file.listFiles();
                if (!AdCoreUtils.isEmpty(childrenFiles)) {
                    for (int i = 0; i < childrenFiles.length; i++) {
                        deleteRecursively(childrenFiles[i]);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * Unlike closeCaptureError, this logs the failure instead of returning it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ex) {
                AdLogger.error("AdIO", ex);
            }
        }
    }

    /**
     * Returns the target file for a zip entry, or null when either argument is empty or the result
     * lies outside rootDirectory. For "a/b/c.txt" under root it creates root/a/b and returns
     * root/a/b/c.txt. A single-part name gets no charset conversion.
     */
    public static File resolveZipEntryFile(String rootDirectory, String zipEntryName) {
        if (TextUtils.isEmpty(rootDirectory) || TextUtils.isEmpty(zipEntryName)) {
            return null;
        }

        File resolveFile = null;
        String[] files = zipEntryName.split("/");
        File rootFile = new File(rootDirectory);
        resolveFile = rootFile;
        if (files.length == 1) {
            resolveFile = new File(resolveFile, files[0]);
        } else if (files.length > 1) {
            for (int i = 0; i < files.length - 1; i++) {//把中间的目录创建出来
                String file = files[i];
                try {
                    file = new String(file.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                }

                resolveFile = new File(resolveFile, file);
            }
            // Intermediate directories are checked before mkdirs, so an escaping path such as
            // "../x/y" creates nothing.
            if (!isInsideDirectory(rootFile, resolveFile)) {
                return null;
            }
            if (!resolveFile.exists()) {
                resolveFile.mkdirs();
            }
            String file = files[files.length - 1];
            try {
                file = new String(file.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
            }
            resolveFile = new File(resolveFile, file);// 最后才生成文件
        }
        // Catches an escaping last part, such as ".." or a name with no slash that resolves
        // outside the root.
        if (!isInsideDirectory(rootFile, resolveFile)) {
            return null;
        }
        return resolveFile;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so /data/app2 is not counted as inside /data/app, while the directory itself counts as
     * inside. Failure to resolve counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sorts in place, oldest first, by selection: each pass takes the unsorted file with the
     * smallest time, and ties go to the lower index. Times [30,10,20] give order indexes 1,2,0.
     * The time is read once per file beforehand, so later changes do not affect the order. Null or
     * fewer than two files are left as is.
     */
    public static void sortFilesByModifiedTime(ArrayList<File> files) {
        if (files != null && files.size() >= 2) {
            // proprocess: copy data
            int fileCount = files.size();
            long[] modifiedTimes = new long[fileCount];
            int index = 0;
            for (File file : files) {
                modifiedTimes[index++] = file.lastModified();
            }

            ArrayList<File> sortedFiles = new ArrayList<File>(fileCount);
            {
                boolean sortedFlags[] = new boolean[fileCount];
                while (sortedFiles.size() < fileCount) {
                    int pos = 0;
                    // Finds the first file not yet taken, which seeds the minimum search; one
                    // always exists while the loop runs.
                    while (pos < fileCount && sortedFlags[pos]) {
                        ++pos;
                    }
                    long temp = modifiedTimes[pos];
                    int lastSortedIndex = pos;
                    for (int k = pos + 1; k < fileCount; ++k) {
                        if (!sortedFlags[k] && modifiedTimes[k] < temp) {
                            temp = modifiedTimes[k];
                            lastSortedIndex = k;
                        }
                    }
                    sortedFlags[lastSortedIndex] = true;
                    sortedFiles.add(files.get(lastSortedIndex));
                }
            }

            // The list is refilled with the same objects, so references callers hold to it stay
            // valid.
            files.clear();
            files.addAll(sortedFiles);
        }
    }

    /**
     * Same selection sort as sortFilesByModifiedTime, but for an array. The result is copied back
     * into files, so the caller's array is reordered.
     */
    public static void sortFileArrayByModifiedTime(File[] files) {
        if (files == null || files.length < 2) {
            return;
        }
        // proprocess: copy data
        int fileCount = files.length;
        long[] modifiedTimes = new long[fileCount];
        int index = 0;
        for (File file : files) {
            modifiedTimes[index++] = file.lastModified();
        }

        File[] sortedFiles = new File[fileCount];
        {
            boolean sortedFlags[] = new boolean[fileCount];
            for (int j = 0; j < fileCount; ++j) {
                int pos = 0;
                while (pos < fileCount && sortedFlags[pos]) {
                    ++pos;
                }
                long temp = modifiedTimes[pos];
                int lastSortedIndex = pos;
                for (int k = pos + 1; k < fileCount; ++k) {
                    if (!sortedFlags[k] && modifiedTimes[k] < temp) {
                        temp = modifiedTimes[k];
                        lastSortedIndex = k;
                    }
                }
                sortedFlags[lastSortedIndex] = true;
                sortedFiles[j] = files[lastSortedIndex];
            }
        }

        for (int i = 0, len = fileCount; i < len; ++i) {
            files[i] = sortedFiles[i];
        }
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Like readFileToString but for a stream: it drops line breaks, uses the default charset and
     * does not close the stream.
     */
    public static String readLinesToString(InputStream stream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(stream);
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        while (true) {
            line = reader.readLine();
            if (line == null) {
                break;
            }
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Returns null for an empty path or any write error, possibly leaving a partial file. The
     * input stream stays open for the caller.
     */
    public static File writeStreamToFile(InputStream stream, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 8];
            int len = 0;
            while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Throwable e) {
            return null;
        } finally {
            closeCaptureError(outputStream);
        }
        return file;
    }

    /**
     * Returns the close failure, or null if closing worked or closeable was null, so callers can
     * ignore or inspect it.
     */
    public static Throwable closeCaptureError(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable io) {
                return io;
            }
        }
        return null;
    }

    /**
     * Same contract as closeCaptureError, applied to HttpURLConnection.disconnect.
     */
    public static Throwable disconnectCaptureError(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Throwable io) {
                return io;
            }
        }
        return null;
    }

    /**
     * Same contract as closeCaptureError, for a database Cursor.
     */
    public static Throwable closeCursorCaptureError(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable io) {
                return io;
            }
        }
        return null;
    }
}
