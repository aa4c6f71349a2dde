package playmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.AnchorReadyMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PlayerRenderModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.TinyWindowInteractModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.UnifiedPlayerReadyModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.WindowTypeMgr;

import java.util.Arrays;

import app.callelor.CalleLorDataModel;
import app.callelor.CalleLorItem;
import playback.control.PlainVideoTarget;
import playback.control.PlaylistGroup;

/**
 * Play model of the daily recommendation page (CalleLorPageFragment, page 293): loads the page's
 * items through CalleLorDataModel, plays the video of the current item, and moves to the next or
 * previous item on request.
 */
public class LiveCoverModel extends ModuleSupportPlayModel {
    private static final String PAGE_ID = String.valueOf(293);

    private final String logTag = "LiveCoverModel_" + hashCode();
    private final MutableLiveData<PlaylistGroup> playlist = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MediatorLiveData<TVErrorUtil.TVErrorData> errorData = new MediatorLiveData<>();
    private CalleLorDataModel dataModel = null;

    public LiveCoverModel(String key) {
        this(key, PlayerType.poster_play);
    }

    public LiveCoverModel(String key, PlayerType playerType) {
        super(key, playerType, Arrays.asList(UnifiedPlayerReadyModule.class, PlayerRenderModule.class,
                AnchorReadyMgr.class, WindowTypeMgr.class, TinyWindowInteractModule.class));
        bindPlayInfoSource(playlist);
    }

    /**
     * Creates the page's data model from the page arguments and requests the first page; a model
     * already loaded is kept.
     */
    public void loadModel(ActionValueMap arguments) {
        if (dataModel != null) {
            return;
        }
        TVCommonLog.i(logTag, "loadModel: " + arguments);
        dataModel = new CalleLorDataModel(PAGE_ID, arguments);
        // The data model belongs to this model, so observing it forever keeps the playlist in step
        // with the current item whether or not the page observes the loading state.
        dataModel.getLoadingLiveData().observeForever(this::onLoadingChanged);
        errorData.addSource(dataModel.getErrorLiveData(), errorData::setValue);
        dataModel.fireRequest();
    }

    /**
     * Keeps the page's report fields with the model, as the detail play model does.
     */
    public void reportArgs(ActionValueMap arguments) {
        if (arguments != null) {
            putExtra("ottSceneFields", arguments.getString("ottSceneFields"));
        }
    }

    private void onLoadingChanged(Boolean loading) {
        loadingState.setValue(loading);
        updatePlaylist();
    }

    /**
     * Plays the video of the current item (its floating grid's cid and vid); no item, no video.
     */
    private void updatePlaylist() {
        CalleLorItem item = getDataModel();
        VideoPlayFloatingGrid grid = item == null ? null : item.floatingGrid;
        if (grid == null || TextUtils.isEmpty(grid.vid)) {
            playlist.setValue(null);
            return;
        }
        Video video = new Video();
        video.cid = grid.cid;
        video.vid = grid.vid;
        video.title = grid.mainTitle;
        playlist.setValue(PlaylistGroup.createSingle(new PlainVideoTarget(video)));
    }

    /**
     * Drops the loaded items and requests the page again (the error view's retry).
     */
    public void reset() {
        if (dataModel != null) {
            dataModel.clearData();
            dataModel.fireRequest();
        }
    }

    public CalleLorItem getDataModel() {
        return dataModel == null ? null : dataModel.getCurrentItem();
    }

    /**
     * True when the current item has a following item to show below it.
     */
    public boolean isReady() {
        CalleLorItem item = getDataModel();
        return item != null && item.next != null;
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorData() {
        return errorData;
    }

    /**
     * Moves to the previous item; false when there is none.
     */
    public boolean hasPrevious() {
        return dataModel != null && dataModel.movePrevious();
    }

    /**
     * Moves to the next item; false when there is none.
     */
    public boolean hasNext() {
        return dataModel != null && dataModel.moveNext();
    }
}
