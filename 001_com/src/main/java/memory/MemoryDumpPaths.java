/*
 * Lazy process-wide singleton that holds the Application and a DirProvider and derives the memory
 * dump directories from the provider's root. Paths are built on first request and then cached in
 * static fields, so setDirProvider has to be called before the first lookup. Until a provider is
 * set, the report and dump root lookups return null and are retried on each call.
 */
package memory;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.qqlivetv.utils.hook.memory.misc.DirProvider;

import java.io.File;

public class MemoryDumpPaths {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MemoryDumpPaths instance;
    private Application application;
    private DirProvider dirProvider;

    private MemoryDumpPaths() {
    }

    private static DirProvider getDirProvider() {
        return getInstance().dirProvider;
    }

    public static MemoryDumpPaths getInstance() {
        if (instance == null) {
            synchronized (MemoryDumpPaths.class) {
                if (instance == null) {
                    instance = new MemoryDumpPaths();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return getInstance().application;
    }

    /**
     * These caches are static while the provider is per instance; once a path is cached, later
     * setDirProvider calls do not change what the getters return.
     */
    private static String hprofDirCache;
    private static String reportDirCache;
    private static String hprofDirPath;

    public String getHprofDir() {
        if (!TextUtils.isEmpty(hprofDirPath)) {
            return hprofDirPath;
        }
        // Built from getDumpRootDir, e.g. a root of /data/x gives /data/x/hprof, and cached after
        // the first call.
        hprofDirPath = getDumpRootDir() + File.separator + "hprof";
        return hprofDirPath;
    }

    public String getReportDir() {
        if (!TextUtils.isEmpty(reportDirCache)) {
            return reportDirCache;
        }
        DirProvider dirProvider = getDirProvider();
        if (dirProvider == null) {
            return null;
        }
        // The report folder sits directly under the provider's root, next to the dump directory.
        reportDirCache = dirProvider.getRootDir() + File.separator + "report";
        return reportDirCache;
    }

    public String getDumpRootDir() {
        if (!TextUtils.isEmpty(hprofDirCache)) {
            return hprofDirCache;
        }
        DirProvider dirProvider = getDirProvider();
        if (dirProvider == null) {
            return null;
        }
        hprofDirCache = dirProvider.getRootDir();
        return hprofDirCache;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setDirProvider(DirProvider dirProvider) {
        this.dirProvider = dirProvider;
    }
}
