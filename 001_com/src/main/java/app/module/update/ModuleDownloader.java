/*
 * Downloads a module archive from the URL in a module info, checks its MD5 against the expected
 * value, unzips it into the target directory and then removes the archive. It also answers update
 * queries. It checks the module name against the list given at construction and then fetches
 * remote info with a new request object on each call. Download failures surface as exceptions,
 * while query failures return null.
 */
package app.module.update;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.lanvenex.video.evvivo.Utils;
import com.tencent.qqlivetv.utils.Md5Utils;

import java.io.File;
import java.util.List;

import storage2.FileUtils2;
import util.LogUtil;

/**
 * so更新管理类，负责从后台下载一个so文件，并校验下载文件的md5
 *
 */
public class ModuleDownloader implements ITVKModuleDownloader {

    private static final String LOGTAG = "TVKPlayer[TVKModuleDownloader]";

    private final Context context;

    /**
     * Only modules named here can get update info; List.contains is used, so names must match
     * exactly.
     */
    private final List<String> moduleNames;

    public ModuleDownloader(Context context, List<String> moduleNames) {
        this.context = context;
        this.moduleNames = moduleNames;
    }

    /**
     * Deletes an existing file at the path and creates it again empty. When nothing exists, the
     * File is returned without being created, and the later FileOutputStream creates it. A failed
     * delete or create is only logged.
     */
    private File prepareZipFile(final String zipPath) throws Exception {
        File file = new File(zipPath);
        if (file.exists()) {
            boolean ret = file.delete();
            if (!ret) {
                LogUtil.info(LOGTAG, "zip file delete err.");
            }
            ret = file.createNewFile();
            if (!ret) {
                LogUtil.info(LOGTAG, "file already exists.");
            }
        }
        return file;
    }

    /**
     * Returns an empty string for a missing path, a directory or any hashing exception, so the
     * caller's comparison fails instead of throwing.
     */
    private static String readFileMd5(final String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists() || file.isDirectory()) {
                return "";
            }
            return Md5Utils.getFileMd5(filePath);
        } catch (Exception e) {
            LogUtil.printException(LOGTAG, e);
            return "";
        }
    }

    @Override
    public void downloadModuleFile(String downloadPath, TVKModuleInfo moduleInfo) throws Exception {
        LogUtil.info(LOGTAG, "downloadModule, path:" + downloadPath + ", moduleInfo:" + moduleInfo);

        if (TextUtils.isEmpty(downloadPath) || moduleInfo == null) {
            throw new IllegalArgumentException("path:" + downloadPath + ", moduleInfo:" + moduleInfo);
        }

        // Adds a separator only when one is missing, e.g. "/a/b" and "/a/b/" both give
        // "/a/b/lib.zip".
        String zipPath = downloadPath + (downloadPath.endsWith(File.separator) ? "" : File.separator) + "lib.zip";
        File zipFile = prepareZipFile(zipPath);
        LogUtil.info(LOGTAG, "zip file download, url:" + moduleInfo.getUrl() + ", zipPath:" + zipPath);
        // Blocking download with a 30000 ms timeout; any error propagates out of this method
        // before the hash check.
        ModuleUpdateUtil.downloadToFile(moduleInfo.getUrl(), zipFile, 30000);
        LogUtil.info(LOGTAG, "check zip file md5:" + moduleInfo.getMd5());
        // The comparison ignores case, so an upper-case expected hash matches a lower-case
        // computed one. A mismatch aborts before anything is unzipped.
        if (!readFileMd5(zipPath).equalsIgnoreCase(moduleInfo.getMd5())) {
            throw new Exception("verify md5 error.");
        }

        LogUtil.info(LOGTAG, "unzip path:" + downloadPath);
        // Extracts into downloadPath, next to the archive. The archive is deleted only after a
        // successful unzip, and a failed delete is ignored.
        if (!Utils.unZipFile(zipPath, downloadPath)) {
            throw new Exception("unzip error.");
        }
        LogUtil.info(LOGTAG, "unzip finish.");

        File f = new File(zipPath);
        boolean ret = f.delete();
        if (ret) {
            LogUtil.info(LOGTAG, "zipPath delete.");
        }

    }

    @Override
    public TVKModuleInfo getUpdateModuleInfo(String moduleName, String curModuleVersion) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(curModuleVersion)) {
            LogUtil.warn(LOGTAG, "moduleName:" + moduleName + ", curModuleVer:" + curModuleVersion);
            return null;
        }

        if (!moduleNames.contains(moduleName)) {
            LogUtil.warn(LOGTAG, "getUpdateModuleInfo moduleName: " + moduleName + " is invalid");
            return null;
        }

        /* 从请求配置中获取该Module信息 */
        TVKModuleInfo moduleInfo = new RemoteModuleInfoRequest(context).fetchModuleInfo(moduleName, curModuleVersion);
        if (moduleInfo == null) {
            LogUtil.info(LOGTAG, "no remote update module info");
            return null;
        }

        return moduleInfo;
    }

}
