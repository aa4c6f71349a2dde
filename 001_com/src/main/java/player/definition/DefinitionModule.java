/*
 * Builds the definition (video quality) menu for the player and carries out the switch when the
 * user picks an item. updateMenuData reads the Definition from the current player data, keeps only
 * the seven standard names, and turns each into a MenuSecondaryItemInfo with tags, codec values
 * and a pre-auth tag. It then hands the list and the current index to a lazily created
 * FunctionMenuViewModel. A click goes through MenuActionCallback to switchDefinitionByMenu, which
 * runs a chain of guards before reopening or switching the player; a started switch posts
 * MENUVIEW_HIDE.
 */
package player.definition;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.util.StringUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuSecondaryItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.StateListResCarrier;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.ScheduleHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.func.FunctionMenuViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.LazyHolderManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import app.playback.model.PlaybackContext;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad2.DefinitionSwitchGuard;
import ad2.TVMediaPlayerUtils;

import app.player.base.BasePlayerData;
import app.player.base.VideoSeries;
import app.player.data.PlayerVideoModel;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import app.syvinor.events.ModuleStateEvent;

import menu.newtag.MenuTagUpdater;

import player.params2.HevcParamLogic;

import tv.syvinor.event.VmtxMenuEvent;

/**
 * Player module whose own state is the lazily built function-menu view model and a schedule
 * helper; DefinitionReceiver launches it and calls its package-private isMenuVisible, showMenu and
 * updateMenuData from its event handlers.
 */
