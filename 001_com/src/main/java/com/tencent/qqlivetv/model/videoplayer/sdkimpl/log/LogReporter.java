/*
 * Builds and sends one multipart POST that uploads a list of log files as a single zip archive.
 * report checks the list, flushes the log appender, and wraps writeLogPackage in a request body,
 * so the zip is streamed from disk while OkHttp writes the request. The target URL comes from
 * getReportUrl, which derives a host from the device's video domain through getDomain.
 * generateParams then adds device, account and version query parameters plus a random id from
 * generateReportId. The network call is synchronous and blocks the calling thread.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.log;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qmethod.pandoraex.monitor.PMZipOutputStream;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.BufferedSink;

import app.asset.AssetFileHelper;

/**
 * 上报日志
 */
public class LogReporter {

    private static final String TAG = "LogReporter";

    /**
     * Fixed parameters come first and the caller's map is appended after them, so a map key
     * matching a fixed name adds a second parameter rather than replacing it. Uri.Builder
     * percent-encodes each key and value, and String.valueOf turns a null key or value into the
     * text null.
     */
    private static String generateParams(String baseUrl, String reportId, int errcode, int logType,
        Map<String, String> reportParams) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        // 必需参数
        builder.appendQueryParameter("reportLogID", reportId); // 用户标识
        builder.appendQueryParameter("errcode", String.valueOf(errcode)); // 错误码
        builder.appendQueryParameter("log_type", String.valueOf(logType)); // 日志类型
        builder.appendQueryParameter("platform", String.valueOf(10)); // 平台标识
        builder.appendQueryParameter("app_version", AppUtils.getAppVersion()); // 应用版本号
        builder.appendQueryParameter("qq", UserAccountInfoServer.getInstance().getUserInfo().getUserUin()); // 用户账号
        builder.appendQueryParameter("deviceid", TvBaseHelper.getAndroidID()); // 设备ID
        builder.appendQueryParameter("guid", DeviceHelper.getGUID()); // 设备识别码
        builder.appendQueryParameter("sys_version", Build.VERSION.RELEASE); // 系统版本号
        builder.appendQueryParameter("has_sdcard", AssetFileHelper.isExternalStorageMounted() ? "1" : "0"); // 是否有sdcard
        builder.appendQueryParameter("network_type", String.valueOf(1)); // 网络类型
        builder.appendQueryParameter("downlib_version", TPDataTransportMgr.getNativeLibVersion()); // 下载库版本号

        // 其他自定义参数
        if (reportParams != null && !reportParams.isEmpty()) {
            Set<Entry<String, String>> set = reportParams.entrySet();
            for (Entry<String, String> entry : set) {
                builder.appendQueryParameter(
                    String.valueOf(entry.getKey()),
                    String.valueOf(entry.getValue()));
            }
        }

