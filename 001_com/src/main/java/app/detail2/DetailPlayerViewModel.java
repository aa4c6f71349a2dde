/*
 * Keeps the current VideoDetailRootModel and relays its list state and playlist through two
 * mediators that the page observes. play and playWithTitle build a new model from the action
 * arguments and swap it in through applyPlayParams, which detaches and releases the previous
 * model. onCleared swaps in null so the last model is released too.
 */
package app.detail2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.listdata.ListData2;
import playback.control.PlaylistGroup;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import detail.model.VideoDetailRootModel;

public class DetailPlayerViewModel extends AndroidViewModel {
    private final boolean playFlag;
    private final MediatorLiveData<ListData2> detailLiveData = new MediatorLiveData<>();

    private final MediatorLiveData<PlaylistGroup> headerLiveData = new MediatorLiveData<>();

    private VideoDetailRootModel playParams = null;

    private String title = null;
    public DetailPlayerViewModel(Application application) {
        super(application);
        // playFlag is fixed to false here and passed to every model this instance creates.
        this.playFlag = false;
    }

    private void applyPlayParams(VideoDetailRootModel playParams) {
        if (this.playParams != null) {
            // Sources are removed before release so the old model's later emissions no longer
            // reach the mediators.
            this.detailLiveData.removeSource(this.playParams.getStateLiveData());
            this.headerLiveData.removeSource(this.playParams.getPlaylistLiveData());
            this.playParams.release();
        }

        this.playParams = playParams;

        // The playlist is cleared at once, while the detail list keeps its last value until the
        // new model emits.
        this.headerLiveData.setValue(null);

        if (playParams != null) {
            this.detailLiveData.addSource(playParams.getStateLiveData(), detailLiveData::setValue);
            this.headerLiveData.addSource(playParams.getPlaylistLiveData(), headerLiveData::setValue);
        } else {
            // postValue delivers the empty list on the main thread later, so this step can run
            // from any thread.
            this.detailLiveData.postValue(ListData2.EMPTY);
        }
    }

    @Override
    protected void onCleared() {
        applyPlayParams(null);
        super.onCleared();
    }

    public LiveData<ListData2> getDetailLiveData() {
        return detailLiveData;
    }

    public LiveData<PlaylistGroup> getHeaderLiveData() {
        return headerLiveData;
    }

    public String getTitle() {
        // Gives "" when no title was set.
        return title != null ? title : "";
    }

    public boolean isPlayFlag() {
        return playFlag;
    }

    public void play(ActionValueMap args) {
        applyPlayParams(new VideoDetailRootModel(args, playFlag));
    }

    public void playWithTitle(ActionValueMap args, String title) {
        applyPlayParams(new VideoDetailRootModel(args, playFlag, title));
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
