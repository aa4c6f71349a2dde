/*
 * Brings the locally stored splash covers in line with a server-supplied SplashConfig, working on
 * an AsyncTask background thread. doInBackground filters the config's covers and matches them
 * against the covers SplashUtils already holds to build a download queue. It then updates the
 * stop-service and splash-needed flags and the saved covers in SplashUtils, and removes unused
 * files. downloadSplash and downloadBitmap then fetch each queued image into the splash cache
 * directory. Progress is signalled with the local broadcast action "splash_update_action", and
 * onPostExecute reports success or error to the listener on the UI thread.
 */
package com.tencent.qqlivetv.model.splash;

import android.content.Intent;
import android.os.AsyncTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.constants.AppFilePaths;
import app.cover.SplashCover;
import com.tencent.qqlive.utils.QQLiveUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import app.cover.SplashCover;

/**
 * Takes a single SplashConfig as its parameter. The result is the list of covers queued for
 * download, or null when the config is null or has no covers.
 */
public class SplashUpdateAsyncManager extends AsyncTask<SplashConfig, Void, ArrayList<SplashCover>> {

    private final String TAG = "SPLASH";

    private SplashUpdateCoverListener mSplashUpdateCoverListener;
    /**
     * Collects the covers to fetch: server covers with no matching local record, and matched local
     * covers whose file is missing on disk. The same list is returned as the task result.
     */
    private ArrayList<SplashCover> mUpdateCoverList = new ArrayList<SplashCover>();
    
    public static final int STOP_SERVICE_FLAG = -1;

    /**
     * Chunk size used by readInputStream; downloadBitmap declares its own 1024-byte local of the
     * same name, which shadows this value inside that method.
     */
    public static final int IO_BUFFER_SIZE = 4 * 1024;
    
    /**
     * Set to true when any valid server cover has a max show time of -1 and never cleared within
     * this instance; it decides the stop-service flag written to SplashUtils.
     */
    private boolean isStopService = false;

