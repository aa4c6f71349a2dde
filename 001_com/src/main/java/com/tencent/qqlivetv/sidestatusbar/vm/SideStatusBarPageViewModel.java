/*
 * A view model that exposes a detail state and a title as two MediatorLiveData objects that
 * survive data swaps. setActionMap wraps the action map in a new SideStatusBarPageData and makes
 * it the current source. On each swap, the old data's LiveData are detached and the data released
 * before the new ones are attached. onCleared swaps to null.
 */
package com.tencent.qqlivetv.sidestatusbar.vm;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.tencent.qqlivetv.detail.common.state.GameDetailState;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

public class SideStatusBarPageViewModel extends AndroidViewModel {

    private final MediatorLiveData<GameDetailState> detailData = new MediatorLiveData<>();

    private SideStatusBarPageData currentData = null;
    private MediatorLiveData<String> titleData = new MediatorLiveData<>();
    public SideStatusBarPageViewModel(Application application) {
        super(application);
    }

    public void setActionMap(ActionValueMap actionValueMap){
        setCurrentData(new SideStatusBarPageData(actionValueMap));
    }

    private void setCurrentData(SideStatusBarPageData data) {
        if(null != currentData){
            // Detaches the old sources before release, so a released data object can no longer
            // push values into the mediators.
            detailData.removeSource(currentData.getDetailState());
            titleData.removeSource(currentData.getTitle());
            currentData.release();
        }
        currentData = data;
        if(currentData != null){
            // Resets to IDLE and "" before attaching the new sources, so observers never show the
            // previous data's values while the new ones are pending. setValue must run on the main
            // thread.
            detailData.setValue(GameDetailState.IDLE);
            detailData.addSource(currentData.getDetailState(), detailData::setValue);
            titleData.setValue("");
            titleData.addSource(currentData.getTitle(), titleData::setValue);
        } else {
            // Used by onCleared: postValue queues the reset asynchronously rather than setting it
            // at once.
            detailData.postValue(GameDetailState.IDLE);
            titleData.postValue("");
        }
    }

    public LiveData<GameDetailState> getDetailData(){
        return detailData;
    }

    public LiveData<String> getTitleData() {
        return titleData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        setCurrentData(null);
    }
}
