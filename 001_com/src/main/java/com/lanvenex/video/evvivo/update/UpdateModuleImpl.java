/*
 * Fetches a module's bundle zip over HTTPS, verifies and unpacks it, and reports the outcome. A
 * caller builds the object with URL, expected MD5, module, context and target version, may set a
 * callback, then calls startDownload. That method checks a debug failure switch and the installed
 * version, then streams the response into the zip path. It hands the file to
 * doAfterDownLoadBusiness, which checks the MD5, calls unzipFile and records the version. Every
 * attempt past the early returns ends with one report carrying the result code or HTTP status and
 * the download time.
 */
package com.lanvenex.video.evvivo.update;

import app.scene.ClientSceneProxy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.PayPageFallbackMgr;
import com.lanvenex.video.evvivo.TvEvvivoBundleManager;
import com.lanvenex.video.evvivo.TvEvvivoReporter;
import com.lanvenex.video.evvivo.Utils;
import com.lanvenex.utils.md5.FileMd5Util;
import com.lanvenex.video.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jq.ColorParser;

/**
 * Downloads the Evvivo bundle zip for mModule at the given version, checks its MD5, unzips it and
 * records the version. Callback failure codes: 1 md5, 2 unzip, 3 no space, 4 other exception, 5
 * forced debug failure.
 */
public class UpdateModuleImpl {

    Context mContext;
    String mUrl;
    String mMd5;
    /**
     * Target bundle version, compared with the installed version in startDownload and used in the
     * zip path, the unzip path and the saved bundle info.
     */
    int version;
    String mModule;

    /**
     * Optional; every notification is null-checked, so without a callback the outcome is only
     * logged and reported.
     */
    private UpdateCallBack mUpdateCallBack;

    /**
     * Only stores the arguments; nothing is fetched until startDownload runs.
     */
    public UpdateModuleImpl(String url, String md5, String module, Context context, int v) {
        mUrl = url;
        mMd5 = md5;
        mModule = module;
        mContext = context;
        version = v;
    }

    /**
     * 返回值：
     * 0 成功
     * 1 md5 校验失败
     * 2 解压失败
     */
    int doAfterDownLoadBusiness(File localFile) {
        // The checksum is taken from the file on disk, so startDownload must flush the stream
        // before calling here.
        String fileMd5 = FileMd5Util.getFileMd5(localFile.getAbsolutePath());
        TVCommonLog.i("UpdateImpl", "doAfterDownLoadBusiness md5 : " + fileMd5
                + ", mMd5 : " + mMd5 + ", mModule="+mModule+",length="+localFile.length());
        int ret = 0;
        // The comparison goes through CommonUtils.equalsIgnoreCase; the version is saved only
        // after the unzip succeeds.
        if (CommonUtils.equalsIgnoreCase(fileMd5, mMd5)) {
            if (unzipFile(localFile)) {
                TVCommonLog.i("UpdateImpl", "解压成功");
                TvEvvivoBundleManager.saveBundleInfo(mModule, version);
                if (mUpdateCallBack != null){
                    mUpdateCallBack.updateSuccess();
                }
            } else {
                ret = 2;
                TVCommonLog.e("UpdateImpl", "解压失败");
                if (mUpdateCallBack != null){
                    mUpdateCallBack.updateFailed(2);
                }
            }
        } else {
            ret = 1;
            TVCommonLog.e("UpdateImpl", "md5 校验失败");
            if (mUpdateCallBack != null){
                mUpdateCallBack.updateFailed(1);
            }
        }
        // 删除文件
        localFile.delete();
        return ret;
    }

    public void setUpdateCallBack(UpdateCallBack updateCallBack){
        mUpdateCallBack = updateCallBack;
    }

