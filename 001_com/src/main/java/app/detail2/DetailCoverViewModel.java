/*
 * Holds the observable state of a detail page's cover and list, and derives from it what the page
 * shows. Callers push raw inputs through the setters: detail and pending lists, player and cover
 * readiness, cover control, close flag and scroll state. Chained combinations turn these into
 * mergedState, showCover, hasCover, shouldShow and displayState. mergedState and showCover read
 * their own previous value inside their combine functions, so each output depends on what it last
 * emitted as well as on the current inputs. The initializer block gives several inputs starting
 * values before any setter runs.
 */
package app.detail2;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.config2.LiveDataTransforms;
import app.listdata.ListData2;
import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

public class DetailCoverViewModel extends ViewModel {
    /**
     * The instance hash code makes log lines from different instances of this model easy to tell
     * apart.
     */
    public final String logTag = "NewArchDetailCoverViewModel_" + hashCode();

    private final MutableLiveData<Boolean> playerReady = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> coverReady = new MediatorLiveData<>();
    /**
     * True when either the player or the cover reports ready, with repeated equal values dropped.
     */
    private final LiveData<Boolean> anyReady = LiveDataTransforms.distinctUntilChanged(
            LiveDataTransforms.combineLatest2(playerReady, coverReady, DetailCoverViewModel::anyTrue));

    private final MutableLiveData<ListData2> detailState = new MediatorLiveData<>();

    private final MutableLiveData<CoverControlInfo> coverControl = new MediatorLiveData<>();

    private final MutableLiveData<DetailHeaderInfo> coverAction = new MediatorLiveData<>();

    private final MediatorLiveData<Boolean> playerVisible = new MediatorLiveData<>();

    private final MutableLiveData<ListData2> pendingState = new MediatorLiveData<>();

    private final MutableLiveData<String> titleLiveData = new MediatorLiveData<>();

    /**
     * The status bar ad key of the cover (ad_channel and ad_cid as a query string), as the page
     * data gave it last.
     */
    private final MutableLiveData<String> statusBarAdVid = new MediatorLiveData<>();

    /**
     * Emits the detail list as filtered against the pending list and its own previous output; a
     * result with the same content as the previous one, by ListData2.sameContent, is dropped.
     */
    public final LiveData<ListData2> mergedState = LiveDataTransforms.distinctUntilChangedWith(
            ListData2::sameContent,
            LiveDataTransforms.combineLatest4(
                    detailState,
                    playerVisible,
                    pendingState,
                    anyReady,
                    new LiveDataTransforms.Function42<ListData2, Boolean, ListData2, Boolean, ListData2>() {
                        @Override
                        public ListData2 combine(ListData2 state, Boolean visible, ListData2 pending, Boolean ready) {
                            // prevState is the last value this combination emitted, so each
                            // decision depends on its own history.
                            ListData2 prevState = mergedState.getValue();

                            // 第一步：先检查有数据，否则直接返回state
                            if (ListData2.isNullOrEnd(state)) {
                                return state;
                            }

                            // 第二步：之前没有数据，直接返回
                            if (ListData2.isNullOrEnd(prevState)) {
                                return state;
                            }

                            // 第四步：pendingData和之前不相同，直接禁止
                            if (!ListData2.orEmpty(pending).equals(ListData2.orEmpty(prevState))) {
                                // While the pending list differs from what was last emitted, the
                                // new detail state is held back and the previous one is emitted
                                // again.
                                return prevState;
                            }

                            // 第五步：已就绪，保持之前的状态
                            if (LiveDataUtils.isTrue(ready)) {
                                // Once either ready flag is true, the list stays at the previous
                                // state whatever the detail state becomes.
                                return prevState;
                            }

                            // 第六步：之前的最后一个布局可聚焦
                            if (prevState.lastLayoutFocusable()) {
                                if (state.lastLayoutFocusable()) {
                                    // When the last layout is focusable in both the previous and
                                    // the new state, the new state passes through unchanged.
                                    return state;
                                }

                                // 第七步：裁剪到最后一个可见布局后比较
                                ListData2 trimmed = state.trimToLastVisible();
                                // If cutting the new state back to its last visible layout gives
                                // the same content as before, the new state differs only past that
                                // point and is used in full.
                                if (ListData2.sameContent(prevState, trimmed)) {
                                    return state;
                                }

                                // Otherwise only the trimmed list is emitted.
                                return trimmed;
                            }

                            // 第八步：原样照用
                            return state;
                        }
                    }
            )
    );