    public SplashUpdateAsyncManager() {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<SplashCover> doInBackground(SplashConfig... params) {
        TVCommonLog.d(TAG, "downLoadSplash.begin.");

        // Only the first argument is read, so execute must be given at least one config.
        SplashConfig config = params[0];
        
        if(config == null){
            TVCommonLog.e(TAG, "[SplashUpdateAsyncManager doInBackground]SplashConfig is null");
            // A null result makes onPostExecute call the listener's error().
            return null;
        }
        if(config.getCovers() != null && config.getCovers().size() > 0){
            
            ArrayList<SplashCover> serverCoverlist = config.getCovers();

            ArrayList<SplashCover> validServerCoverList = new ArrayList<SplashCover>();
            ArrayList<String> serverCoverFileNames = new ArrayList<String>();
            
            ArrayList<SplashCover> localCoverList = SplashUtils.getInstance().getLocalCovers();

            if (serverCoverlist != null && serverCoverlist.size() > 0) {
                // Scanning of the local list resumes where the previous match left off
                int localIndex = 0;
                for (int i = 0; i < serverCoverlist.size(); i++) {

                    SplashCover serverCover = serverCoverlist.get(i);

                    // Covers with a max show time of -1 bypass the expiry and date checks, so a
                    // stop-service cover is kept even when it is expired or out of its date range.
                    if (serverCover.getMaxShowTime() != -1
                            && (serverCover.isExpired() || !serverCover.isWithinValidDate())) {
                        continue;
                    }

                    if (QQLiveUtils.isEmpty(serverCover.getUrl())) {
                        continue;
                    }

                    validServerCoverList.add(serverCover);

                    if (serverCover.getMaxShowTime() == -1) {
                        // 遍历锁定当前app是否是停止服务模式
                        isStopService = true;
                    }

                    boolean ifExistInLocal = false;
                    if (localCoverList != null && localCoverList.size() > 0) {
                        // A match needs equal id, timestamp and file name. Example: with local [A,
                        // B, C] and server [A, C], A matches at index 0 and leaves localIndex at
                        // 1; C is then found after checking B, which leaves localIndex at 3.
                        while (localIndex < localCoverList.size()) {
                            SplashCover localCover = localCoverList.get(localIndex);
                            localIndex++;

                            TVCommonLog.d(TAG, "[SplashUpdateAsyncManager doInBackground] local id=" + localCover.getId()
                                    + ", Timestamp=" + localCover.getTimestamp());
                            TVCommonLog.d(TAG, "[SplashUpdateAsyncManager doInBackground] remoteCover id=" + serverCover.getId()
                                    + ", Timestamp=" + serverCover.getTimestamp());
                            if (localCover.getId() == serverCover.getId()
                                    && localCover.getTimestamp() == serverCover.getTimestamp()
                                    && localCover.getFileName().equals(serverCover.getFileName())) {
                                ifExistInLocal = true;
                                
                                TVCommonLog.d(TAG, "[SplashUpdateAsyncManager doInBackground] local filename is " + localCover.getFileName());
                                boolean isFileExist = SplashUtils.getInstance().checkFileIsLoaded(localCover.getFileName());
                                // A matched record whose file is not on disk is queued using the
                                // local cover's data.
                                if(!isFileExist){
                                    TVCommonLog.d(TAG, "[SplashUpdateAsyncManager doInBackground] file not exist and file id is " + localCover.getId());
                                    mUpdateCoverList.add(localCover);
                                }
                                
                                break;
                            }
                        }
                        // On a miss, the scan for the next server cover restarts at the beginning
                        // of the local list.
                        if (!ifExistInLocal) {
                            localIndex = 0;
                        }
                    }
                    // Server covers with no local match are queued for download.
                    if (!ifExistInLocal && serverCover.getUrl() != null) {
                        mUpdateCoverList.add(serverCover);
                    }
                }
                
                if(isStopService){
                    //set stop service flag in splash utils
                    SplashUtils.getInstance().setAppStopServiceFlag(true);
                    TVCommonLog.i(TAG, "[SplashUpdateAsyncManager doInBackground] there is stop service service splash");
                }else{
                    SplashUtils.getInstance().setAppStopServiceFlag(false);
                    TVCommonLog.i(TAG, "[SplashUpdateAsyncManager doInBackground] there is no stop service service splash");
                }

                if (validServerCoverList.size() > 0) {
                    
                    // Only covers that passed the expiry, date and URL filters are saved.
                    SplashUtils.getInstance().saveCovers(validServerCoverList);
                    
                    // there is valid serverIconInfoList, mark isSplashShow true
                    SplashUtils.getInstance().setSplashNeeded(true);
                    TVCommonLog.d(TAG, "[SplashUpdateAsyncManager doInBackground] isSplashShow = " + SplashUtils.getInstance().isSplashNeeded());

                    for (int i = 0; i < validServerCoverList.size(); i++) {
                        serverCoverFileNames.add(validServerCoverList.get(i).getFileName());
                    }

                    // clear the useless file
                    SplashUtils.getInstance().deleteUnusedFile(serverCoverFileNames);
                    
                    // When every valid cover is already on disk, no download will send a
                    // broadcast, so the update action is sent here instead.
                    if(mUpdateCoverList != null && mUpdateCoverList.size() <= 0){
                        Intent mIntent = new Intent();
                        mIntent.setAction("splash_update_action");
                        LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).sendBroadcast(mIntent);
                    }

                } else {
                    // no valid splash to download, mark isSplashShow false
                    
                    TVCommonLog.d(TAG, "[SplashUpdateAsyncManager doInBackground] no valid splash to download");
                    // Every server cover was filtered out, so the splash is disabled and the local
                    // records are cleared before listeners are notified.
                    SplashUtils.getInstance().setSplashNeeded(false);
                    SplashUtils.getInstance().clearLocalCovers();
                    
                    Intent mIntent = new Intent();
                    mIntent.setAction("splash_update_action");
                    LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).sendBroadcast(mIntent);
                }
            }

            if(mUpdateCoverList != null && mUpdateCoverList.size() > 0){

                TVCommonLog.d(TAG, "[SplashUpdateAsyncManager doInBackground] splash size to be download = " + mUpdateCoverList.size());
                // Downloads run one after another on this background thread, and each successfully
                // written file sends its own broadcast.
                downloadSplash(mUpdateCoverList);
            }
            
            TVCommonLog.d(TAG, "downLoadSplash.end.");
            // An empty list here means nothing was queued, and onPostExecute reports that as
            // error().
            return mUpdateCoverList;
        }else{
            // A missing or empty cover list clears the local covers, turns the stop-service flag
            // off and notifies listeners, then the method falls through to return null.
            SplashUtils.getInstance().clearLocalCovers();
            TVCommonLog.e(TAG, "[SplashUpdateAsyncManager doInBackground] cover size is 0");
            
            SplashUtils.getInstance().setAppStopServiceFlag(false);
            
            Intent mIntent = new Intent();
            mIntent.setAction("splash_update_action");
            LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).sendBroadcast(mIntent);
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<SplashCover> result) {
        // Runs on the UI thread. A non-empty result means downloads were attempted, not that each
        // succeeded, because downloadBitmap only logs its failures.
        super.onPostExecute(result);

        if (result != null && result.size() > 0) {
            if (mSplashUpdateCoverListener != null) {
                mSplashUpdateCoverListener.success();
            }
        } else {
            if (mSplashUpdateCoverListener != null) {
                mSplashUpdateCoverListener.error();
            }
        }
        mUpdateCoverList = null;
    }

    public void setSplashUpdateCoverListener(SplashUpdateCoverListener listener) {
        mSplashUpdateCoverListener = listener;
    }

    /**
     * Outcome callbacks: onPostExecute calls exactly one of them per run when a listener has been
     * set.
     */
    public interface SplashUpdateCoverListener {
        public void success();

        public void error();
    }

    private boolean downloadSplash(ArrayList<SplashCover> coverList) {

        if (coverList.size() >= 0) {
            // get cache dir
            String cacheFilePath = AppFilePaths.getCacheDirByType(QQLiveApplication.getAppContext(),
                    APPCacheType.SPLASH);

            // Creates the splash cache directory so that the FileOutputStream opened in
            // downloadBitmap has a place to write.
            File file = new File(cacheFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            for (int i = 0; i < coverList.size(); i++) {
                SplashCover splashCover = coverList.get(i);
                String splashUrl = splashCover.getUrl();
                // Each cover is fetched on its own, and a failure in one is logged inside
                // downloadBitmap without stopping the rest.
                downloadBitmap(splashUrl, splashCover.getFileName());
            }
            return true;
        }
        return false;

    }

    /**
     * Downloads the image at the given URL into the splash cache directory,
     * writing to a temporary file first and renaming it to the given file name.
     * 
     * @param urlString The URL to fetch
     */
    private void downloadBitmap(final String urlString, String fileName) {
        final int IO_BUFFER_SIZE = 1024;

        // Rejects null names, names that contain a path separator, and "." or "..", so the temp
        // file and the final file stay directly inside the cache directory.
        if (!isPlainFileName(fileName)) {
            TVCommonLog.e(TAG, "SplashUpdateAsyncManager downloadBitmap invalid file name: " + fileName);
            return;
        }

        HttpURLConnection urlConnection = null;
        ByteArrayInputStream in = null;
        FileOutputStream fout = null;
        String path = AppFilePaths.getCacheDirByType(QQLiveApplication.getAppContext(),
                APPCacheType.SPLASH);
        // The body is written to a tmp_-prefixed file first, so the final name appears only after
        // the whole body has been written.
        File file = new File(path + File.separator + "tmp_" + fileName);

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            // Connect and read each time out after 10 seconds, and the resulting exception is
            // logged by the catch blocks below.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("accept", "*/*");
            int response = urlConnection.getResponseCode();
            urlConnection.connect();

            // Any status other than 200 returns without writing a file or broadcasting; the
            // finally block still disconnects.
            if (response != 200) {
                return;
            } else {
                
                in = new ByteArrayInputStream(readInputStream(urlConnection.getInputStream()));
                
                // readInputStream has already buffered the whole response body in memory, and this
                // loop copies it to the temp file in 1024-byte chunks.
                fout = new FileOutputStream(file);
                
                int bytesRead;
                byte[] buffer = new byte[IO_BUFFER_SIZE];
                
                while ((bytesRead = in.read(buffer)) != -1) {
                    fout.write(buffer, 0, bytesRead);
                }
                fout.flush();
                if(bytesRead == -1){
                    // Moves the completed temp file to its final name in the same directory.
                    file.renameTo(new File(path +"/"+ fileName));
                }
                TVCommonLog.d(TAG, "SplashUpdateAsyncManager downloadBitmap over and sendBroadcast SPLASH_UPDATE_ACTION");
                // A broadcast follows each file that is written, so listeners can reload the
                // splash once an image arrives.
                Intent mIntent = new Intent();
                mIntent.setAction("splash_update_action");
                LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).sendBroadcast(mIntent);
            }

        } catch (IOException e) {
            TVCommonLog.e(TAG,
                    "SplashUpdateAsyncManager downloadBitmap exception_reason：【IOException】" + e.toString());
        } catch (Exception e) {
            TVCommonLog.e(TAG,
                    "SplashUpdateAsyncManager downloadBitmap exception_reason：【Exception】" + e.toString());
        } finally {

            // Cleanup runs on every path, including the early non-200 return and the exception
            // paths.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG,
                            "SplashUpdateAsyncManager close fosStream exception_reason：【Exception】" + e.toString());
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG,
                            "SplashUpdateAsyncManager close inStream exception_reason：【Exception】" + e.toString());
                }
            }

        }
    }
    
    private static boolean isPlainFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Checks for both slash characters as well as the platform separator, so a name that would
        // reach another directory on any platform is rejected.
        return fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0
                && fileName.indexOf(File.separatorChar) < 0
                && !fileName.equals(".")
                && !fileName.equals("..");
    }

    /**
     * Reads the stream to its end in IO_BUFFER_SIZE chunks and then closes it, so the whole image
     * is held in memory before being returned as a byte array.
     */
    private static byte[] readInputStream(InputStream inStream) throws IOException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
}
