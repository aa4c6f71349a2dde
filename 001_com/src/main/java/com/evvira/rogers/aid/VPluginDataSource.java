package com.evvira.rogers.aid;

import java.io.File;

/**
 * A plugin apk the app supplies itself, with the version of that supply.
 */
public interface VPluginDataSource {
    File getPluginFile();

    int getVersion();
}
