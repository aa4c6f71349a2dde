/*
 * Loads key-value settings from encrypted .ini files in the app's assets. On a 64-bit VM it
 * decrypts the "_v2" file with the native CryptoUtil routine; on a 32-bit VM it decrypts the older
 * file with Des3Utils. On 32-bit it also schedules a delayed background cross-check, once per file
 * type, that decrypts the matching "_v2" file natively and compares it with the Des3Utils result.
 * Mismatches and failures are reported as a stat event and can trigger a listener's log upload.
 * When decryption or parsing fails, most paths fall back to reading the asset as plain properties
 * text.
 */
package com.lanvenex.video.logic.config;

import android.content.Context;
import android.os.Handler;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.VMCompat;
import com.lanvenex.video.ktcpcrypto.CryptoUtil;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlive.utils.Des3Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import app.data3.HandlerHolder;

public class DecryptionHelper {

    /**
     * 60 * 1000 ms, so the cross-check runs one minute after the first 32-bit read.
     */
    private final static Long CHECK_DELAY = 60 * 1000L;

    /**
     * Does nothing outside the main process. og_properties is the same map already returned to the
     * caller, and it is read later on the handler thread.
     */
    private static void checkKtcpCryptoWhen32Bit(final String enc_file_name, final Properties og_properties) {
        if (!ProcessUtils.isInMainProcess()) {
            return;
        }

        getAsynHandler().postDelayed(() -> {
            TVCommonLog.i("DecryptionHelper", "checkKtcpCrypto start");
            // With nothing decrypted by Des3Utils there is nothing to compare against, so no event
            // is reported.
            if (null == og_properties || og_properties.isEmpty()) {
                return;
            }
            // The check is off unless remote config sets it to 1.
            if (!isCheckKtcpCrypto()) {
                TVCommonLog.i("DecryptionHelper", "checkKtcpCrypto close by config");
                return;
            }
            // 1. 解析出来的数据要单独存放
            Properties decrypt_properties = new NullableProperties();
            // 2. 获取当前时间
            long delay = currentTimeMillis();
            // 3. 解密
            KtcpCryptoDecryptResult result = loadPropertiesByKtcpCrypto(enc_file_name, decrypt_properties);
            // A missing v2 file is silently skipped only in debug builds; in other builds it falls
            // through and is reported as FILE_NOT_EXIST.
            if (KtcpCryptoDecryptResult.FILE_NOT_EXIST == result) {
                if (TVCommonLog.isDebug()) {
                    return;
                }
            }
            // 4. 对比校验差异
            if (KtcpCryptoDecryptResult.PROPERTIES_LOAD_SUCCESS == result) {
                result = KtcpCryptoDecryptResult.SUCCESS;
                if (og_properties.size() != decrypt_properties.size()) {
                    result = KtcpCryptoDecryptResult.PROPERTIES_CHECK_FAILED;
                } else {
                    for (final Map.Entry<Object, Object> entry : og_properties.entrySet()) {
                        final Object need_value = entry.getValue();
                        final Object t_value = decrypt_properties.get(entry.getKey());
                        // A key missing from the decrypted map gives t_value null, which fails the
                        // equals test.
                        if (!need_value.equals(t_value)) {
                            result = KtcpCryptoDecryptResult.PROPERTIES_CHECK_FAILED;
                            TVCommonLog.e("DecryptionHelper", "check failed key:" + entry.getKey() + " need value:" + need_value + "" + "actual value:" + t_value);
                            break;
                        }
                    }
                }
            }
            TVCommonLog.i("DecryptionHelper", "loadPropertiesByKtcpCrypto result:" + result + " file=:" + enc_file_name);
            if (KtcpCryptoDecryptResult.SUCCESS != result) {
                // delay held the start time; it now becomes the elapsed milliseconds since step 2.
                delay = (currentTimeMillis() - delay);
                NullableProperties properties = new NullableProperties();
                properties.put("status_msg", enc_file_name);
                properties.put("error_code", result);
                properties.put("total_time", delay);
                StatHelper.dtReportTechEvent("ktcp_crypto_decrypt_result", properties);
                // 上传日志
                if (isLogUploadWhenKtcpCryptoCheckFailed()) {
                    // The static field is copied to a local, so the null check and the call see
                    // the same listener.
                    IOnDecryptionListener listener = sOnDecryptionListener;
                    if (listener != null) {
                        TVCommonLog.i("DecryptionHelper", "doLogUpload");
                        listener.doLogUpload();
                    }
                }

            }
        }, CHECK_DELAY);
    }

    /**
     * Replaces any earlier listener; passing null turns log upload off.
     */
    public static void setOnDecryptionListener(IOnDecryptionListener listener) {
        sOnDecryptionListener = listener;
    }

