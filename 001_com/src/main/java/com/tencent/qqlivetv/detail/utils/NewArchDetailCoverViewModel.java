/*
 * Keeps the state a cover detail page shares between its views and the window player: the detail
 * being shown, the selected detail, cover control info, the title and loading, blocking and
 * visibility flags. Callers push values through the setters and the bind method, and observe the
 * derived LiveData. mergedDetail, playable, coverShown and finalVisible are built from those
 * sources in field initialisers, so they react to every setter call without any other wiring.
 * Every setter calls setValue, so it must run on the main thread.
 */
package com.tencent.qqlivetv.detail.utils;

import android.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.detail.data.model.DetailState;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.helper.LiveDataTransforms;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData;

public class NewArchDetailCoverViewModel extends ViewModel {
    public final String tag = "NewArchDetailCoverViewModel_" + hashCode();
    private final MutableLiveData<Boolean> loading = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> blocking = new MediatorLiveData<>();
    /**
     * True while either loading or blocking is true, and emits only when that result changes.
     */
    private final LiveData<Boolean> busy = LiveDataTransforms.distinctUntilChanged(
            LiveDataTransforms.combine2(loading, blocking, NewArchDetailCoverViewModel::anyTrue));
    private final MutableLiveData<DetailState> detailInfo = new MediatorLiveData<>();
    private final MutableLiveData<CoverControlInfo> coverControlInfo = new MediatorLiveData<>();
    private final MutableLiveData<ObservableData> observable = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> playerVisible = new MediatorLiveData<>();
    private final MutableLiveData<DetailState> selectedDetail = new MediatorLiveData<>();
    private final MutableLiveData<String> title = new MediatorLiveData<>();

    /**
     * The detail to render. It merges the incoming detail (d1), the selected detail (d2) and the
     * busy flag (p2) against its own last value, and emits only when the video differs. Example:
     * the current detail is portrait, d1 is not, and d1's sub-state differs from the current one,
     * so the sub-state is returned.
     */
    public final LiveData<DetailState> mergedDetail =
            LiveDataTransforms.distinctBy(DetailState::getVideo, LiveDataTransforms.combine4(detailInfo, playerVisible, selectedDetail, busy,
                            new LiveDataTransforms.Function4<DetailState, Boolean, DetailState, Boolean, DetailState>() {
                                @Override
                                public DetailState apply(DetailState d1,
                                        Boolean p1,
                                        DetailState d2,
                                        Boolean p2) {
                                    DetailState curDetail = mergedDetail.getValue();

                                    // With no current value or an empty incoming detail there is
                                    // nothing to reconcile, so the incoming detail is taken as is.
                                    if (DetailState.isEmpty(d1) || DetailState.isEmpty(curDetail)) {
                                        return d1;
                                    }

                                    // 是否是当前的video，不是的话丢弃
                                    if (!DetailState.getVideo(d2).equals(DetailState.getVideo(curDetail))) {
                                        return curDetail;
                                    }

                                    // While loading or blocking, the current detail is kept, so it
                                    // does not change mid-operation.
                                    if (LiveDataUtils.isTrue(p2)) {
                                        return curDetail;
                                    }

                                    if (curDetail.isPortrait()) {
                                        // 当前一定是竖屏
                                        if (d1.isPortrait()) {
                                            return d1;
                                        } else {
                                            DetailState subD1 = d1.getSubState();
                                            // 如果subD1和当前相同，那么就等待d1为竖屏
                                            if (DetailState.isSame(curDetail, subD1)) {
                                                return d1;
                                            } else {
                                                return subD1;
                                            }
                                        }
                                    }

                                    // 情况不明，先接受d1
                                    return d1;
                                }
                            }));

    /**
     * Emits false when the detail has no video. Once it is true it stays true. While the selected
     * video is pending or empty it yields null; otherwise it yields true.
     */
    public final LiveData<Boolean> playable = LiveDataTransforms.distinctUntilChanged(
            LiveDataTransforms.combine2(detailInfo, selectedDetail, (d1, d2) -> {

                if (DetailState.getVideo(d1).isEmpty()) {
                    return false;
                }
                if (LiveDataUtils.isTrue(NewArchDetailCoverViewModel.this.playable.getValue())) {
                    // 一直为可播放，保持可播放
                    return true;
                }
                if (DetailState.getVideo(d2).isPending() || DetailState.getVideo(d2).isEmpty()) {
                    return null;
                }
                return true;
            }));