public class DefinitionModule
    extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver>
{

    /**
     * Shared with DefinitionReceiver.getPlayMenuId so the receiver and this module refer to the
     * same menu id.
     */
    final static PlayMenuID defaultMenuId = PlayMenuID.DEFINITION;

    /**
     * Every lookup of the current video, collection, player data, player manager and action start
     * in this class goes through this helper.
     */
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModule(this);
    /**
     * Builds view models on demand through this module's getViewModel; onDidDetachFromPlayer calls
     * releaseAll on it.
     */
    private final LazyHolderManager viewModelFactory;
    /**
     * get() creates the menu view model when needed, with bindActionCallback as its setup hook,
     * while getInstance() may return null; visibility checks and hiding use getInstance so they
     * never create one, and updates use get.
     */
    private final LazyHolder<FunctionMenuViewModel> functionMenuHolder;
    /**
     * All callbacks posted through this helper are removed in onDidDetachFromPlayer.
     */
    private final ScheduleHelper scheduleHelper;
    private final ScheduleHelper.ISchedulerTask scheduledTask;

    /**
     * Routes clicks and focus changes from the menu view model back into this module;
     * bindActionCallback installs a new instance on the view model.
     */
    private class MenuActionCallback implements FunctionMenuViewModel.ActionCallback
    {
        @Override
        public void onItemClick(View view, int position, MenuSecondaryItemInfo item)
        {
            // The item id is the raw definition name set in buildMenuItem, for example "shd", and
            // is passed with the row position.
            if (item == null) return;
            // The menu is hidden only when a switch was started; a refused choice (same
            // definition, ad window, tip shown) returns false and leaves the menu open for another
            // pick.
            if (DefinitionModule.this.switchDefinitionByMenu(item.id, position))
            {
                DefinitionModule.this.postStateEvent(
                    new ModuleStateEvent(DefinitionModule.this, "MENUVIEW_HIDE"));
            }
        }

        @Override
        public void onItemFocus(View view, boolean hasFocus, int position, MenuSecondaryItemInfo item)
        {
            if (item == null) return;
            // Only gaining focus clears the item's new tag; losing focus changes nothing.
            if (!hasFocus) return;
            MenuTagUpdater.clearHolderTag(item.getNewTagHolder());
        }

        @Override
        public void onGuideClick(View view, MenuSecondaryItemInfo item)
        {
        }
    }

    public DefinitionModule()
    {
        // The holder below is created from this manager, so the manager must be built first.
        viewModelFactory = new LazyHolderManager(this::getViewModel);
        functionMenuHolder = viewModelFactory.createHolder(
            FunctionMenuViewModel.class,
            this::bindActionCallback);
        scheduleHelper = new ScheduleHelper();
        scheduledTask = scheduleHelper.createNoOpTask();
    }

    private void bindActionCallback(FunctionMenuViewModel viewModel)
    {
        viewModel.setActionCallback(new MenuActionCallback());
    }

    /**
     * 正常添加清晰度
     */
    private void addNormalDefinitions(Definition definition,
                                      ArrayList<MenuSecondaryItemInfo> definitions)
    {
        // Walks the Definition entries by index in their own order, skips null entries, and
        // appends an item only for the seven listed names; any other name is logged with a warning
        // and left out of the menu.
        TVCommonLog.i("DefinitionModule", "addNormalDefinition: " + getVideoId() + ", cid = " + getCid());
        for (int i = 0; i < definition.getNames().size(); i++)
        {
            Definition.DeformatInfo info = definition.getByIndex(i);
            if (info == null)
            {
                continue;
            }
            if (TextUtils.equals(info.getDefn(), "uhd") ||
                TextUtils.equals(info.getDefn(), "suhd") ||
                TextUtils.equals(info.getDefn(), "fhd") ||
                TextUtils.equals(info.getDefn(), "shd") ||
                TextUtils.equals(info.getDefn(), "hd") ||
                TextUtils.equals(info.getDefn(), "sd") ||
                TextUtils.equals(info.getDefn(), "msd"))
            {
                MenuSecondaryItemInfo menuItem = buildMenuItem(info);
                menuItem.tabId = "DEFINATION";
                definitions.add(menuItem);
                TVKNetVideoInfo.DefnInfo defnInfo = info.getDefnInfo();
                // Codecs are logged as -1 when the entry carries no DefnInfo.
                int videoCodec = -1;
                int audioCodec = -1;
                if (defnInfo != null)
                {
                    videoCodec = defnInfo.getVideoCodec();
                    audioCodec = defnInfo.getAudioCodec();
                }
                TVCommonLog.i("DefinitionModule", menuItem.title + ", defName = "
                    + info.getDefn() + ", videoCodec = "
                    + videoCodec
                    + ", audioCodec = " + audioCodec);
            }
            else
            {
                TVCommonLog.w("DefinitionModule", "addNormalDefinition dev_level is strict,return!");
            }
        }
    }

    /**
     * 生成列表项所需的数据。
     */
    private MenuSecondaryItemInfo buildMenuItem(Definition.DeformatInfo defn)
    {
        // The current video is read once and used only to decide the pay flag.
        Video video = compatHelper.getCurrentVideo();

        MenuSecondaryItemInfo item = new MenuSecondaryItemInfo();
        item.type = "definition";
        item.title = defn.getDefnShowName().trim();

        // Only a vip value of exactly 1 marks the item as VIP; any other value leaves isVip false.
        if (defn.getVip() == 1)
        {
            item.isVip = true;
        }

        // isPay needs both a VIP item and a current video and is true only when the video's seqNo
        // is 1; for example a VIP entry on a video with seqNo 2 is VIP but not pay.
        if (item.isVip && video != null)
        {
            item.isPay = video.seqNo == 1;
        }

        // tags
        item.tags = buildStateResCarriers(defn);

        // extra data
        item.priority = defn.getDefnInfo().getVideoCodec();
        // The audio codec goes into rank, as the video codec went into priority on the line
        // before.
        item.rank = defn.getDefnInfo().getAudioCodec();

        item.reportData = compatHelper.getVideoInfo();
        // The raw definition name becomes the id that switchDefinitionByMenu receives on click and
        // indexOfDefinition matches against.
        item.id = defn.getDefn();

        // 试看标识
        item.preAuthTagUrl = getPreAuthTag(defn.getDefn());
        TVCommonLog.i("DefinitionModule", "PreAuthTag[" + item.id + ":" + item.preAuthTagUrl);

        return item;
    }

    /**
     * Returns the name of the entry held in infoMap2, or an empty string when there is no entry.
     */
    private String getCurrentDefinitionName(Definition definition, BasePlayerData<?> playerData)
    {
        Definition.DeformatInfo info = definition.infoMap2;
        return info != null ? info.getDefn() : "";
    }

    /**
     * Linear search by id that returns the first match; when nothing matches, or the list is
     * empty, it returns 0, so the first row gets selected. For example, "hdr" looked up in ["fhd",
     * "shd"] yields 0.
     */
    private int indexOfDefinition(List<MenuSecondaryItemInfo> definitions, String defName)
    {
        int result = 0;
        for (int i = 0; i < definitions.size(); i++)
        {
            MenuSecondaryItemInfo info = definitions.get(i);
            if (TextUtils.equals(info.id, defName))
            {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Maps four special names to tag drawables: "hdr" gets two carriers (main tag, then tag), and
     * "hdr_fhd", "fhd_hfps" and "hfhd" get one each; every other name gets none.
     */
    private StateListResCarrier[] buildStateResCarriers(Definition.DeformatInfo defn)
    {
        String defName = defn.getDefn();
        int videoCodec = defn.getDefnInfo().getVideoCodec();
        int audioCodec = defn.getDefnInfo().getAudioCodec();

        List<StateListResCarrier> resList = new ArrayList<>();
        if (TextUtils.equals(defName, "hdr"))
        {
            resList.add(new StateListResCarrier(R.drawable.def_tag_hdr_main));
            resList.add(new StateListResCarrier(R.drawable.def_tag_hdr));
        }
        else if (TextUtils.equals(defName, "hdr_fhd"))
        {
            resList.add(new StateListResCarrier(R.drawable.def_tag_hdr));
        }
        else if (TextUtils.equals(defName, "fhd_hfps"))
        {
            resList.add(new StateListResCarrier(R.drawable.def_tag_hfps));
        }
        else if (TextUtils.equals(defName, "hfhd"))
        {
            resList.add(new StateListResCarrier(R.drawable.def_tag_hfhd));
        }

        // The list is copied into an array in the same order; with no tags null is returned rather
        // than an empty array, so item.tags can be null.
        if (!resList.isEmpty())
        {
            StateListResCarrier[] resArray = new StateListResCarrier[resList.size()];
            for (int i = 0; i < resList.size(); i++)
            {
                resArray[i] = resList.get(i);
            }
            return resArray;
        }

        return null;
    }

    /**
     * Builds a new list on every call, so each refresh replaces the menu items rather than adding
     * to them.
     */
    private ArrayList<MenuSecondaryItemInfo> buildDefinitionList(Definition definition, BasePlayerData<?> playerData)
    {
        ArrayList<MenuSecondaryItemInfo> definitions = new ArrayList<>();
        addNormalDefinitions(definition, definitions);
        return definitions;
    }

    /**
     * 解析试看标签tag
     */
    private String getPreAuthTag(String defn)
    {
        // Any missing link (no player data, no pre-auth data, or a null or empty per-definition
        // action map) yields an empty tag.
        PlaybackContext playbackContext = compatHelper.getPlayerData();
        if (playbackContext == null)
        {
            return "";
        }

        PreAuthData preAuthData = playbackContext.getPreAuthData();
        if (preAuthData == null || preAuthData.def_pay_actions == null
            || preAuthData.def_pay_actions.isEmpty())
        {
            return "";
        }

        Map<String, Action> actionMap = preAuthData.def_pay_actions;
        Action action = actionMap.get(defn);
        // Falls back to the "default" action when the definition has no entry of its own; with a
        // map holding only "fhd" and "default", "shd" gets the default action's tag.
        action = action != null ? action : actionMap.get("default");
        // The action's "tag" argument is read with an empty default.
        String tag = StringUtils.toNotNull(CommonUtils2.getActionArgString(action, "tag", ""));
        return tag;
    }

    private String getCid()
    {
        // The collection id of the current series; in this class it only feeds the log line in
        // addNormalDefinitions.
        VideoSeries series = compatHelper.getCurrentCollection();
        return StringUtils.toNotNull(series == null ? null : series.id);
    }

    private String getVideoId()
    {
        Video video = compatHelper.getCurrentVideo();
        return StringUtils.toNotNull(video == null ? null : video.getSubtitle());
    }

    /**
     * Returns false when isUhdDefinitionEnabled rejects the definition or there is no video info,
     * letting the caller continue with the normal switch. Otherwise it marks the video info with
     * session id "uhd", first frame shown and the current position in ms. It then starts action 87
     * and returns true whether or not that start succeeded, so the caller stops there.
     */
    private boolean startDefinitionDetectIfNeeded(String definition)
    {
        if (!TVMediaPlayerUtils.isUhdDefinitionEnabled(definition))
        {
            return false;
        }
        PlayerVideoInfo videoInfo = compatHelper.getVideoInfo();
        if (videoInfo == null)
        {
            TVCommonLog.w("DefinitionModule", "startDefinitionDetectIfNeeded: video info is null");
            return false;
        }
        videoInfo.setSessionId("uhd");
        videoInfo.setFirstFrameShown(true);
        videoInfo.setStartPosition(compatHelper.getPlayerPositionForMs());
        if (!compatHelper.startActionById(87))
        {
            TVCommonLog.w("DefinitionModule", "startDefinitionDetectIfNeeded: fail to start definition detect");
        }
        return true;
    }

    @Override
    public ModuleInfo getInfo()
    {
        return null;
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel()
    {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    /**
     * Drops pending scheduled callbacks and releases every view model created through
     * viewModelFactory when the module leaves the player.
     */
    @Override
    protected void onDidDetachFromPlayer()
    {
        super.onDidDetachFromPlayer();
        scheduleHelper.removeAllCallbacks();
        viewModelFactory.releaseAll();
    }

    /**
     * True only if the view model already exists and its view is VISIBLE; getInstance never
     * creates one, so a menu that was never opened reports false.
     */
    boolean isMenuVisible()
    {
        FunctionMenuViewModel fm = functionMenuHolder.getInstance();
        return fm != null && fm.getViewVisibility() == View.VISIBLE;
    }

    /**
     * Showing creates the view model if needed; hiding only affects an existing one, setting it to
     * GONE and calling onUpdate.
     */
    void showMenu(boolean visible)
    {
        TVCommonLog.i("DefinitionModule", "showMenu: visible=" + visible);
        if (visible)
        {
            functionMenuHolder.get().updateVisibility(View.VISIBLE);
        }
        else
        {
            FunctionMenuViewModel viewModel = functionMenuHolder.getInstance();
            if (viewModel != null)
            {
                viewModel.updateVisibility(View.GONE);
                viewModel.onUpdate();
            }
        }
    }

    /**
     * 选择清晰度
     *
     * @param newDefinition definition string
     * @param position      position in the menu list
     * @return true if the switch was started
     */
    public boolean switchDefinitionByMenu(String newDefinition, int position)
    {
        // Each guard below returns false without changing the player; only the HDR preview path,
        // the detection path and the final switch return true.
        MediaPlayerManager playerMgr = compatHelper.getPlayerMgr2();
        if (playerMgr == null)
        {
            TVCommonLog.w("DefinitionModule", "switchDefinitionByMenu: playerMgr is null!");
            return false;
        }

        PlayerVideoModel playerData = compatHelper.getPlayerData();
        if (playerData == null)
        {
            TVCommonLog.w("DefinitionModule", "switchDefinitionByMenu: playerData is null");
            return false;
        }

        // Refuses the switch inside a highlight ad's window, which runs from offset to offset plus
        // duration, both converted from seconds to ms. For example, offset 30 and duration 15 give
        // 30000..45000, and the value from getDuration is compared against it inclusively at both
        // ends.
        if (playerData.getVideoInfo() != null
            && playerData.getVideoInfo().getAdInfo() != null)
        {
            List<TVKNetVideoInfo.PAdInfo> pInfoList = playerData.getVideoInfo().getAdInfo().getPAdInfoList();
            if (!ListUtils.isEmpty(pInfoList))
            {
                for (TVKNetVideoInfo.PAdInfo pInfo : pInfoList)
                {
                    // hls type 2: highlight ad
                    if (pInfo != null && pInfo.getHlsType() == 2)
                    {
                        TVCommonLog.i("DefinitionModule", "pAdInfo.getHlsType() = AD_HLS_TYPE_HIGHLIGHT");
                        int playerCurrentTime = (int) playerMgr.getDuration();
                        int startTime = (int) TimeUnit.SECONDS.toMillis(pInfo.getOffsetTime());
                        int endTime =
                            startTime + (int) TimeUnit.SECONDS.toMillis(pInfo.getDuration());
                        if (playerCurrentTime >= startTime && playerCurrentTime <= endTime)
                        {
                            TipsToastManager.getInstance().showResourceText(R.string.toast_definition_switch_in_ad);
                            return false;
                        }
                    }
                }
            }
        }

        Definition definition = playerData.getDefinition();
        if (definition == null)
        {
            TVCommonLog.w("DefinitionModule", "switchDefinitionByMenu: playerData is null");
            return false;
        }

        TVCommonLog.i("DefinitionModule", "switchDefinitionByMenu: definition=" + newDefinition);

        // Choosing the definition that is already current does nothing and returns false.
        String curDefn = getCurrentDefinitionName(definition, playerData);
        if (TextUtils.equals(newDefinition, curDefn))
        {
            return false;
        }

        // "uhd" is refused when HEVC capability is disabled, and any choice for which
        // showUhdDowngradeTip shows its tip stops here as well.
        if (TextUtils.equals(newDefinition, "uhd") && HevcParamLogic.isHevcCapDisabled())
        {
            TVMediaPlayerUtils.showAdToast();
            return false;
        }

        if (DefinitionSwitchGuard.showUhdDowngradeTip(newDefinition))
        {
            return false;
        }

        // Order matters: the HDR preview and the detection path each take over and return true, so
        // the speed reset, the switch and the menu selection below do not run for them.
        if (TVMediaPlayerUtils.tryEnableHdrPreview(newDefinition, compatHelper.getPlayerSource(), playerMgr, compatHelper.getPlayerDispatcher()))
        {
            return true;
        }

        if (startDefinitionDetectIfNeeded(newDefinition))
        {
            return true;
        }

        DefinitionSwitchGuard.showUhdTipIfNeeded(newDefinition);

        if (PlaySpeedUtils.canPlayDefinitionAtSpeed(playerMgr, newDefinition))
        {
            playerMgr.setPlaySpeed(PlaySpeed.SPEED__ORIGIN, false);
            TipsToastManager.getInstance().showResourceText(R.string.toast_play_speed_reset);
        }

        // While the player is IDLE the switch is done by reopening: the new definition is set on
        // the video info as its source with the flag true, and openMediaPlayer is called; in any
        // other state switchDefinition is called directly.
        if (playerMgr.getOverallState().isAnyOf(OverallState.IDLE))
        {
            TVCommonLog.w("DefinitionModule", "switchDefinition: player is idle. switch definition by opening");
            PlayerVideoInfo videoInfo =  playerMgr.getVideoInfo();
            if (videoInfo == null)
            {
                TVCommonLog.w("DefinitionModule", "switchDefinition: video info is null");
                return false;
            }
            videoInfo.setSourceWithFlag(newDefinition, true);
            playerMgr.openMediaPlayer(playerMgr.getVideoInfo());
        }
        else
        {
            playerMgr.switchDefinition(newDefinition);
        }

        // The highlight moves to the clicked row only after the switch is issued, so refused
        // choices keep the previous selection.
        functionMenuHolder.get().setSelectedIndex(position);

        return true;
    }

    private boolean isHighQualityVideo(){
        return true;
    }

    private boolean tabVisible = true;

    void updateMenuData(String menuId)
    {
        if (tabVisible != isHighQualityVideo())
        {
            tabVisible = isHighQualityVideo();
            postIntentEvent(new VmtxMenuEvent(menuId, isHighQualityVideo(), null));
            if (!isHighQualityVideo()) {
                TVCommonLog.i("DefinitionModule", "updateMenuData: high quality video, hide Def tab!");
                return;
            }
        }

        // With no player data, no Definition or no names the method returns early, and the items
        // already in the view model stay as they were.
        PlayerVideoModel playerData = compatHelper.getPlayerData();
        Definition definition = playerData != null ? playerData.getDefinition() : null;
        if (definition == null || definition.getNames() == null || definition.getNames().isEmpty())
        {
            TVCommonLog.i("DefinitionModule", "updateMenuData: definition is NULL or empty!");
            return;
        }

        // The current name is resolved before the list is built; if that name was filtered out or
        // is missing, indexOfDefinition falls back to 0.
        String curDefinitionName = getCurrentDefinitionName(definition, playerData);
        ArrayList<MenuSecondaryItemInfo> menuDatas = buildDefinitionList(definition, playerData);
        int curDefinitionIndex = indexOfDefinition(menuDatas, curDefinitionName);

        TVCommonLog.i("DefinitionModule", "updateMenuData: def=" + curDefinitionName
            + ",curDefinitionIndex=" + curDefinitionIndex);

        // 更新New标识
        MenuTagUpdater.updateNewTags(menuDatas);

        // Items are replaced before the index is set, so the index from indexOfDefinition refers
        // to this new list.
        functionMenuHolder.get().setMenuItems(menuDatas);
        functionMenuHolder.get().setSelectedIndex(curDefinitionIndex);
        functionMenuHolder.get().resetDefaultSelect();
    }
}
