// Stand-in for the thumbplayer SDK's TPMediaAsset: the base of media assets, holding their parameters.
package com.tencent.thumbplayer.asset;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;

import java.util.HashMap;
import java.util.Map;

/** A media asset of a type, with the parameters set on it. */
public class TPMediaAsset implements ITPMediaAsset {
    private final int assetType;
    private final Map<String, String> paramMap = new HashMap<>();

    public TPMediaAsset(int assetType) {
        this.assetType = assetType;
    }

    @Override
    public int getAssetType() {
        return assetType;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setParam(String key, String value) {
        if (key != null) paramMap.put(key, value);
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }
}
