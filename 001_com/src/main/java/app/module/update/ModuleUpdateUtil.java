/*
 * Holds the static helpers of the module update path. They stream an HTTP body into a file, name
 * the device's CPU ABI, parse a remote config into module info, save and load that info with Java
 * serialization, and take a per-module file lock. parseModuleInfo picks the download entry for the
 * ABI that getCpuArch reports and stamps the current SDK version, which the library loader later
 * compares. lockLoadSo returns a lock that unlock releases, and unlock also closes the channel
 * that lockLoadSo opened.
 */
package app.module.update;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CpuInfoReader;
import util.HttpClient2;
import util.LogUtil;

import jq.ColorParser;

import util.VersionUtils;

public class ModuleUpdateUtil {

    private static final String TAG = "TVKModuleUpdateUtil";

    /**
     * Cache for getCpuArch; an empty value means it has not been computed yet.
     */
    private static String cachedCpuArch = "";

    /**
     * Writes each received body chunk straight to the file and ignores headers. The file is
     * truncated when opened, and the stream is closed in every case, with request errors rethrown.
     */
    public static void downloadToFile(final String requestUrl, final File file, int timeOutMs) throws Exception {
        final FileOutputStream out = new FileOutputStream(file);
        try {
            HttpClient2.getHttpProcessor().httpGetCommonSync(requestUrl, null, timeOutMs, new ITVKHttpProcessor.IWriteCallback() {
                @Override
                public void writeHeaders(final Map<String, List<String>> headers) throws IOException {

                }

                @Override
                public void writeBody(final byte[] data, final int count) throws IOException {
                    out.write(data, 0, count);
                }

                @Override
                public void onWriteBodyEnd() throws IOException {

                }
            });
        } catch (Exception e) {
            throw e;
        } finally {
            out.close();
        }
    }

    /**
     * Maps the numeric architecture to an ABI name once and caches it, e.g. 3 to 5 give armeabi, 6
     * gives armeabi-v7a and 7 gives arm64-v8a.
     */
    public static String getCpuArch() {
        if (!TextUtils.isEmpty(cachedCpuArch)) {
            return cachedCpuArch;
        }

        int cpuArch = CpuInfoReader.getCpuArchitecture();
        LogUtil.info("[TVKPlayer]" + TAG, "getCpuArch, cpu arch:" + cpuArch);
        switch (cpuArch) {
            case 1:
                cachedCpuArch = "x86";
                break;
            case 2:
                cachedCpuArch = "mips";
                break;
            case 3:
            case 4:
            case 5:
                cachedCpuArch = "armeabi";
                break;
            case 6:
                cachedCpuArch = "armeabi-v7a";
                break;
            default:
                // values above 6 map to arm64, values at or below zero to armeabi-v7a
                cachedCpuArch = cpuArch > 6 ? "arm64-v8a" : "armeabi-v7a";
                break;
        }
        LogUtil.info("[TVKPlayer]" + TAG, "getCpuArch, cpuArch:" + cachedCpuArch);
        return cachedCpuArch;
    }

    /**
     * Blocks until it holds an exclusive lock on moduleName + "_load_so.lock" in the storage
     * directory, and returns null on any failure. A second lock on the same file from this process
     * throws OverlappingFileLockException, which is caught here and also gives null.
     */
    public static FileLock lockLoadSo(final String moduleName) {
        try {
            File file = ColorParser.getStorageDir(TVKCommParams.getApplicationContext());
            RandomAccessFile raf = new RandomAccessFile(file.getAbsolutePath() + File.separator + moduleName + "_load_so.lock", "rw");
            return raf.getChannel().lock();
        } catch (Exception e) {
            LogUtil.printException("[TVKPlayer]" + TAG, e);
            return null;
        }
    }

