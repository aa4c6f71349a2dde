package com.tencent.ads.data;

import android.graphics.Bitmap;

/**
 * The app a download ad offers, as parsed from the ad's plugins.
 */
public class AdDownloadInfo {

    /**
     * 2: the download goes through the app store page.
     */
    public int downloadType;

    public String packageName;

    public int versionCode;

    public String channelId;

    public boolean autoDownload;

    public boolean autoInstall;

    public String appName;

    public String downloadUrl;

    public String logoUrl;

    public String iconUrl;

    public String appMd5;

    public String md5;

    public String extraInfo;

    public Bitmap icon;

    public Bitmap appLogo;

    /** Where the app's package is being downloaded to, from the download broadcasts. */
    public String savePath;

    /** The download's state, from the download broadcasts. */
    public int downloadState;
}
