package com.tencent.qqlivetv.utils.hook.memory.misc;

import android.app.Application;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * Dump folder provider rooted in the application's private files folder.
 */
public class DumpDirProvider implements DirProvider {
    private final Application application;

    public DumpDirProvider(Application application) {
        this.application = application;
    }

    public static DumpDirProvider getDefault() {
        return new DumpDirProvider(ApplicationConfig.getApplication());
    }

    @Override
    public String getRootDir() {
        return application == null ? null : application.getFilesDir().getAbsolutePath();
    }
}
