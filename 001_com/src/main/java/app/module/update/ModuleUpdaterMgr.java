/*
 * Manages updates of native modules stored under a per-SDK-version folder in the app data
 * directory. init must run first: it deletes folders left by other SDK versions, appends the
 * current version to rootPath and starts a non-forced background update for each preload module,
 * and until then the getters throw IllegalStateException. Each update builds a fresh ModuleUpdater
 * sharing the static syncLocks map, where won update locks stay keyed by module name; isSyncLocked
 * reads that map, so getPlayerCoreLibUpdateState can see an update running in this process. The
 * lock object serializes init, the getters and updatePlayerCoreLib over initialized and rootPath.
 */
package app.module.update;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.utils.log.LogUtils;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.TVKError;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgrPrivate;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jq.ColorParser;
import util.VersionUtils;
import storage2.FileUtils2;
import util.LogUtil;

/**
 * 模块更新器，主要负责更新动态加载so资源文件
 */
public final class ModuleUpdaterMgr implements ITVKModuleUpdaterMgr, ITVKModuleUpdaterMgrPrivate {
    private static final String TAG = "TVKPlayer[TVKModuleUpdaterMgr]";

    /**
     * Returned by getPlayerCoreLibUpdateState when the core type check ends it early; the other
     * states it returns are bare numbers.
     */
    public static final int STATE_NONE = 0;

    /**
     * 文件同步锁，防止多进程同步问题
     */
    private static final Map<String, FileLock> syncLocks = new HashMap<>();

    /**
     * 默认的预拉模块
     */
    private static final List<String> preloadModules = new ArrayList<>();
    static {
        // The same list drives init's background updates and is handed to the default
        // ModuleDownloader.
        preloadModules.add("TPCore");
        preloadModules.add("DownloadProxy");
        preloadModules.add("ckeygenerator");
        preloadModules.add("ckguard");
    }

    /**
     * Turns true only after the SDK version has been appended to rootPath, so a second init cannot
     * append it twice and the getters never resolve paths against the bare base folder.
     */
    private boolean initialized = false;

    /**
     * 内部对象，辅助锁
     */
    private final Object lock = new Object();


    /**
     * 更新根目录
     * @note 初始化后会追加当前SDK版本号作为子目录
     */
    private String rootPath;

    /**
     * 请求上下文，更新器内部工作基于初始化的Context
     */
    private final Context context;

    /**
     * 文件下载器
     */
    private final ITVKModuleDownloader downloader;

    /**
     * 空的更新监听，用于初始化更新及未提供监听的情况
     */
    private final ITVKModuleUpdaterMgr.ITVKModuleUpdateListener emptyListener
            = new ITVKModuleUpdateListener() {
        @Override
        public void onFailure(TVKError error) {
        }
        @Override
        public void onSuccess() {
        }
    };

    /**
     * 构造函数
     *
     * @param context    应用上下文
     * @param downloader 文件下载器
     * @throws IllegalArgumentException
     */
    public ModuleUpdaterMgr(Context context, ITVKModuleDownloader downloader) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        // Only the application context is kept, so the manager does not hold on to a short-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
        // rootPath is the unversioned base folder until init appends the SDK version to it.
        this.rootPath = ColorParser.getDataDir(this.context) + File.separator + "TencentVideoSdk";

