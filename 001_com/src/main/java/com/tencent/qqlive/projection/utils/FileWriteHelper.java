/*
 * Writes byte data to a file on a dedicated HandlerThread, so callers do not block on disk I/O.
 * Each write first copies the caller's bytes into a buffer taken from a ByteArrayPool. It then
 * posts the file write to the thread's looper, which runs posts one at a time in order, and the
 * buffer returns to the pool after the write. The stream is opened once in the constructor. It is
 * closed by finish, which runs on the same thread after every write already queued.
 */
package com.tencent.qqlive.projection.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanvenex.aiagent.base.data.ByteArray;
import com.lanvenex.aiagent.base.data.ByteArrayPool;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jq.ColorParser;

public class FileWriteHelper {

    private final File mFile;
    /**
     * Stays null when opening failed, which turns every queued write into a no-op instead of an
     * error.
     */
    private FileOutputStream mFileOutputStream;
    private final HandlerThread mHandlerThread;
    private final Handler mHandler;
    /**
     * getBuf is called on caller threads, while reuse and clear run on the handler thread.
     */
    private final ByteArrayPool mArrayPool = new ByteArrayPool(10 * 1024);

    /**
     * name becomes the HandlerThread name. Any existing file at the path is deleted first, so each
     * helper starts from an empty file. Exceptions during creation or opening are printed and
     * swallowed.
     */
    public FileWriteHelper(String name, String file) {
        mHandlerThread = new HandlerThread(name);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mFile = new File(file);

        if (mFile.exists()) {
            boolean delete = mFile.delete();
            ICLog.d("FileWriteHelper", "writeToFile del=" + delete);
        }

        try {
            boolean create = mFile.createNewFile();
            ICLog.d("FileWriteHelper", "writeToFile create=" + create);
            mFileOutputStream = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the file in an "audio" folder under the external cache directory. When
     * ColorParser.getExternalCacheDir returns null, the cache directory from
     * ColorParser.getCacheDir is used instead. A failed mkdirs is only logged.
     */
    public static FileWriteHelper createAudioWriter(String name, String fname) {
        Context context = ICAppContext.getMainContext();
        File externalCacheDir = ColorParser.getExternalCacheDir(context);
        String parentPath;
        if (externalCacheDir != null) {
            parentPath = externalCacheDir.getAbsolutePath();
        } else {
            parentPath = ColorParser.getCacheDir(context).getAbsolutePath();
        }
        File parentDir = new File(parentPath + File.separator + "audio");
        if (!parentDir.exists()) {
            boolean result = parentDir.mkdirs();
            ICLog.i("FileWriteHelper", "writeToFile mkdirs parent=" + result
                    + " parentPath=" + parentDir.getAbsolutePath());
        }
        String audioPath = parentDir.getAbsolutePath() + "/" + fname;
        ICLog.d("FileWriteHelper", "writeToFile audioPath=" + audioPath);
        return new FileWriteHelper(name, audioPath);
    }

    public void finish() {
        ICLog.i("FileWriteHelper", "finish");
        // Posting the shutdown lets writes queued before it finish first.
        // removeCallbacksAndMessages then drops anything queued after it, and later posts to the
        // quit looper are not delivered.
        mHandler.post(() -> {
            mHandler.removeCallbacksAndMessages(null);
            if (Build.VERSION.SDK_INT >= 18) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }
            CloseUtil.close(mFileOutputStream);
            mFileOutputStream = null;
            mArrayPool.clear();
        });
    }

    public void write(byte[] data, int offset, int length) {
        // The copy happens on the caller thread, so the caller may reuse data as soon as this
        // returns.
        ByteArray mByteArra = mArrayPool.getBuf(length);
        System.arraycopy(data,offset,mByteArra.array(), 0, length);
        mHandler.post(() -> {
            try {
                if (mFileOutputStream != null) {
                     mFileOutputStream.write(mByteArra.array(), 0, mByteArra.limit());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mByteArra.reuse();
            }
        });
    }

    /**
     * Writes the data prefixed with its length as a 4-byte big-endian int.
     */
    public void writeAlac(byte[] data, int offset, int length) {
        // For example, a length of 300 yields the prefix 00 00 01 2C followed by the 300 data
        // bytes, all in one pooled buffer of length + 4.
        ByteArray mByteArra = mArrayPool.getBuf(length+4);
        System.arraycopy(BytesUtil.intToBytes(length), 0, mByteArra.array(), 0, 4);
        System.arraycopy(data, offset, mByteArra.array(), 4, length);
        mHandler.post(() -> {
            try {
                if (mFileOutputStream != null) {
                     mFileOutputStream.write(mByteArra.array(), 0, mByteArra.limit());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }  catch (Exception e) {
                e.printStackTrace();
            } finally {
                mByteArra.reuse();
            }
        });
    }
}
