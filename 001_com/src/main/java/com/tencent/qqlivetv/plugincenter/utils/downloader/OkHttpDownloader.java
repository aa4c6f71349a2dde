/*
 * Downloads one URL into one file with a blocking OkHttp call on the caller's thread. It streams
 * the body in 8 KB chunks and reports percent progress, completion or error to an optional
 * listener. An optional HttpChecker sees the response before the status code is tested. Each
 * caught exception is mapped to a numeric error code, with network availability checked first, and
 * the same ErrorData is both passed to the listener and returned. Streams and the response are
 * closed on success and closed again, defensively, in finally.
 */
package com.tencent.qqlivetv.plugincenter.utils.downloader;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class OkHttpDownloader extends Downloader {

    final private ApiHttpClient mHttpClient;

    public OkHttpDownloader(String filePath, String downLoadUrl) {
        super(filePath, downLoadUrl);
        mHttpClient = new ApiHttpClient();
    }

    @Override
    public ErrorData download(IDownloadProgressListener listener, HttpChecker httpChecker) {
        // This object is returned at the end. Success sets 200, and each caught exception sets its
        // own code and message.
        ErrorData errorData = new ErrorData();

        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(mDownLoadUrl);

        OkHttpClient httpClient = mHttpClient.getHttpClient();

        Response response = null;
        FileOutputStream out = null;
        InputStream inputStream = null;
        try {
            // A non-2xx response is rejected below, after the checker has seen it.
            response = httpClient.newCall(httpRequestBuilder.build()).execute();

            if (httpChecker != null) {
                // The checker's result stays on the checker and is not copied into errorData, so
                // the download goes on either way.
                httpChecker.check(response);
            }

            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP code " + response.code());
            }

            File file = new File(mFilePath);

            inputStream = response.body().byteStream();
            out = new FileOutputStream(file);

            // OkHttp reports -1 when the size is unknown, and then no progress is sent.
            long total = response.body().contentLength();
            long current = 0;

            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);

                current += len;
                if (total > 0) {
                    // Progress runs from 0 to 100; for example, 4096 of 16384 bytes gives 25.0.
                    // Skipping totals of 0 or less avoids dividing by zero.
                    notifyProgress(listener, current * 1.f / total * 100);
                }
            }
            // Closing and nulling here lets finally skip streams that are already closed, and the
            // file is closed before the listener hears it is finished.
            out.close();
            out = null;

            inputStream.close();
            inputStream = null;

            // This is set before notifySuccess. If the listener throws, the generic handler
            // replaces the code with 211.
            errorData.setErrorCode(200);

            notifySuccess(listener, file);

            response.close();
            response = null;

        } catch (IOException e) {
            // Lost connectivity takes priority over the exception type: any IOException then
            // yields 209.
            if (!NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext())) {
                errorData.setErrorCode(209);
            } else {
                // 网络故障
                if (e instanceof SocketTimeoutException) {
                    errorData.setErrorCode(203);
                } else if (e instanceof ConnectException) {
                    errorData.setErrorCode(204);
                } else if (e instanceof UnknownHostException) {
                    errorData.setErrorCode(207);
                } else if (e instanceof SocketException) {
                    // ConnectException is a subclass of SocketException, so it is tested first;
                    // refused connections keep 204 rather than 205.
                    errorData.setErrorCode(205);
                } else if (e instanceof SSLException) {
                    errorData.setErrorCode(206);
                } else {
                    // This is tested before FileNotFoundException so a full disk (ENOSPC in the
                    // message) gets 201. A file that cannot be opened, such as one with a missing
                    // parent directory, gets 208.
                    if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                        errorData.setErrorCode(201);
                    } else if (e instanceof FileNotFoundException) {
                        errorData.setErrorCode(208);
                    } else {
                        errorData.setErrorCode(202);
                    }
                }
            }
            // Holds the exception class and text for both the listener and the caller.
            errorData.setErrorMsg(e.toString());

            notifyError(listener, errorData);
        } catch (Exception e) {
            // 其它未知错误
            errorData.setErrorCode(211);
            // Catches exceptions outside IOException, including any thrown from a listener
            // callback.
            errorData.setErrorMsg(e.toString());

            notifyError(listener, errorData);
        } finally {
            try {
                // Each close has its own try, so a failing close is swallowed and the later closes
                // still run.
                if (out != null) {
                    out.close();
                }
            } catch (Throwable e) {
                // ignore resource close exception
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {
                // ignore resource close exception
            }

            //inputStream.close()有可能抛出异常，使得response无法关闭，造成内存泄露
            try {
                if (response != null)
                    response.close();
            } catch (Throwable e) {
                // ignore resource close exception
            }
        }

        return errorData;
    }

    /**
     * All three notify helpers skip a null listener, so passing no listener is allowed.
     */
    private void notifySuccess(IDownloadProgressListener listener, File file) {
        if (listener != null) {
            listener.onDownloadFinish(file);
        }
    }

    private void notifyError(IDownloadProgressListener listener, ErrorData errorData) {
        if (listener != null) {
            listener.onDownloadError(errorData);
        }
    }

    private void notifyProgress(IDownloadProgressListener listener, double progress) {
        if (listener != null) {
            listener.onDownloadProgressUpdated(progress);
        }
    }
}
