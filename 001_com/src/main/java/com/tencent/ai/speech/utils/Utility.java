/*
 * Static helpers shared by the speech pipeline. They convert raw PCM between bytes and
 * native-order 16-bit samples, write bytes or text to files, read a stream into text, check
 * connectivity, build the error map the speech services send to their owners, and copy an asset
 * tree to disk. The methods hold no state. They report I/O failures only by printing the stack
 * trace and never throw, so callers cannot tell a failed write from a successful one.
 */
package com.tencent.ai.speech.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ai.speech.asr.AISpeechAsrError;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * 工具类.
 */
public class Utility {
    private static final String TAG = "Utility";

    private static final String FILE_DIRECTORY = "/sdcard/";

    public static final String FILE_UPLOAD = "/sdcard/upload.pcm";
    public static final String FILE_UPLOAD2 = "/sdcard/upload2.pcm";
    public static final String FILE_RECORD = "/sdcard/record.pcm";
    public static final String FILE_RECORD_SILK = "/sdcard/record_silk.pcm";
    public static final String FILE_RECORD_ORI = "/sdcard/record_ori.pcm";
    public static final String FILE_VP = "/sdcard/vp.pcm";
    public static final String FILE_KWS = "/sdcard/kws.pcm";

    /**
     * 保存字节数组到文件.
     * @param filename   file.
     * @param bytes     bytes.
     * @param append    true.
     */
    public static void saveByteArrayToFile(String filename, byte[] bytes, boolean append) {
        // A null or empty path, or null data, is ignored silently. Otherwise the file is created
        // if it is missing, then appended to or overwritten depending on append.
        if (null == filename || filename.isEmpty() || null == bytes) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(filename, append);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when write fails; a failure to
            // close is also only printed.
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空文件.
     * @param filename  filename.
     */
    public static void clearFile(String filename) {
        // Writing zero bytes with append false truncates the file to length zero, and creates it
        // if it does not exist.
        byte[] bytes = new byte[0];
        saveByteArrayToFile(filename, bytes, false);
    }

    /**
     * 保存字符串到文件.
     * @param filename   filename.
     * @param text      text.
     * @param append    append.
     */
    public static void saveStringToFile(String filename, String text, boolean append) {
        // The same silent-return rule applies as for byte arrays. FileWriter encodes the text with
        // the platform default charset.
        if (null == filename || filename.isEmpty() || null == text) {
            return;
        }

        // The writer, and with it the file, is closed whether or not an exception is thrown.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(filename, append))) {
            bw.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将byte[]数组转化为short[]数组.
     *
     * @param buffer
     *            输入数组
     * @return 输出数组
     */
    public static short[] byteToShortArray(byte buffer[]) {
        // Bytes are read as native-order 16-bit samples, matching shortToByteArray on the same
        // device. The length is halved with integer division, so an odd trailing byte is dropped:
        // 5 bytes give 2 shorts.
        ByteBuffer buf = ByteBuffer.allocate(buffer.length);
        // The order must be set before asShortBuffer, because the view takes the byte order the
        // buffer has when the view is created.
        buf.order(ByteOrder.nativeOrder());
        buf.put(buffer);
        // put left the position at the end, and clear moves it back to 0; without this the short
        // view would start past the data and be empty.
        buf.clear();

        short[] shortBuf = new short[buffer.length / 2];
        buf.asShortBuffer().get(shortBuf);

        return shortBuf;
    }

    /**
     * 将short[]数组转化为byte[]数组.
     *
     * @param buffer
     *            输入数组
     * @return 输出数组
     */
    public static byte[] shortToByteArray(short buffer[]) {
        int size = buffer.length;

        // Two bytes are reserved per sample, and native order keeps the layout readable by
        // byteToShortArray.
        ByteBuffer buf = ByteBuffer.allocate(size * 2);
        buf.clear();
        buf.order(ByteOrder.nativeOrder());

        for (int i = 0; i < size; ++i){
            // Absolute putShort writes sample i at byte offset 2*i without moving the position, so
            // the whole backing array is filled. On a little-endian device the sample 0x0102
            // becomes bytes 0x02, 0x01.
            buf.putShort(i*2, buffer[i]);
        }

        return buf.array();
    }

    /**
     * 将InputStream转化为String.
     *
     * @param is
     *            输入流
     * @return 输出String
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        // A null stream gives an empty string.
        if (is == null) {
            return sb.toString();
        }

        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips \n, \r or \r\n, and each line gets back a single \n. Line
                // endings are therefore normalized, and the result ends in a newline whenever any
                // line was read.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream passed in is closed here, so the caller must not reuse it. A read
                // error returns whatever lines were read before it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 网络检测.
     *
     * @param context
     *            上下文
     * @return true:有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network yields false; otherwise the availability of the
        // active network is returned.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * error code 转 map.
     * @param errorCode error code
     * @return error map
     */
    public static HashMap errorInfoToMap(int errorCode) {
        // The raw map holds the integer code under key_asr_error_code and its description from
        // AISpeechAsrError under key_asr_error_desc. The speech services send it as the params of
        // their error feedback.
        HashMap errorInfo = new HashMap();
        String errorDesc = AISpeechAsrError.getDescFromCode(errorCode);
        errorInfo.put("key_asr_error_code", errorCode);
        errorInfo.put("key_asr_error_desc", errorDesc);
        return errorInfo;
    }

    /**
     * copy file from asset folder to specific folder exist target.
     * @param context   context.
     * @param assetPath asset's folder.
     * @param targetPath target folder path.
     */
    public static void copyFilesFromAssets(Context context, String assetPath, String targetPath) {
        try {
            // list returns the entries of an asset directory and none for a plain file. A
            // non-empty result is treated as a directory and an empty one as a file, so an empty
            // asset directory takes the file branch.
            String[] fileList = context.getAssets().list(assetPath);
            if (fileList.length > 0) {//如果是目录
                File targetFile = new File(targetPath);
                targetFile.mkdirs();
                for (String fileName : fileList) {
                    // Each child is copied by a recursive call that catches its own failures, so
                    // one failed entry does not stop its siblings.
                    copyFilesFromAssets(context, assetPath + "/" + fileName, targetPath + "/" + fileName);
                }
            } else {//如果是文件
                try (InputStream is = context.getAssets().open(assetPath);
                     FileOutputStream fos = new FileOutputStream(new File(targetPath))) {
                    // Copies in 1 KB blocks and writes only the byteCount bytes actually read.
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);    //将读取的输入流写入到输出流
                    }
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the target path is passed to deleteDirWithFile, which removes it only
            // if that path is a directory.
            File targetFolder = new File(targetPath);
            deleteDirWithFile(targetFolder);
        }
    }

    /**
     * delete directory or file.
     * @param dir   directory or file to be deleted.
     */
    public static void deleteDirWithFile(File dir) {
        // Only existing directories are handled; for null, a missing path or a plain file nothing
        // is deleted.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Children are removed first, depth first, because File.delete removes a directory only
        // when it is empty.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWithFile(file);
        }
        // The directory itself goes last, once its contents are gone.
        dir.delete();
    }
}