    private static Handler getAsynHandler() {
        return HandlerHolder.getHandler();
    }

    /**
     * PROPERTIES_LOAD_SUCCESS is an intermediate code returned by loadPropertiesByKtcpCrypto.
     * SUCCESS is set only by the comparison in checkKtcpCryptoWhen32Bit.
     */
    enum KtcpCryptoDecryptResult {
        SUCCESS, // 全部成功
        PROPERTIES_LOAD_SUCCESS, // 解密+解析成功
        PROPERTIES_LOAD_FAILED, // 解密成功+解析原始数据失败
        FILE_NOT_EXIST, // 配置文件不存在
        INVALID_PARAMETERS, // 无效的文件名称或者保存类
        DECRYPT_FAILED, // 解密失败
        INPUTSTREAMTOBYTE_FAILED, // 文件转成二进制失败
        PROPERTIES_CHECK_FAILED, // pro校验失败
    }


    /**
     * One-shot flags, cleared after the first 32-bit read even when checkKtcpCryptoWhen32Bit
     * returned early outside the main process.
     */
    private static volatile boolean sIsNeedCheckConfigWhen32Bit = true;
    private static volatile boolean sIsNeedCheckAppkeyWhen32Bit = true;
    private static IOnDecryptionListener sOnDecryptionListener;

    /**
     * Opens the asset and calls Des3Utils.decrypt(InputStream, Integer), found by reflection and
     * run through ReflectMonitor with 1 as the second argument. Any exception, whether from
     * opening, reflection, decryption or parsing, switches to the plain-text fallback. A null name
     * returns an empty map.
     */
    private static Properties getPropertiesBy3DES(String fileName) {
        Properties properties = new NullableProperties();
        if (fileName == null) {
            return properties;
        }
        InputStream inputStream = null;
        InputStream decryStream = null;
        Context applicationContext = AppEnvironment.getHostApplication();
        try {
            inputStream = applicationContext.getAssets().open(fileName);
            // Class.newInstance needs an accessible no-argument constructor; otherwise it throws
            // and the fallback runs.
            Object o = Des3Utils.class.newInstance();
            Method m = Des3Utils.class.getMethod("decrypt", InputStream.class, Integer.class);
            decryStream = (InputStream) ReflectMonitor.invoke(m, o, inputStream, 1);

            properties.load(decryStream);
        } catch (Exception e) {
            e.printStackTrace();
            TVCommonLog.e("DecryptionHelper", "getProperties exception file: " + fileName + ", error :" + e.getMessage(), e);
            // Entries already parsed before the exception stay in the map, and the plain-text read
            // adds to them.
            tryLoadFileToPropertiesWhenException(fileName, properties);
        } finally {
            CryptoUtil.closeInputStream(inputStream);
            CryptoUtil.closeInputStream(decryStream);
        }
        if (TVCommonLog.isDebug()) {
        }
        return properties;
    }

    /**
     * Treats the asset as unencrypted properties text. Errors are only logged, leaving the map as
     * it was.
     */
    private static void tryLoadFileToPropertiesWhenException(String fileName, Properties properties) {
        InputStream inputStream = null;
        try {
            inputStream = AppEnvironment.getHostApplication().getAssets().open(fileName);
            properties.load(inputStream);
        } catch (Exception e1) {
            TVCommonLog.e("DecryptionHelper", "getProperties exception1 file: " + fileName + ", error :" + e1);
        } finally {
            CryptoUtil.closeInputStream(inputStream);
        }
    }

    /**
     * If the versioned file is missing, retries the base name. For example, "config_v2.ini"
     * becomes "config.ini", still decrypted natively, but only for names starting with "config" or
     * "appkey". Other failure codes return whatever the fallback loaded, and the result is never
     * null.
     */
    protected static Properties getPropertiesByKtcpCrypto(String fileName) {
        NullableProperties properties = new NullableProperties();
        if (fileName == null) {
            return properties;
        }
        if (KtcpCryptoDecryptResult.FILE_NOT_EXIST == loadPropertiesByKtcpCrypto(fileName, properties)) {
            if (fileName.startsWith("config")) {
                loadPropertiesByKtcpCrypto("config.ini", properties);
            } else if (fileName.startsWith("appkey")) {
                loadPropertiesByKtcpCrypto("appkey.ini", properties);
            }
        }
        return properties;
    }

