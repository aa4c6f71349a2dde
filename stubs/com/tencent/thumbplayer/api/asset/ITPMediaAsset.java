// Stand-in for the thumbplayer SDK's ITPMediaAsset: what a player plays.
package com.tencent.thumbplayer.api.asset;

/** What a player plays: a typed asset with string parameters for the player core. */
public interface ITPMediaAsset {
    int getAssetType();

    boolean isValid();

    void setParam(String key, String value);
}
