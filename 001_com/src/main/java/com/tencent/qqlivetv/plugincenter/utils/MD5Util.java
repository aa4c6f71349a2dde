package com.tencent.qqlivetv.plugincenter.utils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.Md5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 插件文件校验用的 MD5（小写十六进制），读不到时返回空串。
 */
public final class MD5Util {
    private MD5Util() {
    }

    public static String md5ForFile(String filePath) {
        return Md5Utils.getFileMd5(filePath);
    }

    /**
     * 读完整个流，流由调用方关闭。
     */
    public static String md5ForInputStream(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            TVCommonLog.e("MD5Util", "md5ForInputStream: " + e);
            return "";
        }
    }
}
