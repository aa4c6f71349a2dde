// Stand-in for the thumbplayer SDK's ITPMediaAssetRequest: the player core asking for a fresh media asset.
package com.tencent.thumbplayer.api.player;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;

/** The player core asking for a fresh copy of an asset whose address expired. */
public interface ITPMediaAssetRequest {
    /** Answers the request with the fresh asset. */
    void updateMediaAsset(ITPMediaAsset mediaAsset);
}
