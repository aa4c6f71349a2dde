/*
 * Wraps one GameDetailModel for the mini-game detail screen and re-exposes its state, video list
 * and control info through MediatorLiveData, plus a visibility flag. loadData creates the model on
 * the first call. bindGameModel moves the three mediators from the old model to the new one.
 * onCleared binds null, which detaches and releases the current model and posts an idle state.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.GameControlInfo;
import com.tencent.qqlivetv.detail.common.state.GameDetailState;
import com.tencent.qqlivetv.detail.data.model.game.GameDetailModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.List;

/**
 * 小游戏 ViewModel
 */
public class DetailGameViewModel extends AndroidViewModel {

    /**
     * The mediators outlive any one model, so observers keep the same LiveData objects while the
     * model behind them changes.
     */
    private final MediatorLiveData<GameDetailState> stateLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<List<Video>> videoListLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<GameControlInfo> controlInfoLiveData = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> visibleLiveData = new MutableLiveData<>();

    private GameDetailModel gameModel = null;

    public DetailGameViewModel(Application application) {
        super(application);
        // Visibility starts true; setVisible changes it later through postValue.
        visibleLiveData.setValue(true);
    }

    /**
     * 加载小游戏数据
     */
    public void loadData(ActionValueMap values) {
        // Only the first call builds a model; later calls, even with other values, are ignored
        // while one is bound.
        if (gameModel == null) {
            bindGameModel(new GameDetailModel(values));
        }
    }

    private void bindGameModel(GameDetailModel gameModel) {
        // Sources are removed before release so the released model's LiveData can no longer push
        // values into the mediators.
        if (this.gameModel != null) {
            stateLiveData.removeSource(this.gameModel.getStateData());
            videoListLiveData.removeSource(this.gameModel.getVideoListData());
            controlInfoLiveData.removeSource(this.gameModel.getControlInfoData());
            this.gameModel.release();
        }
        this.gameModel = gameModel;
        if (gameModel != null) {
            stateLiveData.addSource(gameModel.getStateData(), stateLiveData::setValue);
            videoListLiveData.addSource(gameModel.getVideoListData(), videoListLiveData::setValue);
            controlInfoLiveData.addSource(gameModel.getControlInfoData(), controlInfoLiveData::setValue);
        } else {
            // With no model, state goes back to IDLE and the list is cleared, while
            // controlInfoLiveData keeps its last value; postValue delivers these later rather than
            // at once.
            stateLiveData.postValue(GameDetailState.IDLE);
            videoListLiveData.postValue((List<Video>) null);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        bindGameModel(null);
    }

    public LiveData<GameDetailState> getStateLiveData() {
        return stateLiveData;
    }

    public LiveData<List<Video>> getVideoListLiveData() {
        return videoListLiveData;
    }

    public LiveData<GameControlInfo> getControlInfoLiveData() {
        return controlInfoLiveData;
    }

    public LiveData<Boolean> getVisibleLiveData() {
        return visibleLiveData;
    }

    public void setVisible(boolean visible) {
        // postValue may be called from any thread; the latest value is dispatched on the main
        // thread, so several quick calls can collapse into one.
        visibleLiveData.postValue(visible);
    }
}
