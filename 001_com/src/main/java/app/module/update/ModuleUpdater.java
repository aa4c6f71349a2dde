/*
 * Brings one dynamically loaded native module up to date inside a storage directory. updateModule
 * reads the installed lib.config on the caller's thread. On a pool thread it then asks the
 * downloader for the latest info, decides with needUpdate and takes a per-module file lock through
 * acquireUpdateLock. It downloads into a per-module temp folder, writes the new lib.config there
 * and moves everything into storage with moveTempModuleAndCleanUp. Locks that are won stay in the
 * shared syncLocks map under the module name, so other holders of that map can see which modules
 * this process is updating.
 */
package app.module.update;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.bridge.TVKError;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Map;

import jq.ColorParser;
import util.VersionUtils;
import com.lanvenex.video.util.FileUtils;
import storage2.FileUtils2;
import util.LogUtil;
import threadpool.ThreadManager2;

/**
 * 模块更新器
 */
public final class ModuleUpdater {
    private static final String TAG = "TVKPlayer[TVKModuleUpdater]";
    /**
     * 缓存sync锁，防止多进程更新
     */
    private final Map<String, FileLock> syncLocks;

    /**
     * 应用上下文，内部缓存及文件地址从context获取
     */
    private final Context context;

    /**
     * 文件下载工具
     */
    private final ITVKModuleDownloader downloader;

    /**
     * 下载文件临时目录
     */
    private final String tempPath;

    /**
     * 模块存储目录
     */
    private final String storagePath;