    /**
     * Decides whether the cover is shown. It gives false for a single special row, and once true
     * it stays true until such a row arrives. A null output means no decision has been made yet.
     */
    public final LiveData<Boolean> showCover = LiveDataTransforms.distinctUntilChanged(
            LiveDataTransforms.combineLatest2(
                    detailState,
                    pendingState,
                    new LiveDataTransforms.BiFunction<ListData2, ListData2, Boolean>() {
                        @Override
                        public Boolean combine(ListData2 state, ListData2 pending) {
                            // 单行特殊行也不显示
                            if (ListData2.orEmpty(state).isSingleSpecial()) {
                                return false;
                            }

                            // 保持之前的显示状态
                            if (LiveDataUtils.isTrue(showCover.getValue())) {
                                // This reads its own last output, so after the first true only a
                                // single special detail state turns the cover off.
                                return true;
                            }

                            // 新状态有效，尝试显示Cover
                            if (!ListData2.orEmpty(pending).isEmpty()
                                    && !ListData2.orEmpty(pending).isSingleSpecial()) {
                                // Example: with no earlier true, a non-empty pending list that is
                                // not a single special row turns the cover on, even while the
                                // detail state is still null.
                                return true;
                            }

                            // 一切的前提是至少有一次非空才展示
                            return null;
                        }
                    }
            )
    );

    private final MutableLiveData<Boolean> closeFlag = new MutableLiveData<>();

