/*
 * Background task that takes a cover response, keeps the covers that can be shown, and works out
 * which images must be downloaded. doInBackground compares the usable covers with the locally
 * stored list and records the stop-service and splash-needed flags through SplashUtils. It then
 * deletes cached files that are no longer listed and downloads missing images into the splash
 * cache directory. Each download is written to a temporary file first and then renamed into place.
 * The update action is broadcast locally when a download finishes or when nothing needs
 * downloading, and onPostExecute reports onUpdated when the returned list is non-empty and
 * onNoUpdate otherwise.
 */
package app.splash;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.CommonUtils;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.modules.ott.network.TVAPPCacheType;

import model.SplashCover;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 闪屏图片更新下载异步任务
 */
public class SplashUpdateTask extends AsyncTask<SplashCoverResponse, Void, ArrayList<SplashCover>> {

    /**
     * Covers whose images must be downloaded; filled in doInBackground and returned as the task
     * result.
     */
    private ArrayList<SplashCover> updateList = new ArrayList<>();
    private UpdateCallback callback;
    /**
     * Set when any kept cover has a service flag of -1; the final value is stored as the app
     * stop-service flag.
     */
    private boolean stopRequested = false;

    /**
     * Reads the whole stream into memory in 4 KB chunks and closes both streams before returning
     * the bytes; an empty stream gives an empty array.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns true only when the file's canonical parent is the canonical cache directory, so a
     * name with separators or '..' that resolves elsewhere, or any resolution error, gives false.
     */
    private static boolean isInCacheDir(String dirPath, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(new File(dirPath + File.separator).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads one image into the splash cache. Errors are logged and swallowed so the caller
     * goes on to the next cover, and a non-200 response writes nothing and broadcasts nothing.
     */
    private void downloadCover(String url, String name) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String dirPath = AppFilePaths.getCacheDirByType(ApplicationConfig.getAppContext(), TVAPPCacheType.SPLASH);
        // 写临时文件
        File tmpFile = new File(dirPath + File.separator + "tmp_" + name);
        // Both the temporary and final paths must sit directly in the cache directory; otherwise
        // the name is rejected before any network work.
        if (!isInCacheDir(dirPath, tmpFile) || !isInCacheDir(dirPath, new File(dirPath + "/" + name))) {
            TVCommonLog.e(SplashUtils.TAG, "SplashUpdateAsyncManager downloadBitmap invalid file name: " + name);
            return;
        }
        InputStream inStream = null;
        HttpURLConnection connection = null;
        try {
            final String requestPath = CommonUtils.urlCheck(url);
            URL urlPath = new URL(requestPath);
            connection = CommonUtils.getCommonHttpsConn(urlPath);

            connection.setDoInput(true);
            // Connect and read each time out after 10 seconds.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("accept", "*/*");

            int code = connection.getResponseCode();
            connection.connect();
            if (code == HttpURLConnection.HTTP_OK) {
                // 以字节流的形式获取服务器响应的内容
                inStream = connection.getInputStream();
                // The full body is buffered before the temporary file is opened, so a failed read
                // creates no temporary file in this attempt.
                inputStream = new ByteArrayInputStream(readStream(inStream));
                outputStream = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int bytes;
                while ((bytes = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytes);
                }
                outputStream.flush();
                if (bytes == -1) {
                    // Renaming the finished temporary file means the image appears under its final
                    // name only after it is fully written.
                    File destFile = new File(dirPath + "/" + name);
                    tmpFile.renameTo(destFile);
                }
                TVCommonLog.isDebug();
                // 发送闪屏下载完成消息
                Intent intent = new Intent();
                intent.setAction(SplashUtils.SPLASH_UPDATE_ACTION);
                // Broadcast once per successful download, so a list of several covers can produce
                // several broadcasts.
                LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
            }
        } catch (IOException e) {
            TVCommonLog.e(SplashUtils.TAG, "SplashUpdateAsyncManager downloadBitmap exception_reason：【IOException】" + e.toString());
        } catch (Exception e1) {
            TVCommonLog.e(SplashUtils.TAG, "SplashUpdateAsyncManager downloadBitmap exception_reason：【Exception】" + e1.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e3) {
                    TVCommonLog.e(SplashUtils.TAG, "SplashUpdateAsyncManager close inputStream exception_reason：【Exception】" + e3.toString());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e4) {
                    TVCommonLog.e(SplashUtils.TAG, "SplashUpdateAsyncManager close fosStream exception_reason：【Exception】" + e4.toString());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e5) {
                    TVCommonLog.e(SplashUtils.TAG, "SplashUpdateAsyncManager close inStream exception_reason：【Exception】" + e5.toString());
                }
            }
        }
    }

