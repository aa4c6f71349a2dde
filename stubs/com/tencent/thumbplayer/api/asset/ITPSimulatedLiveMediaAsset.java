// Stand-in for the thumbplayer SDK's ITPSimulatedLiveMediaAsset: a media asset played as a simulated live stream.
package com.tencent.thumbplayer.api.asset;

/** A list of on-demand clips played as if live. */
public interface ITPSimulatedLiveMediaAsset extends ITPMediaAsset {

    /** A request from the player for the next clip. */
    interface ITPSimulatedLiveAssetRequest {
        /** Answers the request with the next clip to play. */
        void appendMediaAsset(ITPMediaAsset mediaAsset);
    }

    /** Told when the player needs the next clip. */
    interface ITPSimulatedLiveListener {
        void onNextAssetRequired(ITPSimulatedLiveAssetRequest request);
    }
}
