// Stand-in for the thumbplayer SDK's TPUrlMediaAsset: a media asset at an address.
package com.tencent.thumbplayer.asset;

import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A media asset at an address, with backup addresses and request headers. */
public class TPUrlMediaAsset extends TPMediaAsset implements ITPUrlMediaAsset {
    /** The asset type of url assets. */
    public static final int ASSET_TYPE = 1;

    private final String url;
    private final List<String> backUrls = new ArrayList<>();
    private final Map<String, String> httpHeader = new HashMap<>();

    public TPUrlMediaAsset(String url) {
        super(ASSET_TYPE);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isValid() {
        return url != null && !url.isEmpty();
    }

    @Override
    public void addBackUrl(String url) {
        if (url != null) backUrls.add(url);
    }

    @Override
    public void addBackUrl(String url, Map<String, String> header) {
        // The headers belong to the backup address; the stand-in opens only the main address, so
        // they are not merged into its headers.
        addBackUrl(url);
    }

    @Override
    public void setHttpHeader(Map<String, String> header) {
        httpHeader.clear();
        if (header != null) httpHeader.putAll(header);
    }

    public Map<String, String> getHttpHeader() {
        return httpHeader;
    }
}
