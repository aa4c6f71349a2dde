package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import com.tencent.qqlive.mediaplayer.http.volley.Cache;

import java.io.File;

/**
 * The request queue's cache folder.
 */
public class DiskBasedCache implements Cache {
    private final File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }
}
