/*
 * Downloads an image over HTTP, checks its MD5 and installs it at a requested path, then reports
 * success or failure through a callback. doInBackground only validates the first parameter and
 * enqueues an OkHttp call. The transfer and all file work therefore run later in handleResponse on
 * OkHttp's callback thread. Bytes go to a temp file named after the expected MD5, placed next to
 * the target, and are hashed as they are written. After the check passes, the temp file is renamed
 * over the target and the other files in that directory are removed.
 */
package com.tencent.qqlivetv.model.watermask;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 从网络下载图片资源并以特定名称保存
 */
public class BitmapFetchTask extends AsyncTask<BitmapFetchTask.BitmapRequestParam, Long, Void> {
    private static final String TAG = "[WaterMask]BitmapFetchTask";

    @NonNull
    private final OkHttpClient mOkHttpClient;

    /**
     * Set when the request is enqueued and read after the rename, to log the total download time.
     */
    private long mSubmitTimeMills;

    BitmapFetchTask(@NonNull OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    @Override
    protected Void doInBackground(BitmapRequestParam... requestParams) {
        // Only requestParams[0] is used; any extra parameters are ignored.
        if (requestParams.length <= 0) {
            TVCommonLog.e(TAG, "request params can not be empty");
            return null;
        }

        final BitmapRequestParam param = requestParams[0];
        // The url, md5 and savePath must all be non-empty, while callback may be null. Rejected
        // input returns without calling the callback.
        if (param == null || TextUtils.isEmpty(param.url) || TextUtils.isEmpty(param.md5) || TextUtils.isEmpty(param.savePath)) {
            TVCommonLog.d(TAG, "illegal request params");
            return null;
        }

        TVCommonLog.i(TAG, "start bitmap request:" +param.toString());
        mSubmitTimeMills = System.currentTimeMillis();
        try {
            Request request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noStore().build())
                    .url(param.url)
                    .get()
                    .build();
            // enqueue returns at once, so the AsyncTask finishes before the download does. The end
            // of the task does not mean the file is ready.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleFailure(param.callback, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    handleResponse(response, param);
                }
            });
        } catch (Exception e) {
            // Catches failures that happen while building or enqueuing the request, such as an
            // invalid url. These are reported through the same callback as network errors.
            handleFailure(param.callback, e);
        }
        return null;
    }

    private void handleResponse(Response response, BitmapRequestParam param) {
        if (!response.isSuccessful()) {
            handleFailure(param.callback, new IOException("Unexpected HTTP code " + response));
            // The response is closed on this early return so its connection is released.
            response.close();
            return;
        }

        InputStream input = null;
        FileOutputStream output = null;
        try {
            // 确保目录存在
            File file = new File(param.savePath);
            File parentFile = file.getParentFile();
            // Creates any missing parent directories. If that fails, the error surfaces when the
            // FileOutputStream is opened and is caught by the outer catch.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            // 先下载到临时文件路径
            File temp = new File(file.getParentFile(), param.md5);
            if (!temp.exists()) {
                temp.createNewFile();
            }

            String resultMd5;
            try {
                input = response.body().byteStream();
                output = new FileOutputStream(temp);

                // The digest is updated with exactly the bytes written to disk, so the hash
                // reflects the saved file's content.
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                byte[] buff = new byte[1024];
                int size;
                while ((size = input.read(buff)) != -1) {
                    md5Digest.update(buff, 0, size);
                    output.write(buff, 0, size);
                }
                output.flush();

                resultMd5 = MD5.toHexString(md5Digest.digest());
            } finally {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }

            // 校验下载文件的md5
            if (TextUtils.isEmpty(resultMd5) || !resultMd5.equalsIgnoreCase(param.md5)) {
                TVCommonLog.w(TAG, "download success, but md5:" +resultMd5 +" is not matched with:"+
                        param.md5 + ", delete tmp file:" + temp);
                temp.delete();
                return;
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            // rename deletes the target before renaming, so the file created just above does not
            // block the move.
            rename(temp, file);
            TVCommonLog.i(TAG, "download success, cost time:" + (System.currentTimeMillis() - mSubmitTimeMills));

            // 清理本服务创建的历史文件
            File[] files = file.getParentFile().listFiles();
            if (files != null) {
                for (File f : files) {
                    // File.compareTo compares path names, so it returns 0 only for the path that
                    // was just installed.
                    if (f != null && f.isFile() && f.compareTo(file) != 0) {
                        boolean result = f.delete();
                        TVCommonLog.i(TAG, "clean redundant file:" + f.getPath() + ", success:" + result);
                    }
                }
            }

            // onSuccess runs only after the file is in place and cleanup is done, so the callback
            // can read savePath directly.
            if (param.callback != null) {
                param.callback.onSuccess();
            }
        } catch (Exception e) {
            handleFailure(param.callback, e);
        }
    }

    private void handleFailure(FetchCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    private static void rename(File from, File to) throws IOException {
        TVCommonLog.i(TAG, "rename " + from + "to " + to);
        // If renameTo fails, the checks pick a likely cause and attach it to the thrown
        // IOException. When none of the checks applies, the cause is null.
        to.delete();
        if (from.renameTo(to)) {
            return;
        }
        IOException ex = null;
        if (to.exists()) {
            ex = new IOException("can not delelte target:" + to.getAbsolutePath());
        } else if (!from.getParentFile().exists()) {
            ex = new IOException("parent does not exist:" + from.getAbsolutePath());
        } else if (!from.exists()) {
            ex = new FileNotFoundException(from.getAbsolutePath());
        }
        throw new IOException(
                "Unknown error renaming " + from.getAbsolutePath() + " to " + to.getAbsolutePath(), ex);
    }

    /**
     * Called on whichever thread does the work: OkHttp's callback thread for responses, or the
     * AsyncTask thread for errors caught in doInBackground.
     */
    static interface FetchCallback {
        void onFailure(Exception e);

        void onSuccess();
    }

    /**
     * A plain holder that the caller fills before calling execute. toString leaves out the
     * callback.
     */
    static class BitmapRequestParam {
        String url;
        String md5;
        String savePath;
        FetchCallback callback;

        @Override
        public String toString() {
            return "BitmapRequestParam{" +
                    "url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", savePath='" + savePath + '\'' +
                    '}';
        }
    }
}