    /**
     * Steps are: open asset, read all bytes, native decrypt, parse. Each step has its own failure
     * code. Once the asset has opened, any later failure also loads the raw asset as plain text
     * into the same map. A missing asset returns FILE_NOT_EXIST with no fallback.
     */
    private static KtcpCryptoDecryptResult loadPropertiesByKtcpCrypto(String fileName,
                                                                      Properties properties) {
        if (fileName == null || properties == null) {
            return KtcpCryptoDecryptResult.INVALID_PARAMETERS;
        }
        InputStream encInputStream = null;
        Context applicationContext = AppEnvironment.getHostApplication();
        try {
            encInputStream = applicationContext.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            TVCommonLog.e("DecryptionHelper", "getProperties exception file: " + fileName + ", error :" + e);
            CryptoUtil.closeInputStream(encInputStream);
            return KtcpCryptoDecryptResult.FILE_NOT_EXIST;
        }
        // stream to byte
        byte[] encBytes = null;
        try {
            encBytes = CryptoUtil.inputStreamToByte(encInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            TVCommonLog.e("DecryptionHelper", "getProperties inputStreamToByte exception file: " + fileName + ", error :" + e);
            tryLoadFileToPropertiesWhenException(fileName, properties);
            CryptoUtil.closeInputStream(encInputStream);
            return KtcpCryptoDecryptResult.INPUTSTREAMTOBYTE_FAILED;
        }
        //解密
        byte[] decBytes = CryptoUtil.callNativeDecrypt(encBytes);
        // A null result from the native decrypt is how failure is signalled.
        if (decBytes == null) {
            tryLoadFileToPropertiesWhenException(fileName, properties);
            CryptoUtil.closeInputStream(encInputStream);
            return KtcpCryptoDecryptResult.DECRYPT_FAILED;
        }
        ByteArrayInputStream decryStream = new ByteArrayInputStream(decBytes);
        try {
            properties.load(decryStream);
        } catch (IOException e) {
            e.printStackTrace();
            TVCommonLog.e("DecryptionHelper", "getProperties load exception file: " + fileName + ", error :" + e);
            tryLoadFileToPropertiesWhenException(fileName, properties);
            // The finally block still closes both streams before this return takes effect.
            return KtcpCryptoDecryptResult.PROPERTIES_LOAD_FAILED;
        } finally {
            CryptoUtil.closeInputStream(encInputStream);
            CryptoUtil.closeInputStream(decryStream);
        }
        if (TVCommonLog.isDebug()) {
        }
        return KtcpCryptoDecryptResult.PROPERTIES_LOAD_SUCCESS;
    }

    /**
     * 64-bit reads config_v2.ini natively. 32-bit reads config.ini with Des3Utils and, on the
     * first call only, schedules the cross-check against config_v2.ini. synchronized makes the
     * flag's test and clear a single step across callers.
     */
    public static synchronized Properties getPropertiesFromConfig() {
        if (VMCompat.isRunning64Bit()) {
            return getPropertiesByKtcpCrypto("config_v2.ini");

        } else {
            Properties maps = getPropertiesBy3DES("config.ini");
            if (sIsNeedCheckConfigWhen32Bit) {
                checkKtcpCryptoWhen32Bit("config_v2.ini", maps);
                sIsNeedCheckConfigWhen32Bit = false;
            }
            return maps;
        }
    }


    /**
     * Same split as getPropertiesFromConfig, for appkey.ini and appkey_v2.ini, with its own
     * one-shot flag.
     */
    public static synchronized Properties getPropertiesFromAppKey() {
        if (VMCompat.isRunning64Bit()) {
            return getPropertiesByKtcpCrypto("appkey_v2.ini");
        } else {
            Properties maps = getPropertiesBy3DES("appkey.ini");
            if (sIsNeedCheckAppkeyWhen32Bit) {
                checkKtcpCryptoWhen32Bit("appkey_v2.ini", maps);
                sIsNeedCheckAppkeyWhen32Bit = false;
            }
            return maps;
        }
    }

    public interface IOnDecryptionListener {
        void doLogUpload();
    }

    /**
     * Elapsed time for the stat event is measured with this clock, not System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Reads ktcp_crypto_config / is_check with a default of 0.
     */
    private static boolean isCheckKtcpCrypto() {
        return (1 == ConfigManager.getInstance().getConfigWithFlag("ktcp_crypto_config",
                "is_check", 0));
    }

    /**
     * Reads ktcp_crypto_config / is_upload_Log with a default of 1.
     */
    private static boolean isLogUploadWhenKtcpCryptoCheckFailed() {
        return (1 == ConfigManager.getInstance().getConfigWithFlag("ktcp_crypto_config",
                "is_upload_Log", 1));
    }

    static {
        // Runs once when the class loads, sending CryptoUtil's error logs to TVCommonLog.e.
        CryptoUtil.setCLogListener(TVCommonLog::e);
    }
}