    private static Boolean anyTrue(Boolean one, Boolean two) {
        return LiveDataUtils.isTrue(one) || LiveDataUtils.isTrue(two);
    }

    /**
     * forceVisible, loading and blocking start at false, so busy and finalVisible have a defined
     * value before any caller sets them.
     */
    public NewArchDetailCoverViewModel() {
        forceVisible.setValue(false);
        loading.setValue(false);
        blocking.setValue(false);
    }

    /**
     * Incoming details are dropped while the window player reports the detail as closed.
     */
    public void updateDetail(DetailState detailState) {
        if (WindowPlayerManager.getInstance().isCloseDetail()) {
            return;
        }
        detailInfo.setValue(detailState);
    }

    public LiveData<DetailState> getMergedDetail() {
        return mergedDetail;
    }

    public void setCoverControlInfo(CoverControlInfo info) {
        coverControlInfo.setValue(info);
    }

    public LiveData<CoverControlInfo> getCoverControlInfo() {
        return coverControlInfo;
    }

    public LiveData<ObservableData> getObservable() {
        return observable;
    }

    public void setObservable(ObservableData observable) {
        this.observable.setValue(observable);
    }

    /**
     * The source's values are routed through setPlayerVisible, so changes are logged; it can be
     * called for more than one source.
     */
    public void bindPlayerVisible(LiveData<Boolean> source) {
        playerVisible.addSource(source, this::setPlayerVisible);
    }

    private void setPlayerVisible(Boolean playerVisible) {
        // Logs only when the new value differs from the current one; the value is set either way.
        if (LiveDataUtils.isTrue(this.playerVisible) != playerVisible) {
            TVCommonLog.i(tag, "setPlayerVisible: " + playerVisible);
        }
        this.playerVisible.setValue(playerVisible);
    }

    private final MutableLiveData<Boolean> forceVisible = new MutableLiveData<>();

    public void setForceVisible(boolean forceVisible) {
        this.forceVisible.setValue(forceVisible);
    }

    private static Boolean allTrue(Boolean a, Boolean b) {
        return LiveDataUtils.isTrue(a) && LiveDataUtils.isTrue(b);
    }

    public LiveData<Boolean> getFinalVisible() {
        return finalVisible;
    }

    /**
     * Becomes true once a non-null cover control info arrives, and then stays true. The first
     * function yields true if coverShown is already true or info is non-null; the second passes
     * true only while coverShown is not yet true, and filterTrue forwards only true values.
     */
    public final LiveData<Boolean> coverShown = LiveDataTransforms.filterTrue(LiveDataTransforms.map(Transformations.a(coverControlInfo, new Function<CoverControlInfo, Object>() {
        @Override
        public Boolean apply(CoverControlInfo coverControlInfo) {
            return LiveDataUtils.isTrue(coverShown) || coverControlInfo != null;
        }
    }), new Function<Boolean, Object>() {
        @Override
        public Boolean apply(Boolean aBoolean) {
            return !LiveDataUtils.isTrue(coverShown) && LiveDataUtils.isTrue(aBoolean);
        }
    }));

    /**
     * Visible only when it is both forced visible and the cover has been shown.
     */
    private final LiveData<Boolean> finalVisible = LiveDataTransforms.combine2(forceVisible, coverShown,
            NewArchDetailCoverViewModel::allTrue);

    public LiveData<Boolean> getPlayerVisible() {
        return playerVisible;
    }

    public void setSelectedDetail(DetailState detailState) {
        selectedDetail.setValue(detailState);
    }

    public LiveData<DetailState> getSelectedDetail() {
        return selectedDetail;
    }

    public void setTitle(String title) {
        this.title.setValue(title);
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<Boolean> getPlayable() {
        return playable;
    }

    /**
     * Feeds busy, which freezes mergedDetail while true.
     */
    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public void setBlocking(boolean blocking) {
        this.blocking.setValue(blocking);
    }
}
