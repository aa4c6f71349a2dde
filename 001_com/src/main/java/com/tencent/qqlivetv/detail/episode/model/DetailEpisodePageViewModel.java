package com.tencent.qqlivetv.detail.episode.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoListPanel;
import com.tencent.qqlivetv.detail.base.state.DetailState;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;

public class DetailEpisodePageViewModel extends AndroidViewModel {
    private final MediatorLiveData<DetailState> stateData = new MediatorLiveData<>();
    private DetailEpisodePageModel currentModel = null;
    private MediatorLiveData<VideoListPanel> panelData = new MediatorLiveData<>();

    public DetailEpisodePageViewModel(Application application) {
        super(application);
    }

    /**
     * Each delivery builds a fresh model and drops the previous one, even for the same cid.
     */
    public void deliverData(String cid, DetailEpisodeFragmentDataWrapper detailFragmentDataWrapper) {
        setCurrentModel(new DetailEpisodePageModel(cid, detailFragmentDataWrapper));
    }

    public void refreshData() {
        DetailEpisodePageModel model = currentModel;
        if (model == null) {
            return;
        }
        model.refresh();
    }

    /**
     * Old sources are removed before the model is released, so the mediators never forward values
     * from a released model.
     */
    private void setCurrentModel(DetailEpisodePageModel model) {
        //移除上一个Model的观察者，并释放历史Model
        if (currentModel != null) {
            stateData.removeSource(currentModel.getStateLiveData());
            panelData.removeSource(currentModel.getVideoListPanelLiveData());
            currentModel.release();
        }
        currentModel = model;
        if (currentModel != null) {
            // The state and panel are reset before the new sources are added, so observers never
            // see the old model's data under the new cid.
            stateData.postValue(DetailState.a);
            stateData.addSource(currentModel.getStateLiveData(), stateData::setValue);

            panelData.postValue((VideoListPanel) null);
            panelData.addSource(currentModel.getVideoListPanelLiveData(), panelData::setValue);
        } else {
            stateData.postValue(DetailState.a);
            panelData.postValue((VideoListPanel) null);
        }
    }

    public LiveData<DetailState> getStateData() {
        return stateData;
    }

    public MediatorLiveData<VideoListPanel> getPanelData() {
        return panelData;
    }

    public DetailState getCurrentState() {
        DetailEpisodePageModel model = currentModel;
        // Reads the field once into a local so the null check and the call act on the same model.
        return model != null ? model.getCurrentState() : DetailState.a;
    }
}
