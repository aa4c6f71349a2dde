/*
 * Downloads one bundle archive, checks its MD5, unpacks it and records the new version.
 * startDownload does the HTTP work on the calling thread and writes to the zip path for the module
 * and version. It then calls doAfterDownLoadBusiness, which uses unzipFile and deletes the
 * archive. Outcomes reach the callback given to setUpdateCallBack, so set it before startDownload.
 * The finally block always sends a report with the timing.
 */
package com.lanvenex.video.evvivo.update;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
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

import storage2.FileUtils2;

public class UpdateCDNModuleImpl {

    String mUrl;
    String mMd5;
    String mModule;
    Context mContext;
    /**
     * The version string the server named as latest. It is passed to both path builders and, on
     * success, saved with saveBundleInfo.
     */
    String version;
    private UpdateCallBack mUpdateCallBack;

    public UpdateCDNModuleImpl(String url, String md5, String module, Context context, String version) {
        mUrl = url;
        mMd5 = md5;
        mModule = module;
        mContext = context;

        this.version = version;
    }

    /**
     * 下载完成执行更新策略
     */
    int doAfterDownLoadBusiness(final File file) {
        int resultCode;
        //校验下载的更新包的md5;
        String md5 = FileMd5Util.getFileMd5(file.getAbsolutePath());
        TVCommonLog.i("UpdateCDNModuleImpl", "doAfterDownLoadBusiness md5 : " + md5 + ", mMd5 : " + mMd5 + ", mModule=" + mModule + ",length=" + file.length());

        boolean equals = CommonUtils.equalsIgnoreCase(md5, mMd5);
        if (equals) {
            boolean ret = unzipFile(file);
            if (ret) {
                TVCommonLog.i("UpdateCDNModuleImpl", "解压成功");
                // The version is saved only after unzipping succeeds, so a failed unpack does not
                // record it.
                TvEvvivoBundleManager.saveBundleInfo(mModule, version);
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.updateSuccess();

                }
                resultCode = 0;
            } else {
                TVCommonLog.e("UpdateCDNModuleImpl", "解压失败");
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.updateFailed(2);
                }
                resultCode = 2;
            }
        } else {
            TVCommonLog.e("UpdateCDNModuleImpl", "md5 校验失败");
            if (mUpdateCallBack != null) {
                mUpdateCallBack.updateFailed(1);
            }

            resultCode = 1;
        }

        file.delete();
        return resultCode;
    }

    public void setUpdateCallBack(UpdateCallBack callBack) {
        this.mUpdateCallBack = callBack;
    }

    /**
     * Returns true for null or a bare name. Returns false for "." or "..", and for any name with a
     * separator: for "a/b", getName returns "b", which differs from the input.
     */
    private static boolean isSinglePathComponent(String name) {
        return name == null || (new File(name).getName().equals(name) && !".".equals(name) && !"..".equals(name));
    }

    void startDownload() {
        long timeUse = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        int resultCode = 0;
        int httpCode = 200;
        HttpURLConnection conn = null;
        try {
            // Rejects module or version values that would add directory levels or parent steps to
            // the paths built from them; the IOException ends as code 4.
            if (!isSinglePathComponent(mModule) || !isSinglePathComponent(version)) {
                throw new IOException("invalid module name or version: " + mModule + ", " + version);
            }
            URL url = new URL(mUrl);

            final long startTime = SystemClock.elapsedRealtime();

            conn = CommonUtils.getCommonHttpsConn(url);
            if (conn != null) {
                // Redirects are not followed automatically. A 302 is followed once by hand below,
                // with a new connection to its Location using the same header and timeouts.
                conn.setInstanceFollowRedirects(false);
                conn.addRequestProperty("Connection", "close");
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setDoInput(true);

                //处理302
                if (conn.getResponseCode() == 302) {
                    String location = conn.getHeaderField("Location");
                    conn.disconnect();
                    conn = CommonUtils.getCommonHttpsConn(new URL(location));
                    TVCommonLog.i("UpdateCDNModuleImpl", "startDownload location=" + location);

                    conn.addRequestProperty("Connection", "close");
                    conn.setDoInput(true);
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(15 * 1000);
                }

                // A status other than 200 is kept for the report; for 4xx and higher,
                // getInputStream throws, which lands in the catch with resultCode 4.
                httpCode = conn.getResponseCode();
                is = conn.getInputStream();
                //先存下载文件

                File apkFolder = new File(ColorParser.getCacheRoot(mContext), "evvivo");
                if (!apkFolder.exists()) {
                    apkFolder.mkdir();
                }

                String connection = conn.getHeaderField("Connection");
                String contentLength = conn.getHeaderField("Content-Length");

                TVCommonLog.i("UpdateCDNModuleImpl", "startDownload status=" + httpCode + ",connection=" + connection + ",length=" + contentLength);

                File file = TvEvvivoBundleManager.getCdnDownloadZipPath(mContext, mModule, version);
                TVCommonLog.i("UpdateCDNModuleImpl", "startDownload file :" + file.getPath() + ", sMd5=" + mMd5);
                fos = new FileOutputStream(file);

                byte[] buffer = new byte[4096];
                int len = 0;
                // Copies the body in 4096-byte chunks until end of stream; the Content-Length
                // header is only logged, never compared.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();

                final long endTime = SystemClock.elapsedRealtime();
                timeUse = endTime - startTime;

                resultCode = doAfterDownLoadBusiness(file);
            } else {
                throw new IOException("connection is null");
            }
        } catch (Exception e) {
            TVCommonLog.e("UpdateCDNModuleImpl", "startDownload Exception : " + e.getMessage() + ",httpCode=" + httpCode);
            if (!TextUtils.isEmpty(e.getMessage()) && (e.getMessage().contains("ENOSPC"))) {
                resultCode = 3;
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.updateFailed(3);
                }
            } else {
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.updateFailed(4);
                }
                resultCode = 4;
            }
        } finally {
            FileUtils2.closeQuietly(is);
            FileUtils2.closeQuietly(fos);
            if (conn != null) {
                conn.disconnect();
            }

            // http 正常时上报结果码，否则上报 http 状态码
            int reportFlag;
            // With HTTP 200, the report carries flag 0 and the result code; otherwise it carries
            // flag 1 and the HTTP status. httpCode starts at 200, so a failure before any
            // response, such as a rejected name, reports flag 0 with code 4. A 404 reports flag 1
            // with 404.
            if (httpCode == 200) {
                reportFlag = 0;
                httpCode = resultCode;
            } else {
                reportFlag = 1;
            }
            TvEvvivoReporter.reportBundleDownloadResult(mModule, mUrl, version, reportFlag, httpCode, timeUse);
        }
    }

    /**
     * 解压文件
     */
    public boolean unzipFile(File file) {
        String newjspkg = TvEvvivoBundleManager.getCdnJsBundlePath(mContext, mModule, version);
        TVCommonLog.i("UpdateCDNModuleImpl", "unzipFile  newjspkg : " + newjspkg);
        return Utils.unZipFile(file.getAbsolutePath(), newjspkg);
    }
}
