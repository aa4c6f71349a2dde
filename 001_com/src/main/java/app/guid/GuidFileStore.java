/*
 * Reads and writes a single line of text in a file while holding a file lock, so separate
 * processes sharing the file do not interleave with a write. The writer takes an exclusive lock
 * and the reader a shared one, each tried a few times before giving up. Neither method throws:
 * failures are logged, and the reader then returns an empty string.
 */
package app.guid;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

class GuidFileStore {
    /**
     * Replaces the whole file content with content and creates missing parent directories first.
     * No line separator is added, and the platform default charset is used. Failures are logged
     * and swallowed, so the caller cannot tell whether the write happened.
     */
    static void writeLineWithLock(File filePath, String content) {
        FileChannel channel = null;
        FileLock lock = null;
        BufferedWriter bw = null;
        try {
            if (filePath.exists()) {
                if (filePath.isDirectory()) {
                    throw new IOException("File '" + filePath + "' exists but is a directory");
                }
                if (!filePath.canWrite()) {
                    throw new IOException("File '" + filePath + "' cannot be written to");
                }
            } else {
                File parent = filePath.getParentFile();
                // mkdirs returns false both on failure and when the directory already exists, so
                // isDirectory decides which case it was.
                if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
            // Opened in append mode so that opening does not truncate the file before the lock is
            // held; the content is cleared by truncate only once the lock is obtained.
            FileOutputStream fos = new FileOutputStream(filePath, true);
            channel = fos.getChannel();
            // try to get lock
            for (int i = 0; i < 3; i++) {
                lock = channel.tryLock();
                if (lock == null) {
                    Thread.sleep(100);
                }else{
                    break;
                }
            }
            if (lock == null) {
                throw new IOException("File '" + filePath + "' cannot get lock.");
            }
            // In append mode, writes after truncation start at offset 0, so the file ends up
            // holding exactly content.
            channel.truncate(0);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(content);
        }catch (Exception ex) {
            TVCommonLog.e("TvGuidFileUtils", "### writeLineStringToFileWithProcessLock ex:" + ex.toString());
        }finally {
            // Closing the writer also closes fos and its channel, which releases the lock, so the
            // isValid check below skips a second release.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ex) {
                    TVCommonLog.e("TvGuidFileUtils","### writeLineStringToFileWithProcessLock bw.close ex:" + ex.toString());
                }
            }
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException ex) {
                    TVCommonLog.e("TvGuidFileUtils","### writeLineStringToFileWithProcessLock lock.release ex:" + ex.toString());
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ex) {
                    TVCommonLog.e("TvGuidFileUtils","### writeLineStringToFileWithProcessLock channel.close ex:" + ex.toString());
                }
            }
        }
    }

    /**
     * Returns the first line, without its terminator, read under a shared lock; a missing,
     * unreadable or empty file, or any error, gives an empty string.
     */
    static String readLineWithLock(File filePath) {
        FileChannel channel = null;
        FileLock lock = null;
        BufferedReader br = null;
        String line = "";
        try {
            if (filePath.exists()) {
                if (filePath.isDirectory()) {
                    throw new IOException("File '" + filePath + "' exists but is a directory");
                }
                if (!filePath.canRead()) {
                    throw new IOException("File '" + filePath + "' cannot be read");
                }
            }else{
                throw new FileNotFoundException("File '" + filePath + "' does not exist");
            }
            FileInputStream fis = new FileInputStream(filePath);
            channel = fis.getChannel();
            // try to get lock
            for (int i = 0; i < 3; i++) {
                // Shared lock over the whole file: readers can share it, but not while a writer
                // holds its exclusive lock.
                lock = channel.tryLock(0, Long.MAX_VALUE, true);
                if (lock == null) {
                    Thread.sleep(100);
                }else{
                    break;
                }
            }
            if (lock == null) {
                throw new IOException("File '" + filePath + "' cannot get lock.");
            }
            br = new BufferedReader(new InputStreamReader(fis));
            line = br.readLine();
        }catch (Exception ex) {
            TVCommonLog.e("TvGuidFileUtils", "### readLineStringFromFileWithProcessLock ex:" + ex.toString());
        }finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    TVCommonLog.e("TvGuidFileUtils","### readLineStringFromFileWithProcessLock br.close ex:" + ex.toString());
                }
            }
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException ex) {
                    TVCommonLog.e("TvGuidFileUtils","### readLineStringFromFileWithProcessLock lock.release ex:" + ex.toString());
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ex) {
                    TVCommonLog.e("TvGuidFileUtils","### readLineStringFromFileWithProcessLock channel.close ex:" + ex.toString());
                }
            }
        }
        return line != null ? line : "";
    }
}
