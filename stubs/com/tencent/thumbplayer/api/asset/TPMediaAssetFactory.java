// Stand-in for the thumbplayer SDK's TPMediaAssetFactory: makes media assets.
package com.tencent.thumbplayer.api.asset;

import android.os.ParcelFileDescriptor;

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

    public static ITPMediaAsset createPfdMediaAsset(ParcelFileDescriptor pfd) {
        return new PfdMediaAsset(pfd);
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

    /** An already open file to play. */
    private static class PfdMediaAsset extends TPMediaAsset {
        /** The asset type of open-file assets. */
        static final int ASSET_TYPE = 3;

        private final ParcelFileDescriptor pfd;

        PfdMediaAsset(ParcelFileDescriptor pfd) {
            super(ASSET_TYPE);
            this.pfd = pfd;
        }

        @Override
        public boolean isValid() {
            return pfd != null;
        }
    }
}