    /**
     * The map yields true when hasCover is already true or the control info is non-null. The
     * filter lets a true through only while hasCover is not yet true, so the first non-null
     * coverControl produces a single true and the filter passes nothing after it. The value goes
     * out through postToFrame rather than being set directly.
     */
    public final LiveData<Boolean> hasCover = LiveDataTransforms.postToFrame(LiveDataTransforms.filter(
            Transformations.map(coverControl, new kotlin.jvm.functions.Function1<CoverControlInfo, Boolean>() {
                @Override
                public Boolean invoke(CoverControlInfo input) {
                    return LiveDataUtils.isTrue(hasCover) || input != null;
                }
            }),
            new LiveDataTransforms.Function5<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean input) {
                    return !LiveDataUtils.isTrue(hasCover) && LiveDataUtils.isTrue(input);
                }
            })
    );

    /**
     * True only when closeFlag and hasCover are both true.
     */
    private final LiveData<Boolean> shouldShow = LiveDataTransforms.combineLatest2(closeFlag, hasCover, DetailCoverViewModel::allTrue);

    /**
     * Stays null until setFullscreen is called; isFullscreen depends on that order.
     */
    private Boolean fullscreenFlag = null;

    private final MutableLiveData<Boolean> scrolling = new MutableLiveData<>();

    private final MutableLiveData<Boolean> pendingUpdates = new MutableLiveData<>();

    /**
     * True while the list is settled on screen: neither scrolling nor waiting for pending adapter
     * updates.
     */
    private final LiveData<Boolean> displayState = LiveDataTransforms.distinctUntilChanged(
            LiveDataTransforms.combineLatest2(scrolling, pendingUpdates,
                    (isScrolling, hasPending) -> !LiveDataUtils.isTrue(isScrolling) && !LiveDataUtils.isTrue(hasPending)));

    {
        // closeFlag, playerReady, coverReady, scrolling and pendingUpdates get initial values
        // here, so the derived combinations can produce an output right away.
        closeFlag.setValue(false);
        playerReady.setValue(false);
        coverReady.setValue(false);
        scrolling.setValue(false);
        pendingUpdates.setValue(false);
    }

    /**
     * Logs only when the value differs from the current one but always sets it, so observers of
     * playerVisible get every update from the bound source.
     */
    private void updatePlayerVisible(Boolean visible) {
        if (LiveDataUtils.isTrue(playerVisible) != visible) {
            TVCommonLog.i(logTag, "setPlayerVisible: " + visible);
        }

        playerVisible.setValue(visible);
    }

    /**
     * LiveDataUtils.isTrue counts null as false, so these helpers give a Boolean even while an
     * input has no value.
     */
    private static Boolean anyTrue(Boolean a, Boolean b) {
        return LiveDataUtils.isTrue(a) || LiveDataUtils.isTrue(b);
    }

    private static Boolean allTrue(Boolean a, Boolean b) {
        return LiveDataUtils.isTrue(a) && LiveDataUtils.isTrue(b);
    }

    public LiveData<Boolean> getShowCover() {
        return showCover;
    }

    public LiveData<CoverControlInfo> getCoverControl() {
        return coverControl;
    }

    public LiveData<DetailHeaderInfo> getCoverAction() {
        return coverAction;
    }

    public LiveData<ListData2> getPendingState() {
        return pendingState;
    }

    public LiveData<ListData2> getMergedState() {
        return mergedState;
    }

    public boolean isFullscreen() {
        // setFullscreen must run first. With fullscreenFlag still null, DevAssertion.must flags
        // the case and unboxing the null on return throws NullPointerException.
        DevAssertion.must(fullscreenFlag != null);
        return fullscreenFlag;
    }

    public LiveData<Boolean> getShouldShow() {
        return shouldShow;
    }

    public LiveData<Boolean> getPlayerVisible() {
        return playerVisible;
    }

    public LiveData<String> getTitle() {
        return titleLiveData;
    }

    public LiveData<String> getStatusBarAdVid() {
        return statusBarAdVid;
    }

    public void setCoverControl(CoverControlInfo controlInfo) {
        coverControl.setValue(controlInfo);
    }

    public void setCloseFlag(boolean toClose) {
        closeFlag.setValue(toClose);
    }

    public void setCoverAction(DetailHeaderInfo action) {
        coverAction.setValue(action);
    }

    public void setFullscreen(boolean value) {
        fullscreenFlag = value;
    }

    public void setDetailState(ListData2 state) {
        // When the player config closes the detail, new detail states are dropped, so mergedState
        // and showCover keep their last inputs.
        if (!MediaPlayerManager.getPlayerConfig().isCloseDetail()) {
            detailState.setValue(state);
        }
    }

    public void setPendingState(ListData2 pending) {
        pendingState.setValue(pending);
    }

    public void setPlayerReady(boolean ready) {
        playerReady.setValue(ready);
    }

    public void setCoverReady(boolean ready) {
        coverReady.setValue(ready);
    }

    public void bindPlayerVisible(LiveData<Boolean> live) {
        // Each call adds a source. Passing the same LiveData twice makes MediatorLiveData throw
        // IllegalArgumentException, because each method reference is a new observer.
        playerVisible.addSource(live, this::updatePlayerVisible);
    }

    public void setTitle(String title) {
        titleLiveData.setValue(title);
    }

    /**
     * The list the page shows now: it is the pending state that mergedState weighs the next
     * detail state against.
     */
    public void setListData(ListData2 data) {
        setPendingState(data);
    }

    /**
     * The list for the page to show: the detail state as mergedState lets it through.
     */
    public LiveData<ListData2> getListData() {
        return mergedState;
    }

    /**
     * True once a list has come for the page to show.
     */
    public boolean isListLoaded() {
        return mergedState.getValue() != null;
    }

    public void setScrolling(boolean value) {
        scrolling.setValue(value);
    }

    public void setHasPendingUpdates(boolean value) {
        pendingUpdates.setValue(value);
    }

    public LiveData<Boolean> getDisplayState() {
        return displayState;
    }
}
