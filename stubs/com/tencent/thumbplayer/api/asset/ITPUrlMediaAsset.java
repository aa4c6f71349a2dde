// Stand-in for the thumbplayer SDK's ITPUrlMediaAsset: a media asset at an address.
package com.tencent.thumbplayer.api.asset;

import java.util.Map;

/** A media asset at an address, with backup addresses and request headers. */
public interface ITPUrlMediaAsset extends ITPMediaAsset {
    void addBackUrl(String url);

    /** A backup address with the request headers to use for it. */
    void addBackUrl(String url, Map<String, String> header);

    void setHttpHeader(Map<String, String> header);
}
