/*
 * Contract for a playable source: a playlist-group LiveData, binding of its sources on a
 * LiveDataBus, clearing, and an identifying key.
 */
package app.detailcover;

import androidx.lifecycle.LiveData;

import app.config2.LiveDataBus;

import playback.control.PlaylistGroup;

public interface PlayInfo {
    LiveData<PlaylistGroup> getLiveData();

    void registerSources(LiveDataBus liveDataBus);

    void unregisterSources(LiveDataBus liveDataBus);

    void clear();

    String getKey();
}