    void startDownload() {
        HttpURLConnection conn = null;
        // Starts at 200, so a failure before any response, such as a refused connection, reports
        // err 0 with result code 4.
        int status = 200;
        InputStream inputStream = null;
        FileOutputStream outputStream=null;
        long downloadTime=0;
        int resultCode = 0;
        int currentVersion = TvEvvivoBundleManager.getBundleVersionCode(mModule);
        // Forced failure for the fallback debug setting: code 5 goes to the callback and nothing
        // is downloaded or reported.
        if (PayPageFallbackMgr.getInstance().isModuleNeedFallback(mModule) &&
            ClientSceneProxy.isEvvivoBundleDownloadOrUnzipErrorCfg()){
            TVCommonLog.i("UpdateImpl", "onResponse error as debug cfg, 1004");
            if (mUpdateCallBack != null){
                mUpdateCallBack.updateFailed(5);
            }
            return;
        }
        // An already installed version returns quietly, with no callback and no report.
        if (currentVersion == version){
            TVCommonLog.i("UpdateImpl", "startDownload module="+mModule+",version="+version+"is already download!");
            return;
        }
        // downloadTime is set only after the whole body is written, so it stays 0 on any failure.
        long startDownload = SystemClock.elapsedRealtime();
        try {
            conn = CommonUtils.getCommonHttpsConn(new URL(mUrl));
            // A missing connection is handled like any other exception and reported as code 4.
            if (conn == null) {
                throw new IOException("connection is null");
            }
            // Redirects are followed by hand, and only one 302 on the first response is handled.
            conn.setInstanceFollowRedirects(false);
            conn.addRequestProperty("Connection","close");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            if (conn.getResponseCode() == 302) {
                // The Location header becomes the URL of a fresh connection with the same headers
                // and timeouts.
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                conn = CommonUtils.getCommonHttpsConn(new URL(location));
                TVCommonLog.i("UpdateImpl", "startDownload location="+location);
                conn.addRequestProperty("Connection", "close");
                conn.setDoInput(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
            }
            // Taken from the final connection, so after a redirect it is the status of the second
            // request.
            status = conn.getResponseCode();

            inputStream = conn.getInputStream();

            // mkdir creates only this last directory and not any missing parents.
            File zipDir = new File(ColorParser.getStorageDir(mContext), "evvivo");
            if (!zipDir.exists()) {
                zipDir.mkdir();
            }

            String connection = conn.getHeaderField("Connection");
            String length = conn.getHeaderField("Content-Length");
            TVCommonLog.i("UpdateImpl", "startDownload status="+status+",connection="+connection+",length="+length);
            // 文件名字
            File file = TvEvvivoBundleManager.getDownLoadZipPath(mContext, mModule, version);
            TVCommonLog.i("UpdateImpl", "startDownload file :" + file.getPath() + ", sMd5=" + mMd5);
            outputStream = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1 at the end of the body.
            byte[] buf = new byte[4096];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            downloadTime = SystemClock.elapsedRealtime() - startDownload;
            // Exceptions thrown during verification or unzip are also caught below and reported as
            // 3 or 4.
            resultCode = doAfterDownLoadBusiness(file);

        } catch (Exception e) {
            TVCommonLog.e("UpdateImpl", "startDownload Exception : " + e.getMessage()+",httpCode="+status);
            // 下载错误
            boolean isStorageErr = false;
            // Only a message containing ENOSPC counts as a full disk (code 3); any other
            // exception, including one with a null message, gives code 4.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                isStorageErr = true;
                if (mUpdateCallBack != null){
                    mUpdateCallBack.updateFailed(3);
                }
                resultCode = 3;
            }

            if (!isStorageErr){
                if (mUpdateCallBack != null){
                    mUpdateCallBack.updateFailed(4);
                }
                resultCode = 4;
            }
        }finally {
            if (inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TVCommonLog.e("UpdateImpl", "inputstream close failed.");
                }
            }
            if (outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    TVCommonLog.e("UpdateImpl", "outputstream close failed.");
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            int err=0;
            // Any non-200 status replaces the result code. For example, a 404 makes getInputStream
            // throw, the catch sets 4, and the report then carries err 1 with 404.
            if (status!=200){
                err=1;
                // 非 200 时上报 http 状态码
                resultCode = status;
            }

            // On success this reports err 0, result 0 and the measured time.
            TvEvvivoReporter.reportBundleDownloadResult(mModule, mUrl, String.valueOf(version), err,resultCode,downloadTime);
        }
    }

    /**
     * Unpacks into the module and version path from TvEvvivoBundleManager and returns the result
     * of Utils.unZipFile.
     */
    public boolean unzipFile(File localFile) {
        boolean result;
        String newjspkg = TvEvvivoBundleManager.getJsbundlePath(mContext, mModule, version);
        TVCommonLog.i("UpdateImpl", "unzipFile  newjspkg : " + newjspkg);
        result = Utils.unZipFile(localFile.getAbsolutePath(), newjspkg);
        return result;
    }

}
