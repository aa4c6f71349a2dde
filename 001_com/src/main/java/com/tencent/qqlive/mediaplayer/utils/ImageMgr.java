package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.plugin.LogoImageView;
import com.tencent.qqlive.mediaplayer.plugin.LogoMgr;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads one logo image off the main thread: the https URL first, the http URL when that fails.
 * When an md5 is given the image bytes must match it. On the main thread the bitmap is then set on
 * the logo's view and the callback is told onSucess(bitmap); any failure is told onFailure(code).
 */
public class ImageMgr {
    private static final String TAG = "ImageMgr";
    /** Failure codes: no URL, download failed, md5 mismatch, undecodable image. */
    public static final int ERR_NO_URL = 1;
    public static final int ERR_DOWNLOAD = 2;
    public static final int ERR_MD5 = 3;
    public static final int ERR_DECODE = 4;
    private static final int TIMEOUT_MS = 10000;

    private final LogoImageView mImageView;
    private final LogoMgr.IDownloadImgCallback mLogoCallback;

    public ImageMgr(Context context, LogoMgr.IDownloadImgCallback callback, LogoImageView imageView) {
        mImageView = imageView;
        mLogoCallback = callback;
    }

    /** Starts the download; id names the logo in the log. */
    public void execute(final String url, final String httpsUrl, final String md5, final String id) {
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url) && TextUtils.isEmpty(httpsUrl)) {
                    notifyFailure(ERR_NO_URL);
                    return;
                }
                byte[] data = TextUtils.isEmpty(httpsUrl) ? null : download(httpsUrl);
                if (data == null && !TextUtils.isEmpty(url)) {
                    data = download(url);
                }
                if (data == null) {
                    QLogUtil.printTag("ImageMgr.java", 0, 10, TAG, "logo download failed, id: " + id);
                    notifyFailure(ERR_DOWNLOAD);
                    return;
                }
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(data))) {
                    QLogUtil.printTag("ImageMgr.java", 0, 10, TAG, "logo md5 mismatch, id: " + id);
                    notifyFailure(ERR_MD5);
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    notifyFailure(ERR_DECODE);
                    return;
                }
                ThreadUtil.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageView != null) {
                            mImageView.setmBitmap(bitmap);
                        }
                        if (mLogoCallback != null) {
                            mLogoCallback.onSucess(bitmap);
                        }
                    }
                });
            }
        });
    }

    private void notifyFailure(final int code) {
        ThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mLogoCallback != null) {
                    mLogoCallback.onFailure(code);
                }
            }
        });
    }

    private static byte[] download(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5Of(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