    /**
     * 构造函数
     *
     * @param context      应用上下文
     * @param storagePath  SO文件存放的目录路径
     * @param syncLocks    进程同步锁
     * @param downloader   文件下载器
     */
    public ModuleUpdater(Context context,  String storagePath, Map<String, FileLock> syncLocks,
                         ITVKModuleDownloader downloader) throws IllegalArgumentException {
        // Both checks run before any field is set, so a bad argument throws
        // IllegalArgumentException and no updater exists; syncLocks and downloader are not checked
        // here, and a null downloader makes downloadModule and getLatestModuleInfo do nothing.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (TextUtils.isEmpty(storagePath)) {
            throw new IllegalArgumentException("TVKModuleUpdater, invalid module storage path.");
        }
        this.context = context;
        this.storagePath = storagePath;
        // Downloads go to a fixed folder under the directory from ColorParser.getDataDir; with the
        // storage path the manager passes, this folder is a sibling of storage, so clearing
        // storage during a move leaves the downloaded files in place.
        this.tempPath = ColorParser.getDataDir(context) + File.separator + "TencentVideoSdkTemp";
        // The map is stored as given, so locks put into it are visible to every updater sharing
        // it; it must be non-null for acquireUpdateLock to record a lock it wins.
        this.syncLocks = syncLocks;
        this.downloader = downloader;
    }

    private void createDir(String dir) throws IOException {
        File dirFile = new File(dir);

        // 如果目录是文件则删除
        boolean success = true;
        // A regular file at the path is deleted first; if that delete fails the file still exists,
        // so mkdirs is skipped, success stays false and the IOException below is thrown, while an
        // existing directory skips both steps and counts as success.
        if (dirFile.isFile()) {
            success = dirFile.delete();
        }

        // 创建目录
        if (!dirFile.exists()) {
            success = dirFile.mkdirs();
        }

        // 判定结果
        if (!success) {
            throw new IOException("create directory failed.");
        }
    }

    /**
     * 获取本地存放的信息，如果模块不存在或不匹配返回对应的默认值
     *
     * @param localModuleInfo 本地模块信息
     * @return 本地模块对应的版本号
     */
    private String getLocalVersion(TVKModuleInfo localModuleInfo) {
        String curVersion = "V0.0.0.0";
        try {
            // 检验本地版本是否能兼容，如果兼容返回本地的版本，否则会返回默认值
            if (localModuleInfo != null && VersionUtils.compareVersion(
                    VersionUtils.getSdkVersion(), localModuleInfo.getSdkVersion()) == 0) {
                curVersion = localModuleInfo.getModuleVersion();
            }
        } catch (Exception e) {
            LogUtil.printException(TAG, e);
        }
        return curVersion;
    }

    /**
     * 下载指定模块的文件
     *
     * @param moduleInfo 需要获取的模块信息
     */
    public void downloadModule(TVKModuleInfo moduleInfo) throws Exception {
        if (downloader == null || moduleInfo == null) {
            return;
        }

        // The temp folder is per module and is emptied before every download, so leftovers from an
        // earlier or interrupted attempt cannot be moved into storage along with the new files.
        String downloadTempPath = tempPath + File.separator + moduleInfo.getModuleName();
        File dir = new File(downloadTempPath);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            // A failed mkdirs is only logged and the download still proceeds.
            if (!success) {
                LogUtil.info(TAG, "downloadModuleFile mkdir failed!");
            }
        }
        FileUtils.deleteAllFiles(dir.getPath());
        // 由下载器将文件下载到临时目录
        downloader.downloadModuleFile(downloadTempPath, moduleInfo);
    }

    /**
     * 获取指定模块的最新信息
     *
     * @param moduleName 获取的目标模块名
     * @return 最新的模块信息
     */
    public TVKModuleInfo getLatestModuleInfo(String localVersion, String moduleName) {
        // Without a downloader there is nothing to ask, and the null result makes needUpdate
        // return false.
        if (null == downloader) {
            return null;
        }
        localVersion = TextUtils.isEmpty(localVersion) ? "V0.0.0.0" : localVersion;
        return downloader.getUpdateModuleInfo(moduleName, localVersion);
    }

    /**
     * 判定是否需要更新
     *
     * @param localVersion 本地模块对应的版本号
     * @param moduleInfo   远端最新的文件信息
     * @param force        业务方是否强制拉取
     * @return 是否需要更新
     */
    public boolean needUpdate(String localVersion, TVKModuleInfo moduleInfo, boolean force) {
        if (moduleInfo == null) { // 最新版本号信息没拉到
            LogUtil.info(TAG, "no need to update, moduleInfo is null");
            return false;
        }
        // 只有模块要求强更或调用方强制时才检查版本
        if (!moduleInfo.isForceUpdate() && !force) {
            LogUtil.info(TAG, "no need to update, not to force");
            return false;
        }

        try {
            int ret = VersionUtils.compareVersion(localVersion, moduleInfo.getModuleVersion());
            if (ret < 0) { // 当前版本低于更新版本
                LogUtil.info(TAG, "need to update, curVer is earlier than updateVer");
                return true;
            } else if (ret > 0) { // 当前版本高于获取到的最新版本
                LogUtil.warn(TAG, "checkUpdate, ret > 0.");
            }
        } catch (Exception e) {
            LogUtil.printException(TAG, e);
        }
        return false;
    }

    /**
     * 尝试获取模块的更新锁
     *
     * @param moduleName 模块名
     * @return 未能获取锁（其他进程正在更新）时返回true
     */
    public boolean acquireUpdateLock(String moduleName){
        // The return value is inverted: true means this call did not get the lock, either because
        // tryLock found it held elsewhere or because an exception occurred, and the caller treats
        // that as another updater being busy.
        RandomAccessFile lock = null;
        try {
            // The lock file sits directly in the data directory and is named after the module,
            // e.g. TPCore_update.lock, so every process using that data directory contends on the
            // same file.
            File cfgFile = new File(ColorParser.getDataDir(context).getAbsolutePath()
                    + File.separator + moduleName + "_update.lock");
            lock = new RandomAccessFile(cfgFile.getAbsolutePath(), "rw");
            FileLock rel = lock.getChannel().tryLock();
            if (rel == null) {
                // tryLock returns null when another process holds the lock, so the file is closed
                // and failure is reported.
                lock.close();
                return true;
            } else {
                // On success the RandomAccessFile is left open, because closing its channel would
                // release the lock; the lock is kept in syncLocks under the module name.
                syncLocks.put(moduleName, rel);
                LogUtil.info(TAG, "current process get syncLock:" + rel);
                return false;
            }
        } catch (Exception e) {
            // An overlap means this process already holds the lock; closing this file would
            // release that lock too, so it stays open.
            if (lock != null && !(e instanceof OverlappingFileLockException)) {
                try {
                    lock.close();
                } catch (IOException ignored) {
                }
            }
            return true;
        }
    }

    /**
     * 将模块的相关文件拷贝到存储目录，并清空临时目录
     *
     * @param moduleName 模块名
     */
    public void moveTempModuleAndCleanUp(String moduleName) {
        // The config read here is the one updateModule wrote into the temp folder just before;
        // without it nothing is moved and storage is left untouched.
        String libDir = tempPath + File.separator + moduleName;
        String libConfigPath = libDir + File.separator + "lib.config";
        TVKModuleInfo curInfo = ModuleUpdateUtil.readModuleInfo(libConfigPath);
        LogUtil.info(TAG, "moveTempModuleSoAndCleanUp, curInfo:" + curInfo);
        if (curInfo == null) {
            return;
        }
        File libDirectory = new File(libDir);

        if (!libDirectory.exists() || !libDirectory.isDirectory()) {
            return;
        }
        File rootDir = new File(storagePath);
        // Storage is cleared before the new files are placed; updateModule holds the lock from
        // lockLoadSo around this whole method.
        FileUtils.deleteAllFiles(rootDir.getPath());
        LogUtil.info(TAG, "moveTempModuleSoAndCleanUp, cleanup path:" + storagePath);

        String moduleDirPath = storagePath + File.separator + moduleName;
        String moduleArchPath = moduleDirPath + File.separator
                + curInfo.getModuleVersion() + File.separator + curInfo.getArch();

        // 移出so文件
        File moduleArchDir = new File(moduleArchPath);
        if (!moduleArchDir.exists() && !moduleArchDir.mkdirs()) {
            LogUtil.warn(TAG, "archDir create failed.");
            return;
        }
        // Only files ending in .so are moved; if moving fails the method returns without moving
        // the config or clearing the temp folder.
        if (!FileUtils2.moveFiles(libDirectory, moduleArchDir,".so")) {
            return;
        }
        LogUtil.info(TAG, "moveTempModuleSoAndCleanUp, move so success.");
        // 移出配置文件
        File libConfigFile = new File(libConfigPath);
        String libConfigPathNew = moduleDirPath + File.separator + "lib.config";

        // The config is moved last, so its presence at the module path means the .so move got
        // through; updateModule re-reads it to detect the silent early returns of this method.
        if (!libConfigFile.renameTo(new File(libConfigPathNew))) {
            LogUtil.info(TAG, "moveTempModuleSoAndCleanUp, rename config file failed!");
            return;
        }

        // 清理临时目录
        FileUtils.deleteAllFiles(libDir);
        // The temp folder is cleared only on full success; every early return above leaves it for
        // the next downloadModule to wipe.
        LogUtil.info(TAG, "moveTempModuleSoAndCleanUp, rename config file success and clear tempDir");
    }

    /**
     * 更新指定的模块
     *
     * @param moduleName 模块名
     * @param isForceUpdate 是否强制更新
     * @param listener 更新回调
     */
    public void updateModule(final String moduleName, final boolean isForceUpdate,
                             final ITVKModuleUpdaterMgr.ITVKModuleUpdateListener listener) throws IOException {
        // Folder creation and reading the installed config happen on the caller's thread and can
        // throw IOException straight to the caller; everything after runs on a pool thread and
        // reports only through the listener, which must not be null.
        final String moduleDirPath = storagePath + File.separator + moduleName;
        final String moduleTempPath = tempPath + File.separator + moduleName;
        createDir(moduleDirPath);
        createDir(moduleTempPath);
        final TVKModuleInfo curInfo = ModuleUpdateUtil
                .readModuleInfo(
                        moduleDirPath + File.separator +
                                "lib.config");
        LogUtil.info(TAG, "updateModuleAsync " + moduleName + ", moduleInfo is " + curInfo);
        // currentVersion is fixed before the task is queued, so the background check compares
        // against the config as it was at call time.
        final String currentVersion = getLocalVersion(curInfo);
        ThreadManager2.getInstance().getTaskPool().execute(new Runnable() {
            @Override
            public void run() {
                // 获取远端最新版本信息
                final TVKModuleInfo latestModuleInfo = getLatestModuleInfo(currentVersion, moduleName);
                LogUtil.info(TAG, "module name:" + moduleName + ", current version:" + currentVersion +
                        ", latestModuleInfo:" + latestModuleInfo);

                // 判定是否需要升级
                if (!needUpdate(currentVersion, latestModuleInfo, isForceUpdate)) {
                    // No update needed, including a failed lookup of the latest info, is reported
                    // as success.
                    listener.onSuccess();
                    return;
                }
                // 检查是否有其他进程在更新
                if (acquireUpdateLock(moduleName)) {
                    // A true result from acquireUpdateLock means the lock was not obtained, so
                    // nothing is downloaded.
                    LogUtil.info(TAG, "no need to update, other process is updating " + moduleName);
                    TVKError error = new TVKError(
                            TVKErrorCode.MODULE_UPDATE_ERR, -1);
                    error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, "other process is updating" + moduleName);
                    listener.onFailure(error);
                    return;
                }
                // Order matters: the temp config must be written after downloadModule empties the
                // temp folder, and before moveTempModuleAndCleanUp, which reads it.
                try {
                    // 下载最新版本
                    downloadModule(latestModuleInfo);
                    // 创建最新模块的配置信息
                    ModuleUpdateUtil.writeModuleInfo(
                            moduleTempPath + File.separator + "lib.config", latestModuleInfo);
                    // 移动文件期间锁定该模块的加载锁
                    final FileLock rel = ModuleUpdateUtil.lockLoadSo(moduleName);
                    // 移出文件
                    moveTempModuleAndCleanUp(moduleName);
                    ModuleUpdateUtil.unlock(rel);
                    // The move method reports failure only by returning early, so success is
                    // checked by re-reading the stored config and matching its version to the
                    // downloaded one.
                    TVKModuleInfo movedInfo = ModuleUpdateUtil.readModuleInfo(
                            moduleDirPath + File.separator + "lib.config");
                    if (movedInfo == null || !TextUtils.equals(movedInfo.getModuleVersion(),
                            latestModuleInfo.getModuleVersion())) {
                        throw new IOException("move module files failed.");
                    }
                    listener.onSuccess();
                } catch (Throwable e) {
                    LogUtil.printException(TAG, e);
                    // Any throwable from download, config writing, moving or the version check,
                    // and also from onSuccess itself, ends here and goes to onFailure with the
                    // exception attached.
                    TVKError error = new TVKError(
                            TVKErrorCode.MODULE_UPDATE_ERR,
                            111002);
                    error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, e);
                    listener.onFailure(error);
                }
            }
        });
    }
}
