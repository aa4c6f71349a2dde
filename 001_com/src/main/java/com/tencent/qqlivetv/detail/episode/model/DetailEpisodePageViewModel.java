/*
 * Holds one episode root model at a time and re-exposes its state and panel streams through two
 * mediator LiveData objects that outlive any single model. deliverData builds a new model for a
 * cid and swaps it in. setCurrentModel unhooks and releases the previous model before hooking up
 * the next, so observers of getStateData and getPanelData never re-subscribe. refreshData and
 * getCurrentState act on whichever model is current.
 */
package com.tencent.qqlivetv.detail.episode.model;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoListPanel;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;

import app.detail.episode3.DetailEpisodeUnitRootModel;
import app.listdata.ListData2;

public class DetailEpisodePageViewModel extends AndroidViewModel {
    private final MediatorLiveData<ListData2> stateData = new MediatorLiveData<>();
    private DetailEpisodeUnitRootModel currentModel = null;
    private MediatorLiveData<VideoListPanel> panelData = new MediatorLiveData<>();

    public DetailEpisodePageViewModel(Application application) {
        super(application);
    }

    public void deliverData(String cid, DetailEpisodeFragmentDataWrapper detailFragmentDataWrapper) {
        setCurrentModel(new DetailEpisodeUnitRootModel(cid, detailFragmentDataWrapper));
    }

    public void refreshData() {
        // The field is copied to a local so the null check and the reload use the same reference.
        DetailEpisodeUnitRootModel model = currentModel;
        if (model == null) {
            return;
        }
        model.reload();
    }

    private void setCurrentModel(DetailEpisodeUnitRootModel model) {
        //移除上一个Model的观察者，并释放历史Model
        if (currentModel != null) {
            stateData.removeSource(currentModel.getStateLiveData());
            panelData.removeSource(currentModel.getPanelLiveData());
            currentModel.release();
        }
        currentModel = model;
        if (currentModel != null) {
            // Observers are reset to EMPTY and a null panel so nothing from the previous model
            // lingers; postValue delivers these on the main thread.
            stateData.postValue(ListData2.EMPTY);
            stateData.addSource(currentModel.getStateLiveData(), stateData::setValue);

            panelData.postValue((VideoListPanel) null);
            panelData.addSource(currentModel.getPanelLiveData(), panelData::setValue);
        } else {
            stateData.postValue(ListData2.EMPTY);
            panelData.postValue((VideoListPanel) null);
        }
    }

    public LiveData<ListData2> getStateData() {
        return stateData;
    }

    public MediatorLiveData<VideoListPanel> getPanelData() {
        return panelData;
    }

    public ListData2 getCurrentState() {
        DetailEpisodeUnitRootModel model = currentModel;
        // With no model yet, callers get ListData2.EMPTY instead of null.
        return model != null ? model.createState() : ListData2.EMPTY;
    }
}
