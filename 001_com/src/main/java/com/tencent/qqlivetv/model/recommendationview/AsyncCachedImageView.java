/*
 * Shows an image fetched by URL and keeps copies on disk in the app's cache directory, each named
 * from the caller's md5 key. At construction, loadCacheInfos scans that directory into a map from
 * file path to modification time. showPicture then either reads a cached file on the calling
 * thread or downloads the image on an IO pool thread. Either way, showBitmap decodes the bytes and
 * posts them to the UI thread. Each download is passed to writeCache, which first evicts the
 * oldest entries through trimCache to make room under maxCacheNum.
 */
package com.tencent.qqlivetv.model.recommendationview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncCachedImageView extends TVCompatImageView {
    /**
     * Holds the external cache directory, or the internal one when there is no external one;
     * loadCacheInfos sets it.
     */
    private String cacheDir;

    /**
     * With the default of 1, trimCache removes every existing entry before each write, so only the
     * newest image stays on disk. A value of 0 or less empties the map the same way.
     */
    private int maxCacheNum = 1;
    /**
     * Maps each file path to its modification time. It is a ConcurrentHashMap because writeCache
     * updates it on the IO thread while showPicture reads it on the caller's thread.
     */
    private Map<String, Long> cacheFileInfos;
    /**
     * Kept in a field so the UI-thread runnable can read the bitmap decoded on whichever thread
     * called showBitmap.
     */
    private Bitmap bitmap;

    private Context context;

    /**
     * Matches exactly the names that cacheFilePath builds: the advimg_ prefix plus a .png suffix.
     */
    static class CacheFileFilter implements FileFilter {
        private boolean isPngFile(String name) {
            return name.endsWith(".png");
        }

        private boolean hasCachePrefix(String name) {
            return name.startsWith("advimg_");
        }
        @Override
        public boolean accept(File file) {
            return hasCachePrefix(file.getName()) && isPngFile(file.getName());
        }
    }

    public AsyncCachedImageView(Context context) {
        this(context, null);
    }

    public AsyncCachedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AsyncCachedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    /**
     * The new limit takes effect at the next write; existing files stay until then.
     */
    public void setDefaultPicCacheNum(int picCacheNum) {
        maxCacheNum = picCacheNum;
    }

    public void showPicture(String picUrl, String md5) {
        if(TVCommonLog.isDebug()) {
            TVCommonLog.d("AsyncCachedImageView", "show Page--->picUrl" + picUrl + ";MD5" + md5);
        }

        String fileName = cacheFilePath(md5);
        boolean contains = cacheFileInfos.containsKey(fileName);
        if(TVCommonLog.isDebug()) {
            TVCommonLog.d("AsyncCachedImageView", "cache file name-->" + fileName + "; contains-->" + contains);
        }
        // A hit needs both the in-memory map entry and the file on disk; a file deleted since
        // startup is downloaded again.
        if(contains && new File(fileName).exists()) {
            loadFromCache(md5);
        } else {
            downloadImage(picUrl, md5);
        }

        // The view becomes visible at once, even when the image still has to be downloaded.
        setVisibility(VISIBLE);
    }

    private void init() {
        loadCacheInfos();
    }

    private void loadCacheInfos() {
        cacheFileInfos = new ConcurrentHashMap<String, Long>();
        File cacheDirFile = context.getExternalCacheDir();
        if (null == cacheDirFile) {
            cacheDirFile = context.getCacheDir();
        }
        cacheDir = cacheDirFile.getPath();
        if(TVCommonLog.isDebug()) {
            TVCommonLog.d("AsyncCachedImageView", "cache file path-->" + cacheDir);
        }

        // listFiles returns null when the directory cannot be read, and the map then starts empty.
        File[] fileList = cacheDirFile.listFiles(new CacheFileFilter());
        if(fileList != null) {
            for(int i = 0; i < fileList.length; ++ i) {
                String fileName = fileList[i].getPath();
                long lastModifiedTime = fileList[i].lastModified();
                if(TVCommonLog.isDebug()) {
                   TVCommonLog.d("AsyncCachedImageView", "mCacheFileInfos put-->" + fileName);
                }
                cacheFileInfos.put(fileName, lastModifiedTime);
            }
        }
    }

    private void showBitmap(final byte[] data) {
        // decodeByteArray returns null for bytes it cannot decode, and that null is then set as
        // the image.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The bitmap is posted only when the context is an Activity; otherwise it is decoded but
        // never set on the view.
        if(context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Reads and decodes synchronously on whatever thread called showPicture.
     */
    private void loadFromCache(String md5) {
        String path = cacheFilePath(md5);

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
            byte[] bytes = readStream(inputStream);
            showBitmap(bytes);
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TVCommonLog.e("AsyncCachedImageView", "is close failed");
                }
            }
        }

    }
    private void downloadImage(final String url, final String md5) {
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the body is null, nothing is shown and nothing is cached. An
                    // IOException thrown by writeCache is caught and logged below.
                    byte[] data = CommonUtils.doHttpGet4Bytes(url, null);
                    if (data != null) {
                        TVCommonLog.i("AsyncCachedImageView","getUrlImage--> data size" + data.length);
                        // The image is shown before the disk write, so caching does not delay
                        // display.
                        showBitmap(data);
                        writeCache(md5, data);
                    }
                } catch (MalformedURLException e) {
                    TVCommonLog.e("AsyncCachedImageView","MalformedURLException-->" +  e);
                } catch (IOException e) {
                    TVCommonLog.e("AsyncCachedImageView","IOException-->" + e);
                }
            }
        });
    }

    private byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[100];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }

    private void writeCache(String md5, byte[] data) throws IOException {
        // Trimming before the write keeps the count at the limit. For example, with a limit of 3
        // and 3 entries, the oldest is removed, leaving 2, and the write brings it back to 3.
        trimCache();

        String path = cacheFilePath(md5);
        TVCommonLog.i("AsyncCachedImageView", "write cache file-->" + path);
        File file = new File(path);
        boolean exist = file.exists();
        if(exist) {
            file.delete();
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            outputStream.write(data);
            // The timestamp becomes this entry's age for eviction. Put replaces any older entry
            // for the same md5.
            long lastModifiedTime = file.lastModified();
            cacheFileInfos.put(path, lastModifiedTime);
        } catch(IOException e) {
            throw e;
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch(IOException e) {
                    throw e;
                }
            }
        }
    }

    private String cacheFilePath(String md5) {
        // For example, the key "abc" gives cacheDir/advimg_abc.png.
        return cacheDir + File.separator + "advimg_" + md5 + ".png";
    }

    private void trimCache() {
        // An entry whose file is already gone is dropped from the map; the loop ends early only
        // when there is no entry left to remove.
        while(cacheFileInfos.size() >= maxCacheNum) {
            String earliestCacheFile = getEarliestCacheFile();
            File file = new File(earliestCacheFile);
            if(file.exists()) {
                if(TVCommonLog.isDebug()) {
                   TVCommonLog.d("AsyncCachedImageView", "delete cache file-->" + file.getPath());
                }
                file.delete();
                cacheFileInfos.remove(earliestCacheFile);
            } else if(cacheFileInfos.remove(earliestCacheFile) == null) {
                break;
            }

        }
    }

    /**
     * Returns the path with the smallest timestamp. Because of <=, a tie goes to the entry met
     * later in iteration, and an empty map yields "".
     */
    private String getEarliestCacheFile() {
        String earliestCacheFilePath = "";
        long earliestUseTime = Long.MAX_VALUE;
        Iterator<Map.Entry<String, Long>> iterator = cacheFileInfos.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if(TVCommonLog.isDebug()) {
                TVCommonLog.d("AsyncCachedImageView", "file name-->" + entry.getKey() + ";time-->" + entry.getValue());
            }
            if(entry.getValue() <= earliestUseTime) {
                earliestCacheFilePath = entry.getKey();
                earliestUseTime = entry.getValue();
            }
        }
        return earliestCacheFilePath;
    }

}
