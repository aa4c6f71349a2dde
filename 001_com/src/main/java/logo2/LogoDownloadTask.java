/*
 * Resolves a logo bitmap in the background from three string parameters: url, fallback url and
 * cache key. Lookup goes from the BitmapCache memory cache, to a PNG file in the "logo" directory
 * from FileSystem.getProperFile, to the url, then to the fallback url. A network hit is written to
 * both memory and disk, and a file hit to memory. onPostExecute hands the result to the listener
 * on the UI thread, calling onSuccess with the bitmap or onFailure with a fixed code.
 */
package logo2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import netconfig.HttpConfig;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.mediaplayer.utils.FileSystem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jq.ColorParser;

import playerutil.BitmapCache;
import com.tencent.httpproxy.utils.IOUtil;
import util.HttpClient2;
import util.LogUtil;

public class LogoDownloadTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * doInBackground needs url, fallback url and key in that order; fewer parameters fail without
     * any lookup.
     */
    private static final int PARAM_SIZE_MIN = 3;

    private final LogoDownloadListener listener;
    private final Context context;

    public LogoDownloadTask(final Context context, final LogoDownloadListener listener) {
        this.listener = listener;
        // Keeps the application context, which outlives any Activity passed in. A null context is
        // allowed and is later passed as-is to FileSystem.getProperFile.
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = null;
            LogUtil.warn("TVKPlayer[TVKLogoDownload.java]", "context = null");
        }
    }

    private Bitmap loadBitmap(String key) {
        Bitmap bitmap = getFromMemoryCache(key);
        if (bitmap == null) {
            // loadFromFile also puts its result into the memory cache, so the next lookup for this
            // key skips the disk.
            bitmap = loadFromFile(key);
        }
        return bitmap;
    }

    private Bitmap getFromMemoryCache(String key) {
        return BitmapCache.getInstance().get(key);
    }

    private Bitmap fetchFromNetwork(String url) {
        ITVKHttpProcessor.HttpResponse response = null;
        try {
            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("single_thread_mode", "1");
            response = HttpClient2.getInstance().getSync(url, requestHeaders, HttpConfig.getInstance().getRequestTimeout());
        } catch (ITVKHttpProcessor.InvalidResponseCodeException e) {
            // A bad response code is only logged; response stays null, so the method returns null
            // and the caller may try the fallback url.
            LogUtil.error("TVKPlayer[TVKLogoDownload.java]", "getBitmapFromNetwork InvalidResponseCodeException: " + e.getMessage());
        }
        // decodeByteArray returns null for bytes it cannot decode, which is handled the same way
        // as no response.
        return (response != null && response.mData != null) ? BitmapFactory.decodeByteArray(response.mData, 0, response.mData.length) : null;
    }

    private Bitmap loadFromFile(String key) {
        File file = FileSystem.getProperFile(context, "logo", key);
        if (file == null) {
            return null;
        }
        Bitmap bitmap = null;
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
            bitmap = ColorParser.decodeBitmap(inputStream);
            if (bitmap != null) {
                BitmapCache.getInstance().put(key, bitmap);
            }
        } catch (OutOfMemoryError error) {
            // Only OutOfMemoryError and FileNotFoundException are caught; in either case the
            // method returns null and the network path is tried next.
            LogUtil.printException("TVKPlayer[TVKLogoDownload.java]", error);
        } catch (FileNotFoundException error) {
            LogUtil.printException("TVKPlayer[TVKLogoDownload.java]", error);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception error) {
                    LogUtil.error("TVKPlayer[TVKLogoDownload.java]", error.toString());
                }
            }
        }

        return bitmap;
    }

    private Bitmap loadImage(String url, String fallbackUrl, String key) {
        Bitmap bitmap = loadBitmap(key);
        if (bitmap != null) {
            return bitmap;
        }
        // Catching Throwable means any error during fetch or decode leaves bitmap null and leads
        // to onFailure rather than a crash of the task.
        try {
            if (!TextUtils.isEmpty(url)) {
                bitmap = fetchFromNetwork(url);
            }
            // The fallback is tried only when the first url gave nothing. Because doInBackground
            // copies url into an empty fallback, a failing url is fetched a second time.
            if (bitmap == null && !TextUtils.isEmpty(fallbackUrl)) {
                bitmap = fetchFromNetwork(fallbackUrl);
            }
        } catch (Throwable e) {
            LogUtil.error("TVKPlayer[TVKLogoDownload.java]", "loadImage Throwable: " + e.getMessage());
        }
        if (bitmap != null) {
            cacheBitmap(bitmap, key);
        }
        return bitmap;
    }

    private void cacheBitmap(Bitmap bitmap, String key) {
        putMemoryCache(bitmap, key);
        saveToFile(bitmap, key);
    }

    private void putMemoryCache(Bitmap bitmap, String key) {
        BitmapCache.getInstance().put(key, bitmap);
    }

    private void saveToFile(Bitmap bitmap, String key){
        File file = FileSystem.getProperFile(context, "logo", key);
        if(!IOUtil.createFile(file)){
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            LogUtil.error("TVKPlayer[TVKLogoDownload.java]", "IOException e: " + e.getMessage());
        } catch (OutOfMemoryError e){
            LogUtil.error("TVKPlayer[TVKLogoDownload.java]", "OutOfMemoryError e: " + e.getMessage());
        } finally {
            // The stream is flushed and closed separately so that a flush failure is logged and
            // close still runs.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    LogUtil.error("TVKPlayer[TVKLogoDownload.java]", "flush IOException e: " + e.getMessage());
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.error("TVKPlayer[TVKLogoDownload.java]", "close IOException e: " + e.getMessage());
                }
            }
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        if (params == null || params.length < PARAM_SIZE_MIN) {
            LogUtil.error("TVKPlayer[TVKLogoDownload.java]", "params == null || params.length < PARAM_SIZE_MIN");
            return null;
        }
        Bitmap bitmap = null;
        String url = params[0];
        String fallbackUrl = params[1];

        // An empty fallback reuses the primary url.
        if (TextUtils.isEmpty(fallbackUrl)) {
            fallbackUrl = url;
        }
        String key = params[2];
        // An empty key skips every lookup, returns null and ends in onFailure.
        if (!TextUtils.isEmpty(key)) {
            bitmap = loadImage(url, fallbackUrl, key);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null listener silently drops the result.
        if (result != null && listener != null) {
            listener.onSuccess(result);
        } else if(listener != null) {
            listener.onFailure(10001);
        }
    }

    public interface LogoDownloadListener {
        void onSuccess(Bitmap bitmap);

        void onFailure(int code);
    }
}
