// Stand-in for the thumbplayer SDK's TPMediaAssetFactory: makes media assets.
package com.tencent.thumbplayer.api.asset;

import com.tencent.thumbplayer.asset.TPMediaAsset;
import com.tencent.thumbplayer.asset.TPMultiMediaAsset;
import com.tencent.thumbplayer.asset.TPUrlMediaAsset;

/** Makes media assets. */
public class TPMediaAssetFactory {

    public static ITPUrlMediaAsset createUrlMediaAsset(String url) {
        return new TPUrlMediaAsset(url);
    }

    public static ITPMultiMediaAsset createMultiMediaAsset() {
        return new TPMultiMediaAsset();
    }

    public static ITPDrmMediaAsset createDrmMediaAsset(String url, int drmType) {
        return new DrmMediaAsset(url, drmType);
    }

    /** A url asset with the DRM type and servers it was given. */
    private static class DrmMediaAsset extends TPUrlMediaAsset implements ITPDrmMediaAsset {
        private final int drmType;
        private String certificateUrl;
        private String licenseUrl;

        DrmMediaAsset(String url, int drmType) {
            super(url);
            this.drmType = drmType;
        }

        @Override
        public void setCertificateUrl(String url) {
            certificateUrl = url;
        }

        @Override
        public void setLicenseUrl(String url) {
            licenseUrl = url;
        }
    }
}
