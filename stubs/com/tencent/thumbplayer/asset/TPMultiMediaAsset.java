// Stand-in for the thumbplayer SDK's TPMultiMediaAsset: several clips played in a row.
package com.tencent.thumbplayer.asset;

import androidx.core.util.Pair;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMultiMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;

import java.util.ArrayList;
import java.util.List;

/** Several url assets played one after another, each with its clip length. */
public class TPMultiMediaAsset extends TPMediaAsset implements ITPMultiMediaAsset {
    /** The asset type of multi-clip assets. */
    public static final int ASSET_TYPE = 2;

    private final List<Pair<ITPMediaAsset, Long>> assets = new ArrayList<>();

    public TPMultiMediaAsset() {
        super(ASSET_TYPE);
    }

    @Override
    public boolean isValid() {
        return !assets.isEmpty();
    }

    @Override
    public void addAsset(ITPUrlMediaAsset asset, long clipDurationMs) {
        if (asset != null) assets.add(new Pair<>(asset, clipDurationMs));
    }

    public List<Pair<ITPMediaAsset, Long>> getAssetAndClipDurationMsPairList() {
        return assets;
    }
}
