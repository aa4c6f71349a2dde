// Stand-in for the thumbplayer SDK's ITPMultiMediaAsset: a media asset made of several clips in a row.
package com.tencent.thumbplayer.api.asset;

/** Several url assets played one after another, each with its clip length. */
public interface ITPMultiMediaAsset extends ITPMediaAsset {
    void addAsset(ITPUrlMediaAsset asset, long clipDurationMs);
}