        return builder.toString();
    }

    /**
     * nextInt(9000000) gives 0 to 8999999, so adding 1000000 always yields a seven-digit number
     * from 1000000 to 9999999, for example urllog_1000000 at the low end.
     */
    private static String generateReportId() {
        int reportId = new Random().nextInt(9000000) + 1000000;
        return "urllog_" + reportId;
    }

    /**
     * Drops a leading "1." or "2." label, then the first remaining label: 1.a.b.c becomes a.b.c
     * and then b.c. A domain with no dot, or whose only dot is last, is returned as it stands
     * after the prefix step; an empty video domain yields an empty string.
     */
    private static String getDomain() {
        String domain = DeviceHelper.getVideoDomain();
        if (TextUtils.isEmpty(domain)) {
            return "";
        }

        // 去掉 "1." 或 "2." 前缀，再去掉第一级子域名
        String[] list = domain.split("\\.");
        if (!TextUtils.isEmpty(list[0]) && ("1".equals(list[0]) || "2".equals(list[0]))) {
            domain = domain.substring(2);
        }
        int index = domain.indexOf(".");
        if (index < 0 || domain.length() <= index + 1) {
            return domain;
        } else {
            return domain.substring(index + 1);
        }
    }

    /**
     * An empty domain keeps the fixed default host; otherwise the host is uploadlog.play. joined
     * to the trimmed domain, and either result still passes through DomainHelper.
     */
    private static String getReportUrl() {
        final String domain = getDomain();
        String url = "https://uploadlog.p2p.example/cgi-bin/logreport";
        if (!TextUtils.isEmpty(domain)) {
            url = "https://uploadlog.play." + domain + "/cgi-bin/logreport";
        }
        // 环境替换
        url = DomainHelper.replaceServerUrlDomain(url);

        return url;
    }

    /**
     * 上报日志
     * @param reportParams 上报所需url附加参数
     * @param fileList 上报的额外日志文件列表
     * @return 是否上报成功
     */
    public static boolean report(final Map<String, String> reportParams, final List<File> fileList) {
        // With nothing to upload, no request is made and the result is failure.
        if (fileList == null || fileList.isEmpty()) {
            return false;
        }
        TVCommonLog.i(TAG, "report() flush begin");
        // Done before the body is streamed, which is when the log files are actually read.
        TVCommonLog.appenderFlush(false);
        TVCommonLog.i(TAG, "report() flush finish");

        // 设置报文超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // writeTo runs each time OkHttp sends the body, so a second attempt zips and reads the
        // files again instead of reusing bytes.
        RequestBody logTest = new RequestBody() {

            @Override
            public MediaType contentType() {
                return MediaType.parse("application/gzip");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                writeLogPackage(sink.outputStream(), fileList);
            }
        };
        MultipartBody.Part logPart = MultipartBody.Part.createFormData("log", "log", logTest);
        multipartBuilder.addPart(logPart);

        Request.Builder requestBuilder = new Request.Builder();
        // errcode and log_type are both sent as 0 from here.
        requestBuilder.url(generateParams(getReportUrl(), generateReportId(), 0, 0, reportParams));
        requestBuilder.post(multipartBuilder.build());
        Request report = requestBuilder.build();

        // At most two attempts: a completed call with a non-2xx status leads to the second one,
        // and any thrown error ends with false at once. The response is closed in finally on every
        // path, including the successful return.
        int retryTimes = 0;
        final int RETRY = 2; // 重试次数
        // 上报不成功时重试1次，发生异常时不重试
        while (retryTimes < RETRY) {
            Response response = null;
            try{
                ++retryTimes;
                TVCommonLog.i(TAG, "report() while retryTime = " + retryTimes);
                response = httpClient.newCall(report).execute();
                int code = response.code();
                boolean succeed = response.isSuccessful();
                TVCommonLog.i(TAG, "report() executed. code=" + code + " sucess=" + succeed + " retryTime = " + retryTimes);
                if (succeed)
                    return true;
            } catch (Throwable t) {
                TVCommonLog.e(TAG, "retryTimes = " + retryTimes, t);
                return false;
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "retryTimes = " + retryTimes, e);
                    }
                }
            }
        }

        // Reached only when both attempts finished without a 2xx status.
        return false;
    }

    /**
     * 写入日志文件到输出流, 已压缩
     */
    public static void writeLogPackage(OutputStream os, List<File> fileList) throws IOException {
        // An empty or null list writes nothing, not even an empty archive.
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        // At the end the stream is finished rather than closed, so the caller's output stream
        // stays open for the sink that owns it.
        ZipOutputStream zipOutputStream = new PMZipOutputStream(os);

        try {
            final int bufSize = 1024 * 4;
            byte data[] = new byte[bufSize];
            // 写入压缩包
            TVCommonLog.i(TAG, "writeLogPackage() fileList begin");
            File file = null;
            ZipEntry entry = null;
            Iterator<File> iterator = fileList.iterator();
            while(iterator.hasNext()) {
                file = iterator.next();
                // Zero-length files get no entry, and so do paths for which File.length reports 0,
                // such as missing ones.
                if (file.length() <= 0) {
                    continue;
                }
                entry = new ZipEntry(file.getName());
                entry.setTime(file.lastModified()); // 时间
                // 注意：这里不进行 CRC 校验
                long remaining = file.length();
                entry.setSize(remaining);
                zipOutputStream.putNextEntry(entry);
                // 读取File写入ZipOutputStream
                BufferedInputStream in = null;
                IOException e1 = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(file));
                    int b  = 0;
                    while (remaining > 0 && (b = in.read(data, 0, (int) Math.min(bufSize, remaining))) != -1) {
                        zipOutputStream.write(data, 0, b);
                        remaining -= b;
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, e.toString(), e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            TVCommonLog.e(TAG, e.toString(), e);
                        }
                    }
                    try {
                        zipOutputStream.closeEntry();
                    } catch (IOException e) {
                        e1 = e;
                    } finally {
                        if (e1 != null) {
                            TVCommonLog.e(TAG, e1.toString(), e1);
                        }
                    }
                }
            }

            TVCommonLog.i(TAG, "writeLogPackage() fileList end");
        } finally {
            // 关闭
            try {
                // Each closing step has its own catch, so a failed flush still lets finish write
                // the archive's central directory.
                zipOutputStream.flush();
            } catch (Exception e) {
                TVCommonLog.e(TAG, e.toString(), e);
            }

            try {
                zipOutputStream.finish();
            } catch (Exception e) {
                TVCommonLog.e(TAG, e.toString(), e);
            }

            TVCommonLog.i(TAG, "writeLogPackage() end");
        }
    }

}