    /**
     * Returns null when ret is non-zero, module_name differs from moduleName, a required key is
     * missing, or no module_info entry has cpu_abi equal to the device ABI. force_update defaults
     * to true when absent.
     */
    public static TVKModuleInfo parseModuleInfo(String configJsonStr, String moduleName) {
        TVKModuleInfo moduleInfo = new TVKModuleInfo();
        LogUtil.info("[TVKPlayer]" + TAG, "input jsonStr=" + configJsonStr);
        try {
            JSONObject config = new JSONObject(configJsonStr);
            int wuJiRet = config.getInt("ret");
            if (wuJiRet != 0) {
                LogUtil.warn("[TVKPlayer]" + TAG, "config.ret=" + wuJiRet);
                return null;
            }

            // 获取SO名称并校验
            String cSoName = config.getString("module_name");
            if (!cSoName.equals(moduleName)) {
                LogUtil.warn("[TVKPlayer]" + TAG, "moduleName=" + moduleName + ", config.c_so_name=" + cSoName);
                return null;
            }
            moduleInfo.setModuleName(moduleName);

            // 获取版本号
            String updateVer = config.getString("update_ver");
            moduleInfo.setModuleVersion(updateVer);

            boolean forceUpdate = config.optBoolean("force_update", true);
            moduleInfo.setForceUpdate(forceUpdate);

            JSONArray updateInfoArr = config.getJSONArray("module_info");
            String cpuArch = getCpuArch();
            // The first entry matching the ABI wins, and any later duplicates are ignored.
            for (int i = 0; i < updateInfoArr.length(); i++) {
                JSONObject cSoInfo = updateInfoArr.getJSONObject(i);
                if (cSoInfo.getString("cpu_abi").equals(cpuArch)) {
                    moduleInfo.setArch(cpuArch);
                    moduleInfo.setUrl(updateInfoArr.getJSONObject(i).getString("url"));
                    moduleInfo.setMd5(updateInfoArr.getJSONObject(i).getString("md5"));
                    break;
                }
            }

            if (TextUtils.isEmpty(moduleInfo.getUrl())) {
                LogUtil.warn("[TVKPlayer]" + TAG, "not found " + cpuArch + " library.");
                return null;
            }
        } catch (JSONException e) {
            LogUtil.printException("[TVKPlayer]" + TAG, e);
            return null;
        }

        // Stamps the running SDK version, which the library loader compares before it uses a
        // downloaded file.
        moduleInfo.setSdkVersion(VersionUtils.getSdkVersion());
        return moduleInfo;
    }

    /**
     * Returns null for a missing path, a directory, or any read or cast failure, including
     * serialized data from an incompatible class.
     */
    public static TVKModuleInfo readModuleInfo(String filePath) {
        ObjectInputStream input = null;
        TVKModuleInfo moduleInfo;
        try {
            File f = new File(filePath);
            if (!f.exists() || f.isDirectory()) {
                return null;
            }

            FileInputStream fis = new FileInputStream(f);
            // If the stream header cannot be read, input stays null and the finally block would
            // skip it, so the raw stream is closed here before rethrowing.
            try {
                input = new ObjectInputStream(fis);
            } catch (IOException e) {
                fis.close();
                throw e;
            }
            moduleInfo = (TVKModuleInfo) input.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LogUtil.printException("[TVKPlayer]" + TAG, e);
            }
        }
        return moduleInfo;
    }

    /**
     * Does nothing for null. Otherwise it releases the lock and then closes the channel, logging
     * any failure instead of throwing.
     */
    public static void unlock(FileLock fl) {
        if (fl == null) {
            return;
        }
        try {
            fl.release();
            fl.channel().close();
        } catch (Exception e) {
            LogUtil.printException("[TVKPlayer]" + TAG, e);
        }
    }

    /**
     * Creates the file if needed and overwrites its whole contents with one serialized object.
     * Write errors propagate, while close errors are only logged.
     */
    public static void writeModuleInfo(String filePath, TVKModuleInfo moduleInfo) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException("create file failed, filename" + filePath);
            }
        }

        ObjectOutputStream objOut = null;
        try {
            objOut = new ObjectOutputStream(new FileOutputStream(file));
            objOut.writeObject(moduleInfo);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
            } catch (IOException e) {
                LogUtil.printException("[TVKPlayer]" + TAG, e);
            }
        }
    }

}
