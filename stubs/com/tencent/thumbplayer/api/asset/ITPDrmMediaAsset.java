// Stand-in for the thumbplayer SDK's ITPDrmMediaAsset: a protected media asset.
package com.tencent.thumbplayer.api.asset;

/** A media asset protected by DRM, with its certificate and licence servers. */
public interface ITPDrmMediaAsset extends ITPMediaAsset {
    void setCertificateUrl(String url);

    void setLicenseUrl(String url);
}
