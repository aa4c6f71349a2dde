/*
 * Play info for one ad. On construction it asks the immersive ad manager for a new short-video
 * source and gives it the ad's JSON. Results reach observers through a LiveData that postAdResult
 * fills. clear releases that source, and the key is taken from the AdsInfoSource, so it matches
 * the factory's key.
 */
package ads.shortvideo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.tads.immersive.IShortVideoSource;
import com.tencent.tads.immersive.ImmersiveAdManager;

import app.config2.LiveDataBus;

import playback.control.PlaylistGroup;

import app.detailcover.PlayInfo;

public class ShortVideoAdPlayer implements PlayInfo {
    private final IShortVideoSource shortVideoSource;
    private final AdsInfoSource source;
    private final MutableLiveData<PlaylistGroup> adResults;

    public ShortVideoAdPlayer(AdsInfoSource source) {
        this.source = source;
        adResults = new MutableLiveData<>();
        shortVideoSource = ImmersiveAdManager.getInstance().createShortVideoSource(ApplicationConfig.getAppContext());
        shortVideoSource.setAdInfo(source.getJson());
    }

    @Override
    public LiveData<PlaylistGroup> getLiveData() {
        return adResults;
    }

    @Override
    public void clear() {
        shortVideoSource.release();
    }

    public IShortVideoSource getShortVideoSource() {
        return shortVideoSource;
    }

    public void postAdResult(PlaylistGroup playlistGroup) {
        // postValue lets callers on any thread publish; observers get the latest value on the main
        // thread, and values posted in quick succession may be merged into one.
        adResults.postValue(playlistGroup);
    }

    @Override
    public String getKey() {
        return source.getKey();
    }

    @Override
    public void registerSources(LiveDataBus innerBus) {

    }

    @Override
    public void unregisterSources(LiveDataBus innerBus) {

    }
}