        // 没有下载器，则初始化一个默认的下载器
        this.downloader = (downloader == null) ? new ModuleDownloader(this.context, preloadModules) : downloader;
    }

    /**
     * 清除根目录下的非当前版本目录
     *
     * @param dirPathStr  更新目录
     * @param curVersion  当前版本号
     */
    private void clearOtherDirs(String dirPathStr, String curVersion) {
        // listFiles returns null when the path is missing or not a directory, which counts as
        // nothing to clean; loose files are always deleted and only the subfolder named exactly
        // like curVersion survives, e.g. with V1 and V2 present and curVersion V2, V1 is removed.
        File file = new File(dirPathStr);
        File[] fileAry = file.listFiles();
        if (fileAry == null) {
            return;
        }
        for (File f: fileAry) {
            if (f.isFile()) {
                f.delete();
            } else {
                if (!curVersion.equals(f.getName())) {
                    LogUtils.deleteDirectory(f);
                }
            }
        }
    }

    /**
     * 检测指定模块文件锁是否已经锁定
     *
     * @param strModuleName 模块名
     */
    private boolean isSyncLocked(String strModuleName) {
        // Works like a key lookup in syncLocks: it is true once any ModuleUpdater in this process
        // has stored a won lock under that name, and false for a null or empty name.
        if (TextUtils.isEmpty(strModuleName)) {
            return false;
        }
        for (Map.Entry<String, FileLock> entry : syncLocks.entrySet()) {
            if (strModuleName.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取模块信息
     *
     * @param moduleName 需要的模块名
     * @return 本地存储的模块信息
     */
    @Override
    public TVKModuleInfo getModuleInfo(String moduleName)
            throws FileNotFoundException, IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("moduleUpdaterMgr not init.");
            }
            TVKModuleInfo moduleInfo = ModuleUpdateUtil
                    .readModuleInfo(
                            rootPath + File.separator + moduleName
                            + File.separator + "lib.config");
            // A config with no version counts as missing, and that case is reported by exception,
            // not by returning null.
            if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.getModuleVersion())) {
                // 该接口返回的是模块的文件信息。若文件信息不存在抛出异常
                throw new FileNotFoundException(moduleName + " getModuleInfo is null");
            }
            LogUtil.info(TAG, "getModuleVersion, moduleName:" + moduleName
                    + ", module info:" + moduleInfo);
            return moduleInfo;
        }
    }

    /**
     * 获取模块的文件路径
     *
     * @param moduleName 模块名
     * @param libName    模块的文件名
     * @return 模块对应的文件路径
     */
    @Override
    public String getModulePath(String moduleName, String libName)
            throws IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("TVKModuleUpdaterMgr not init.");
            }
            // A library name such as TPCore-tvideo becomes libTPCore-tvideo.so, searched for under
            // rootPath/moduleName for the architecture from ModuleUpdateUtil.getCpuArch; callers
            // such as getPlayerCoreLibUpdateState test the result with TextUtils.isEmpty.
            String libFileName = "lib" + libName + ".so";
            String moduleDir = rootPath + File.separator + moduleName;
            String path = FileUtils2.findLibFile(libFileName,
                    ModuleUpdateUtil.getCpuArch(), new File(moduleDir));
            LogUtil.info(TAG, "getModulePath, moduleName:" + moduleName
                    + ", libName:" + libName + ", libPath:" + path);
            return path;
        }
    }

    /**
     * 获取Lib库文件状态信息
     *
     * @return 播放内核库的更新状态
     */
    @Override
    public int getPlayerCoreLibUpdateState() {
        // Checks run in a fixed order: the core type test first, then an installed core library
        // gives 3, then a core update lock held in this process gives 2, else 1; because
        // getModulePath is called, this throws IllegalStateException before init unless the first
        // check returns.
        if (TVKSDKMgr.getPlayerCoreType() == 3) {
            return STATE_NONE;
        }

        // 内核库文件已存在
        if (!TextUtils.isEmpty(getModulePath("TPCore",
                "TPCore-tvideo"))) {
            return 3;
        }

        if (isSyncLocked("TPCore")) {
            return 2;
        }
        return 1;
    }

    /**
     * 初始化更新器，完成动态更新的初始化工作
     *
     * @note {@link ITVKModuleUpdaterMgr#init()}
     */
    @Override
    public void init() {
        // The whole init, including queuing the updates, runs under the lock, so concurrent calls
        // and the getters wait; each updateModule call returns after creating folders and leaves
        // the network work to its pool thread.
        synchronized (this.lock) {
            if (initialized) {
                LogUtil.info(TAG, "TVKModuleUpdaterMgr has already been initialized");
            } else {
                LogUtil.info(TAG, "init start");
                // 优先检测是否有老版本的文件路径(非当前SDK版本)
                String curVersion = VersionUtils.getSdkVersion();
                // Cleanup must run before the version is appended, since it lists the base folder
                // whose subfolders are named by version.
                if (!TextUtils.isEmpty(rootPath)) {
                    clearOtherDirs(rootPath, curVersion);
                }
                rootPath += File.separator + curVersion;

                for (String moduleName: preloadModules) {
                    try {
                        // Each module gets its own updater and its own try, so a folder error for
                        // one module does not stop the others; results go to the empty listener
                        // and are not observed.
                        ModuleUpdater updater = new ModuleUpdater(
                                this.context, rootPath, syncLocks, this.downloader);
                        // 开启模块更新器
                        updater.updateModule(moduleName, false, emptyListener);
                    } catch (Throwable e) {
                        LogUtil.printException(TAG, e);
                    }
                }
                LogUtil.info(TAG, "init complete");
                // Set even when some preload updates failed to start.
                initialized = true;
            }
        }
    }

    /**
     * 更新播放内核文件
     *
     * @param listener 模块更新回调
     */
    @Override
    public void updatePlayerCoreLib(ITVKModuleUpdaterMgr.ITVKModuleUpdateListener listener) {
        synchronized (this.lock) {
            // A null listener is swapped for the empty one first, so every callback below has a
            // target.
            if (null == listener) {
                listener = this.emptyListener;
            }
            // Before init, failure is reported synchronously on the calling thread while the lock
            // is still held; after init, results arrive later from the updater's pool thread.
            if (!initialized) {
                LogUtil.warn(TAG, "updatePlayerCoreLib, TVKModuleUpdaterMgr not initialized");
                TVKError error = new TVKError(
                        TVKErrorCode.MODULE_UPDATE_ERR, -1);
                error.addExtraInfo(
                        TVKError.ExtraInfoKey.DETAIL_INFO, "TVKModuleUpdaterMgr not initialized");
                listener.onFailure(error);
                return;
            }
            try {
                ModuleUpdater mgr = new ModuleUpdater(context, rootPath,
                        syncLocks, this.downloader);
                // Passing true forces the version comparison even when the remote info does not
                // mark the update as forced, so an older local TPCore is replaced.
                mgr.updateModule("TPCore", true, listener);
            } catch (Throwable e) {
                // Reaching this catch means the update was never queued, e.g. because the module
                // folders could not be created.
                LogUtil.printException(TAG, e);
                TVKError error = new TVKError(
                        TVKErrorCode.MODULE_UPDATE_ERR, -1);
                error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, e);
                listener.onFailure(error);
            }
        }
    }

}
