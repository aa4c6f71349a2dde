/*
 * Plays a list of cids as a looping playlist on top of a multi-item detail info model. playCidList
 * builds one CidVideoListInfo per cid, calls updatePlayable(true), installs the list and selects
 * the starting cid. getOption first asks the current item's model. When that model gives -1,
 * getOption switches to the next valid item with wrap-around and returns 2, or returns -1 if no
 * such item is found. The constructor fixes the default player type and the submodules to load.
 */
package playmodel;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.AnchorReadyMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.CollectionListModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.DetailCoverPlayEndModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.DetailPreviewMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.FirstPlayMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.ImmerseVideoSwitchModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PageBizReadyModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PlayerRenderModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PlaylistLoadModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PreAdShowPayPanelModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PrePlayModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.TinyWindowInteractModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.UnifiedPlayerReadyModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.WindowTypeMgr;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckStateModule;

import app.detail2.DetailPageUtils;
import app.detailcover.DetailCoverData;
import app.detailcover.DetailCoverModel;
import app.feeds.detail.CidVideoListInfo;
import app.feeds.detail.MultiDetailInfoListModel;
import androidx.core.util.ObjectsCompat;
import app.session.PlayModelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import player.callback.CountProvider;
import player.callback.PlayerOptionProvider;

public class SimpleCidPlayModel extends MultiDetailInfoListModel implements PlayerOptionProvider, CountProvider {
    private Boolean cachedResult = null;

    public SimpleCidPlayModel(String key) {
        this(key, PlayerType.cid_list_player);
    }

    private List<CidVideoListInfo> buildCidItems(ActionValueMap actionValueMap, List<String> cidList, boolean
            isPureMode) {
        List<CidVideoListInfo> infoList = new ArrayList<>();
        for (int i = 0; i < cidList.size(); i++) {
            String cid = cidList.get(i);
            String pvid = DetailPageUtils.getPvidByCid(cid);
            // The tag joins the cid and its position, so a cid repeated in the list still gets
            // distinct tags, such as abc_0 and abc_2.
            CidVideoListInfo info = CidVideoListInfo.newBuilder(actionValueMap)
                    .setCid(cid)
                    .withCacheTag(cid + "_" + i)
                    .setVid(pvid)
                    .setSeriesMode(isPureMode)
                    .build();
            infoList.add(info);
        }
        TVCommonLog.i("SimpleCidPlayModel", "parseArguments() called with: " +
                "actionValueMap = [" + actionValueMap + "],"
                + " cidList = [" + cidList + "], " +
                "isPureMode = [" + isPureMode + "] " +
                "size: " + infoList.size());
        return infoList;
    }

    public String getCurrentCid() {
        DetailCoverData info = getCurrentInfo();
        if (info instanceof CidVideoListInfo) {
            return ((CidVideoListInfo) info).getCid();
        }
        return "";
    }

    /**
     * The loop starts right after the current index, covers count slots and wraps to the front.
     * Example: count 4 and current 2 give i from 3 to 6, which maps to indexes 3, 0, 1, 2 and ends
     * on the current one.
     */
    int findNextIndex(boolean isCheckValid) {
        int count = getInfoCount();
        int currentIndex = getCurrentIndex();
        int nextIndex = -1;
        for (int i = currentIndex + 1; i <= count + currentIndex; i++) {
            // 查找下一个有效的index
            int index;
            if (i <= count - 1) {
                index = i;
            } else {
                index = i - count; // 循环
            }
            // With checking on, items that are not CidVideoListInfo are skipped; without it, the
            // first slot after the current one is taken.
            if (isCheckValid) {
                CidVideoListInfo info = PlayModelManager.castTo(getInfo(index), CidVideoListInfo.class);
                if (info != null) {
                    nextIndex = index;
                    break;
                }
            } else {
                nextIndex = index;
                break;
            }
        }
        // Clamps into 0..count-1, so no valid item turns -1 into 0. An empty list runs no
        // iterations and also yields 0.
        int validIndex = Math.max(0, Math.min(count - 1, nextIndex));
        TVCommonLog.i("SimpleCidPlayModel", "getNextIndexCycle: validIndex: " + validIndex + ", nextIndex: " + nextIndex);
        return validIndex;
    }

    public void resetState() {
        onReset();
        cachedResult = null;
    }

    public void playCidList(ActionValueMap actionValueMap, String durationCid, List<String> finalCidList, boolean
            isPureMode) {
        // A durationCid that is missing from the list gives indexOf -1, so playback starts at
        // index 0.
        int currentIndex = Math.max(finalCidList.indexOf(durationCid), 0);
        List<CidVideoListInfo> items = buildCidItems(actionValueMap, finalCidList, isPureMode);
        updatePlayable(true);
        // The list is installed before setCurrentIndex so that the index refers to the new items.
        setInfoList(items);
        setCurrentIndex(currentIndex);
    }

    @Override
    public int getCount() {
        DetailCoverModel model = currentModel;
        // Reads the field once, so the null check and the call both use the same model.
        return model != null ? model.getCount() : 0;
    }

    @Override
    public Object getOption(PlayerType windowTypeControls) {
        DetailCoverModel model = currentModel;
        if (model != null) {
            Object value = model.getOption(windowTypeControls);
            // -1 from the current model means it has no answer, and any other value, including
            // null, is returned as is.
            if (!ObjectsCompat.equals(value, -1)) {
                return value;
            }
        }
        int oldIndex = getCurrentIndex();
        boolean isShowLoading = true;
        int nextIndex = findNextIndex(true);
        // When the search ends on the current index, as with a one-item list, the switch loops a
        // single item and the flag passed to setCurrentIndex is true.
        isShowLoading = nextIndex == oldIndex;
        // findNextIndex returns 0 when nothing valid exists, so this check decides between
        // switching and returning -1.
        if (PlayModelManager.castTo(getInfo(nextIndex), CidVideoListInfo.class) != null) {
            TVCommonLog.i("SimpleCidPlayModel", "playNext: switch " + oldIndex + " to next: " + nextIndex + ", " +
                    "singleCircle: " + isShowLoading);
            setCurrentIndex(nextIndex, isShowLoading);
            return 2;
        }
        return -1;
    }

    @Override
    public Object getConfig(PlayerType windowTypeControls) {
        // Always -1, the value getOption treats as no answer.
        return -1;
    }

    public SimpleCidPlayModel(String key, PlayerType playerType) {
        // Fixes the submodule classes this model runs with; the one-argument constructor supplies
        // cid_list_player as the type.
        super(key, playerType, Arrays.asList(
                UnifiedPlayerReadyModule.class,
                PlayerRenderModule.class,
                ImmerseVideoSwitchModule.class,
                PrePlayModule.class,
                PageBizReadyModule.class,
                AnchorReadyMgr.class,
                WindowTypeMgr.class,
                FirstPlayMgr.class,
                TinyWindowInteractModule.class,
                CollectionListModule.class,
                DetailCoverPlayEndModule.class,
                DetailPreviewMgr.class,
                PlaylistLoadModule.class,
                PreAdShowPayPanelModule.class,
                SinglePayCheckStateModule.class
        ));
    }
}
