/*
 * Loads bitmaps from app assets or from a file path, posts JSON bodies over HttpURLConnection with
 * retries, and sends report pings through the inherited request helper. File decoding first reads
 * only the image bounds, derives a power-of-two sample size from the screen size with
 * calculateInSampleSize, then decodes again from a new stream. The POST path opens a fresh
 * connection for each attempt and wraps it in a ConnectionReporter. It injects cookies before the
 * exchange and saves them after, and turns the response body into one string through readStream.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.network.CookieHelper;
import com.tencent.adcore.network.HttpUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.report.PingRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

public class TadHttpUtils extends HttpUtils {
    /**
     * 从 assets 里取 bitmap
     */
    public static Bitmap loadAssetBitmap(Context pContext, String pFileName) {
        // Returns null when the asset cannot be opened. The stream is closed after decoding.
        Bitmap mBitmap = null;
        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes the asset at full resolution, with no scaling.
            mOptions.inSampleSize = 1;
            mOptions.inJustDecodeBounds = false;
            mOptions.inDither = false;

            InputStream is = pContext.getAssets().open(pFileName);
            try {
                mBitmap = BitmapFactory.decodeStream(is, null, mOptions);
            } finally {
                IoUtils.closeQuietly(is);
            }
        } catch (IOException e) {
        }

        return mBitmap;
    }

    public static Bitmap loadFileBitmap(String mPath) {
        BufferedInputStream bis = null;
        BufferedInputStream bis2 = null;
        Bitmap mBitmap = null;

        // 检查存放的文件是否存在
        boolean isFileExists = new File(mPath).exists();

        // 存在则读取
        if (isFileExists) {
            try {
                int screenWidth = AdCoreUtils.sHeight;
                int screenHeight = AdCoreUtils.sWidth;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which
                // halves the decoded size.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;

                // When either screen dimension from AdCoreUtils is zero or negative, the bounds
                // pass is skipped and the image decodes with inSampleSize 1.
                if (screenWidth > 0 && screenHeight > 0) {
                    // 如果我们把inJustDecodeBounds设为true，那么BitmapFactory.decodeFile(String
                    // path, Options
                    // opt)并不会真的返回一个Bitmap给你，它仅仅会把它的宽，高取回来给你,
                    // 这样就不会占用太多的内存，也就不会那么频繁的发生OOM了
                    options.inJustDecodeBounds = true;
                    bis = new BufferedInputStream(new FileInputStream(mPath));

                    // 调用下面定义的方法计算inSampleSize值
                    BitmapFactory.decodeStream(bis, null, options);
                    options.inSampleSize = calculateInSampleSize(options,
                            screenWidth, screenHeight);
                }
                AdLogger.v("AdHttpUtils", "fromFileToBitmap, screenWidth: " + screenWidth
                        + ", screenHeight: " + screenHeight + ", imSampleSize: "
                        + options.inSampleSize);

                // A second stream is opened because the bounds pass has consumed the first one;
                // the finally block closes both.
                bis2 = new BufferedInputStream(new FileInputStream(mPath));
                options.inJustDecodeBounds = false;
                // 优化内存
                options.inDither = false;
                mBitmap = BitmapFactory.decodeStream(bis2, null, options);
            } catch (OutOfMemoryError error) {
                // Out-of-memory, invalid-argument and missing-file failures return null at once
                // and skip the log below, while the finally block still closes both streams.
                return null;
            } catch (IllegalArgumentException error) {
                return null;
            } catch (FileNotFoundException e) {
                return null;
            } finally {
                if (null != bis) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                    }
                }
                if (null != bis2) {
                    try {
                        bis2.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        AdLogger.d("AdHttpUtils", "fromFileToBitmap, mPath: " + mPath
                + ", bitmap: " + mBitmap + ", isFileExists: "
                + isFileExists);

        return mBitmap;
    }

    /**
     * 计算合适的inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Null options or a non-positive requested size leave the result at 1.
        if (null != options && reqWidth > 0 && reqHeight > 0) {
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            AdLogger.v("AdHttpUtils", "calculateInSampleSize, imageWidth: " + imageWidth
                    + ", imageHeight: " + imageHeight + ", reqWidth: "
                    + reqWidth + ", reqHeight: " + reqHeight);

            // Sampling starts only if the image exceeds the request in at least one dimension.
            if (imageHeight > reqHeight
                    || imageWidth > reqWidth) {
                // Calculate ratios of height and width to requested height and width
                final int halfHeight = imageHeight / 2;
                final int halfWidth = imageWidth / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    // Example: a 4000x3000 image against a 1000x700 request gives halves 2000 and
                    // 1500; at 1 both exceed the request, so the size becomes 2, then 1000 is not
                    // above 1000 and the loop stops at 2.
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }


    /**
     * Joins every line of the stream with the line terminators dropped, decoding with the platform
     * default charset; the stream is not closed here, so the caller must close it.
     */
    public static String readStream(InputStream is) throws IOException {
        InputStreamReader in = new InputStreamReader(is);
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(in);
        String line = reader.readLine();
        while (line != null) {
            result.append(line);
            line = reader.readLine();
        }
        return result.toString();
    }

    /**
     * Same as postJsonWithHeaders with no extra headers.
     */
    public static String postJsonWithRetries(String url, String postBody, int timeout, int retryCount) {
        return postJsonWithHeaders(url, postBody, null, timeout, retryCount);
    }

    public static String postJsonWithHeaders(String url, String postBody,
            Map<String, String> requestHeaders, int timeout, int retryCount) {
        // A null url or body returns null without opening a connection.
        if (url == null || postBody == null) {
            return null;
        }

        String i_str = null;
        InputStream i_stream = null;
        int retry = 0;
        HttpURLConnection conn = null;
        boolean isContinue = true;
        ConnectionReporter connectionReporter = null;
        try {
            // Each pass is one attempt. isContinue turns false on success or once retries run out,
            // so there are at most retryCount + 1 attempts, and a negative retryCount still allows
            // one.
            for (; isContinue;) {
                try {
                    AdLogger.d("AdHttpUtils", "getHttpJson" + ", start request.");
                    conn = AdInternetService.openConnection(url);

                    // The reporter starts before the request is sent and finishes once the
                    // response stream is open; on failure it reports the exception instead.
                    connectionReporter = new ConnectionReporter(conn);
                    connectionReporter.start();

                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    // Caller headers are applied after the defaults, so a key such as Content-Type
                    // replaces the default value; entries with an empty key or value are skipped.
                    if (requestHeaders != null) {
                        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                            if (header != null && !TextUtils.isEmpty(header.getKey())
                                    && !TextUtils.isEmpty(header.getValue())) {
                                conn.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                    }
                    // The same timeout, in milliseconds, bounds both connecting and each read.
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);

                    // Cookies are added before the body is written and stored only after the
                    // response has been read.
                    CookieHelper.injectCookiesIfNeeded(url, conn);

                    conn.setDoOutput(true);
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(postBody.getBytes());
                    dos.flush();

                    // For an error status HttpURLConnection throws here, so the attempt falls into
                    // the catch block and counts toward the retries.
                    i_stream = conn.getInputStream();
                    connectionReporter.finish();
                    if (i_stream != null) {
                        i_str = TadHttpUtils.readStream(i_stream);
                    }

                    CookieHelper.saveCookies(url, conn);

                    isContinue = false;
                } catch (Exception e) {
                    Utils.reportUrlConnectException(conn, e, url);
                    if(connectionReporter != null) {
                        connectionReporter.reportError(e);
                    }
                    AdLogger.e("AdHttpUtils", "network error.", e);
                    // Retries happen at once, with no delay; the failed stream and connection are
                    // released first, so the next attempt opens a fresh connection.
                    if (retry < retryCount) {
                        AdLogger.d("AdHttpUtils", "timeout, retryTimes " + (retry));
                        IoUtils.closeQuietly(i_stream);
                        i_stream = null;
                        IoUtils.disconnectCaptureError(conn);
                        conn = null;
                        retry++;
                    } else {
                        isContinue = false;
                    }
                }
            }
        } catch (Throwable t) {
            // The outer catch also takes Errors, which the inner Exception handler lets through,
            // so the method returns the current i_str instead of throwing.
            AdLogger.e("AdHttpUtils", "network error.", t);
        } finally {
            // Runs after success and after the last failure alike, releasing whichever connection
            // and stream are still held.
            IoUtils.disconnectCaptureError(conn);
            IoUtils.closeQuietly(i_stream);
        }

        return i_str;
    }

    public static String postJson(String url, String postBody, int timeout) {
        // Three retries, so up to four attempts.
        return postJsonWithRetries(url, postBody, timeout, 3);
    }

    public static boolean requestReport(PingRequest r) {
        // Sends a GET to the ping URL with an empty body and returns the inherited sendRequest
        // result.
        return sendRequest(r.url, "GET", "", false);
    }
}