    /**
     * 下载闪屏图片
     *
     * @param list 下载列表
     */
    private boolean downloadCovers(ArrayList<SplashCover> list) {
        // An empty list returns false without touching the disk.
        if (list.size() <= 0) {
            return false;
        }
        // 获取存储路径
        String dirPath = AppFilePaths.getCacheDirByType(ApplicationConfig.getAppContext(), TVAPPCacheType.SPLASH);
        // 创建文件夹
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // Creates the cache directory if needed so the downloads that follow have a place to
            // write.
            dir.mkdirs();
        }
        for (int i = 0; i < list.size(); i++) {
            SplashCover cover = list.get(i);
            downloadCover(cover.getImageUrl(), cover.getFileName());
        }
        return true;
    }

    @Override
    protected ArrayList<SplashCover> doInBackground(SplashCoverResponse... params) {
        // Only the first parameter is used.
        SplashCoverResponse shanPingConfig = params[0];
        if (shanPingConfig == null) {
            TVCommonLog.e(SplashUtils.TAG, "[SplashUpdateAsyncManager doInBackground]SplashConfig is null");
            return null;
        }
        // With no covers, all cached files and the stored list are cleared, the stop flag is reset
        // and the update is broadcast; returning null leads onPostExecute to call onNoUpdate.
        if (shanPingConfig.getCovers() == null || shanPingConfig.getCovers().size() <= 0) {
            SplashUtils.getInstance().clearCache();
            TVCommonLog.e(SplashUtils.TAG, "[SplashUpdateAsyncManager doInBackground] cover size is 0");
            SplashUtils.getInstance().setAppStopService(false);
            // 发送闪屏下载完成消息
            Intent intent = new Intent();
            intent.setAction(SplashUtils.SPLASH_UPDATE_ACTION);
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
            return null;
        }
        ArrayList<SplashCover> coverList = shanPingConfig.getCovers();
        ArrayList<SplashCover> localCoverList = SplashUtils.getInstance().getLocalCovers();
        ArrayList<SplashCover> availableCovers = new ArrayList<>();
        ArrayList<String> validFileNames = new ArrayList<>();
        if (coverList != null && coverList.size() > 0) {
            // 本地缓存列表的查找位置，查找到末尾未命中时归零
            int localIndex = 0;
            for (int index = 0; index < coverList.size(); index++) {
                SplashCover cover = coverList.get(index);
                // A cover is kept when it has an image URL and either has a service flag of -1 or
                // is unexpired and valid. For example, an expired cover with flag 0 is skipped,
                // while an expired one with flag -1 and a URL is kept.
                boolean skipThisCover = !((cover.getServiceFlag() == -1 || !cover.isExpired() && cover.isValid())
                        && !QQLiveUtils.isEmpty(cover.getImageUrl()));
                if (!skipThisCover) {
                    availableCovers.add(cover);
                    if (cover.getServiceFlag() == -1) {
                        stopRequested = true;
                    }
                    //遍历本地缓存列表
                    boolean hasLocalCover = false;
                    if (localCoverList != null && localCoverList.size() > 0) {
                        // The search resumes after the last hit, which works when the local list
                        // is in the same order as the server list. With local [A, B, C] and server
                        // [B, C], B hits at index 1 and leaves localIndex at 2, then C hits at
                        // index 2. With server [C, A], C leaves localIndex at 3, so A is not
                        // searched, the index resets and A is queued for download.
                        while (localIndex < localCoverList.size()) {
                            SplashCover local = localCoverList.get(localIndex);
                            TVCommonLog.isDebug();
                            TVCommonLog.isDebug();
                            localIndex++;
                            //id和权重相同
                            if (local.getId() == cover.getId() && local.getWeight() == cover.getWeight()) {
                                //下载文件名相同
                                if (local.getFileName().equals(cover.getFileName())) {
                                    hasLocalCover = true;
                                    TVCommonLog.isDebug();
                                    // A matching record whose file is missing from disk is queued,
                                    // using the local record rather than the server one.
                                    if (!SplashUtils.getInstance().isCoverCached(local.getFileName())) {
                                        TVCommonLog.isDebug();
                                        updateList.add(local);
                                    }
                                    break;
                                }
                            }
                        }
                        // A miss resets the position so the next server cover searches the whole
                        // local list.
                        if (!hasLocalCover) {
                            localIndex = 0;
                        }
                    }
                    // Every kept cover without a local match is queued for download.
                    if (!hasLocalCover) {
                        String coverUrl = cover.getImageUrl();
                        if (coverUrl != null) {
                            updateList.add(cover);
                        }
                    }
                }
            }
            if (stopRequested) {
                SplashUtils.getInstance().setAppStopService(true);
                TVCommonLog.i(SplashUtils.TAG, "[SplashUpdateAsyncManager doInBackground] there is stop service service splash");
            } else {
                SplashUtils.getInstance().setAppStopService(false);
                TVCommonLog.i(SplashUtils.TAG, "[SplashUpdateAsyncManager doInBackground] there is no stop service service splash");
            }
            // Only kept covers are saved, and their file names decide which cached files stay on
            // disk.
            if (availableCovers.size() > 0) {
                // 缓存配置文件
                SplashUtils.getInstance().saveLocalCovers(availableCovers);
                SplashUtils.getInstance().setSplashNeeded(true);
                TVCommonLog.isDebug();
                //收集有效闪屏的文件名
                for (int i = 0; i < availableCovers.size(); i++) {
                    SplashCover splashCover = availableCovers.get(i);
                    validFileNames.add(splashCover.getFileName());
                }
                //删除不在有效列表中的本地文件
                SplashUtils.getInstance().deleteStaleCovers(validFileNames);
                //缓存没有改变，则不需要下载
                if (updateList != null && updateList.size() <= 0) {
                    // Without this broadcast nothing would signal completion, since downloadCover
                    // broadcasts only after a download.
                    Intent intent = new Intent();
                    intent.setAction(SplashUtils.SPLASH_UPDATE_ACTION);
                    LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
                }
            } else {
                TVCommonLog.isDebug();

                // With no usable covers, the splash is marked as not needed and the cache is
                // cleared.
                SplashUtils.getInstance().setSplashNeeded(false);
                // 清除缓存信息
                SplashUtils.getInstance().clearCache();
                // 发送闪屏下载完成消息
                Intent intent = new Intent();
                intent.setAction(SplashUtils.SPLASH_UPDATE_ACTION);
                LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
            }
        }
        // Downloads run here on the background thread, after the list and flags have been stored.
        if (updateList != null && updateList.size() > 0) {
            TVCommonLog.isDebug();
            downloadCovers(updateList);
        }
        // The list is returned even if some downloads failed, so onPostExecute reports onUpdated
        // whenever anything was queued.
        return updateList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<SplashCover> result) {
        super.onPostExecute(result);
        // A null result (no config or no covers) or an empty list leads to onNoUpdate.
        if (result != null && result.size() > 0) {
            if (callback != null) {
                callback.onUpdated();
            }
        } else {
            if (callback != null) {
                callback.onNoUpdate();
            }
        }
        updateList = null;
    }

    /**
     * Must be set before the task finishes, since onPostExecute reads it once on the main thread.
     */
    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public interface UpdateCallback {
        void onNoUpdate();

        void onUpdated();

    }
}
