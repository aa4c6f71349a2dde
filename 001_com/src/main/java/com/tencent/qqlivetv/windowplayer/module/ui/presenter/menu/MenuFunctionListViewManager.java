/*
 * Builds and drives the player menu's secondary list for three panels: definition (picture
 * quality), play speed and loop mode. Each panel has a set...Data method that stores the
 * MediaPlayerManager, turns its data into MenuSecondaryItemInfo rows, selects the current row and
 * attaches that panel's OnMenuItemListener. Clicks act on the player (switch definition, change
 * speed, toggle the cached loop flag) and send stat events. Focus events dismiss new-tag badges
 * and record the focused definition. The listeners share the playerData and mediaHelper fields, so
 * they act on whatever the last set...Data or setPlayerData call stored.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.DefinitionStyleUtils;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedList;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.StateListResCarrier;

import app.detail2.ListUtils;

import app.config2.PlayerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import ad2.DefinitionSwitchGuard;
import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.player.base.BasePlayerData;
import app.player.base.MediaInfo;
import app.player.base.VideoSeries;

import app.playback.model.PlaybackContext;

import app.keys.EventBus2;

import app.player4.PlayerVideoInfo;
import app.player4.UrlVideoInfo;

import player.params2.HdrCapabilityHelper;
import player.params2.HevcParamLogic;

import app.config5.CommonCfgUtils;

/**
 * 对应MenuSecondaryView
 */
public class MenuFunctionListViewManager extends ViewManager<MenuSecondaryView> {
    private static final String TAG = "MenuFunctionListViewManager";
    private Context context;
    /**
     * Definition id that the player reports as its default, set in setDefinitionViewData. Clicks
     * on this same id do nothing, and it is sent as "predef" in click and loading reports.
     */
    public String currentDefinition = "";
    /**
     * Player state shared by every listener; it is replaced each time any set...Data or
     * setPlayerData runs.
     */
    public MediaPlayerManager playerData;
    /**
     * Passed on to TVMediaPlayerUtils.tryStartHdrPreview when a definition is clicked.
     */
    public EventBus2 mediaHelper;
    private MenuSecondaryView secondaryView;
    private View questionMarkView;
    /**
     * Report parameters built in showQuestionMark for questionMarkView; they are only used once
     * both this and the view are non-null.
     */
    private Map<String, Object> questionMarkParams;
    /**
     * Bound to the main looper, so the delayed focus report runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last definition id that received focus. It is sent as "def" by reportDefinitionFocus and
     * tested for HDR format on focus.
     */
    public String focusedDefinition = "";
    private int selectedIndex = -1;


    public MenuFunctionListViewManager(Context context) {
        TVCommonLog.i(TAG, "init");
        this.context = context;
    }

    /**
     * Sends the question-mark impression only after showQuestionMark has filled both the view and
     * its params; before that it does nothing.
     */
    private void updateQuestionMark() {
        if (questionMarkView != null && questionMarkParams != null) {
            DatongReportHelper.setElementId(questionMarkView, "questionmark_btn");
            DatongReportHelper.setElementParams(questionMarkView, questionMarkParams);
            DatongReportHelper.reportImpression(questionMarkView, questionMarkParams);
        }
    }

    /**
     * Posted only from showQuestionMark with a 500 ms delay. A pending run is removed before each
     * new post, so fast focus moves produce one report.
     */
    private Runnable focusReportTask = new Runnable() {
        @Override
        public void run() {
            reportDefinitionFocus();
        }
    };



    /**添加普清* */
    private void addNormalDefinition(Definition definition, ArrayList<MenuSecondaryItemInfo> list, String tabId) {
        // The log line records the episode subtitle and collection id so a definition list can be
        // tied to the video it was built for.
        StringBuilder sb = new StringBuilder();
        sb.append("addNormalDefinition: ").append(getEpisodeSubtitle()).append(", cid = ").append(getCollectionId());
        TVCommonLog.i(TAG, sb.toString());
        
        // Walks the definitions in the player's own index order, so the rows keep that order. Null
        // entries are skipped.
        for (int i = 0; i < definition.getNames().size(); i++) {
            Definition.DeformatInfo deformatInfo = definition.getByIndex(i);
            if (deformatInfo == null) {
                continue;
            }
            // Only these seven ids become rows. Any other definition id is left out of the list,
            // even though createDefinitionIcons can style some of them.
            if (TextUtils.equals(deformatInfo.getDefn(), "suhd")
                    || TextUtils.equals(deformatInfo.getDefn(), "uhd")
                    || TextUtils.equals(deformatInfo.getDefn(), "fhd")
                    || TextUtils.equals(deformatInfo.getDefn(), "shd")
                    || TextUtils.equals(deformatInfo.getDefn(), "hd")
                    || TextUtils.equals(deformatInfo.getDefn(), "sd")
                    || TextUtils.equals(deformatInfo.getDefn(), "msd")) {
                // createDefinitionItem always returns a new item, so the null test never skips the
                // tab id in the code shown.
                MenuSecondaryItemInfo definitionItem = createDefinitionItem(deformatInfo);
                if (null != definitionItem) {
                    definitionItem.tabId = tabId;
                }
                list.add(definitionItem);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(definitionItem != null ? definitionItem.title : "");
                sb2.append(", defn = ").append(deformatInfo.getDefn())
                        .append(", videoCodec = ").append(deformatInfo.getDefnInfo() != null ? deformatInfo.getDefnInfo().getVideoCodec() : -1)
                        .append(", audioCodec = ").append(deformatInfo.getDefnInfo() != null ? deformatInfo.getDefnInfo().getAudioCodec() : -1);
                TVCommonLog.i(TAG, sb2.toString());
            }
        }
    }


    /**
     * For each row, asks the tag manager for a presenter keyed by the row's tag source. Where one
     * exists, it links its holder to the row and asks it to show, so the badge can later be
     * dismissed from that row on focus. A null list is a no-op.
     */
    private void attachNewTags(ArrayList<MenuSecondaryItemInfo> list, VersionBasedNewTagManager newTagManager) {
        if (list == null) {
            return;
        }
        for (MenuSecondaryItemInfo item : list) {
            VersionBasedNewTagPresenter presenter = newTagManager.getPresenter(item.getTagSource());
            if (presenter != null) {
                item.setNewTagHolder(presenter.getHolder());
                presenter.tryShow();
            }
        }
    }

    /**
     * Turns one definition into a row whose id is the definition id, later compared to
     * currentDefinition and passed to switchDefinition. getDefnInfo() is dereferenced with no null
     * check.
     */
    private MenuSecondaryItemInfo createDefinitionItem(Definition.DeformatInfo deformatInfo) {
        Video video = playerData == null ? null : playerData.getVideo();

        MenuSecondaryItemInfo item = new MenuSecondaryItemInfo();
        item.type = "definition";
        // The title is trimmed so padding in the show name does not affect layout.
        item.title = deformatInfo.getDefnShowName().trim();
        if (deformatInfo.getVip() == 1) {
            item.isVip = true;
        }
        // isPay is only set for VIP definitions when a video is known; it becomes true when
        // payStatus is 1.
        if (item.isVip && video != null) {
            item.isPay = (video.payStatus == 1);
        }
        // priority and rank hold the video and audio codec numbers of the definition, not list
        // positions.
        item.tags = createDefinitionIcons(deformatInfo);
        item.priority = deformatInfo.getDefnInfo().getVideoCodec();
        item.rank = deformatInfo.getDefnInfo().getAudioCodec();
        item.reportData = playerData == null ? null : playerData.getVideoInfo();
        item.id = deformatInfo.getDefn();
        item.preAuthTagUrl = getPreAuthTag(deformatInfo.getDefn());
        TVCommonLog.i(TAG, "PreAuthTag[" + item.id + ":" + item.preAuthTagUrl);

        return item;
    }

    /**
     * Returns the definition id held in infoMap2, or "" when that is null. The videoInfo argument
     * is not read.
     */
    private String getDefaultDefinition(Definition definition, BasePlayerData<?> videoInfo) {
        String defaultDefinition = "";
        Definition.DeformatInfo defaultDeformatInfo = definition.infoMap2;

        if (defaultDeformatInfo != null) {
            defaultDefinition = defaultDeformatInfo.getDefn();
        }

        return defaultDefinition;
    }

    /**
     * Linear search for the row whose id matches; falls back to 0 when nothing matches, so the
     * first row is then selected. For example, ids [fhd, shd, hd] with current "shd" give 1, and
     * "uhd" gives 0.
     */
    private int findDefinitionIndex(ArrayList<MenuSecondaryItemInfo> definitionNames, String currentDefinition) {
        int curDefinitionIndex = 0;
        for (int i = 0; i < definitionNames.size(); i++) {
            MenuSecondaryItemInfo definitionNamesVo = definitionNames.get(i);
            String definitionVo = definitionNamesVo.id;
            if (TextUtils.equals(definitionVo, currentDefinition)) {
                curDefinitionIndex = i;
                break;
            }
        }
        return curDefinitionIndex;
    }

    // 获取清晰度对应的图标
    private StateListResCarrier[] createDefinitionIcons(Definition.DeformatInfo deformatInfo) {
        // Picks badge drawables by definition id, and for "suhd" also by format and codec. Result
        // order is the display order: primary first, then secondary.
        String defn = deformatInfo.getDefn(); // 一级清晰度
        int videoCode = deformatInfo.getDefnInfo().getVideoCodec(); // 视频编码格式
        int audioCode = deformatInfo.getDefnInfo().getAudioCodec();

        List<StateListResCarrier> drawables = new ArrayList<StateListResCarrier>();
        // "hdr" gets two badges, and "hdr_fhd" only the secondary one.
        if (TextUtils.equals(defn, "hdr")) {
            StateListResCarrier iconTag = new StateListResCarrier(R.drawable.definition_tag_primary);
            drawables.add(iconTag);
            StateListResCarrier iconTag3D = new StateListResCarrier(R.drawable.definition_tag_secondary);
            drawables.add(iconTag3D);
        } else if (TextUtils.equals(defn, "hdr_fhd")) {
            StateListResCarrier iconTag3D = new StateListResCarrier(R.drawable.definition_tag_secondary);
            drawables.add(iconTag3D);
        } else if (TextUtils.equals(defn, "suhd")) {
            String iconTag = deformatInfo.getDefnInfo().getFormatDef();
            if ("uhd".equals(iconTag)) {
                Map<String, Drawable> drawableMap = DefinitionStyleUtils.getFourKDrawables();
                StateListResCarrier iconTag4K = new StateListResCarrier(R.drawable.definition_tag_primary);
                iconTag4K.setDrawables(drawableMap);
                drawables.add(iconTag4K);
            }
            if (PlayDefinitionUtils.isSpecialSourceType(videoCode)) {
                Map<String, Drawable> drawableMap = DefinitionStyleUtils.getVividDrawables();
                StateListResCarrier iconTag4K3D = new StateListResCarrier(R.drawable.definition_tag_secondary);
                iconTag4K3D.setDrawables(drawableMap);
                drawables.add(iconTag4K3D);
            }
        } else if (TextUtils.equals(defn, "fhd_hfps")){
            StateListResCarrier iconTagHdr = new StateListResCarrier(R.drawable.definition_tag_hfps);
            drawables.add(iconTagHdr);
        }else if (TextUtils.equals(defn, "hfhd")){
            StateListResCarrier iconTagHdr = new StateListResCarrier(R.drawable.definition_tag_hfhd);
            drawables.add(iconTagHdr);
        }

        // Copies the list into an array, or returns null when no branch matched (for example "hd"
        // or "sd"), so rows without badges carry null tags.
        if(drawables.size() > 0) {
            StateListResCarrier[] drawableArray = new StateListResCarrier[drawables.size()];
            for (int i = 0; i < drawables.size(); i++) {
                drawableArray[i] = drawables.get(i);
            }
            return drawableArray;
        }
        return null;
    }


    private ArrayList<MenuSecondaryItemInfo> buildDefinitionList(Definition definition, BasePlayerData<?> videoInfo, String tabId) {
        ArrayList<MenuSecondaryItemInfo> definitionList = new ArrayList<>();
        addNormalDefinition(definition, definitionList, tabId);
        return definitionList;
    }

    /**
     * One row per label, in the order given. Loop-mode rows set no id or type.
     */
    private ArrayList<MenuSecondaryItemInfo> buildCircleModeList(ArrayList<String> list, String tabId) {
        ArrayList<MenuSecondaryItemInfo> buildCircleModeList = new ArrayList<>();
        for (String title : list) {
            MenuSecondaryItemInfo menuItemInfo = new MenuSecondaryItemInfo();
            menuItemInfo.title = title;
            menuItemInfo.reportData = playerData == null ? null : playerData.getVideoInfo();
            menuItemInfo.tabId = tabId;
            buildCircleModeList.add(menuItemInfo);
        }
        return buildCircleModeList;
    }

    /**
     * Looks up the pay action for the definition, falling back to the "default" entry, and returns
     * its "tag" argument as a string. For example, def "fhd" absent from the map while "default"
     * has a tag gives that default tag. It returns "" when there is no player, no pre-auth data,
     * no usable action or no tag.
     */
    private String getPreAuthTag(String def) {
        if(playerData == null) {
            return "";
        }
        PlaybackContext player = playerData.getPlayerData();
        PreAuthData preAuthData = player.getPreAuthData();
        if (preAuthData != null && preAuthData.def_pay_actions != null && !preAuthData.def_pay_actions.isEmpty()) {
            Map<String, Action> payActions = preAuthData.def_pay_actions;
            Action act = payActions.get(def);
            // 取一个默认tag
            if (act == null) {
                act = payActions.get("default");
            }
            // Each step of the chain is null-checked, so a missing args map or tag entry gives ""
            // instead of failing.
            if (act != null && act.getActionArgs() != null && act.getActionArgs().get("tag") != null) {
                return act.getActionArgs().get("tag").strVal;
            }
        }
        return "";
    }

    /**
     * Returns the collection id from the player's media info, or "" when there is no player, media
     * info or collection.
     */
    private String getCollectionId() {
        if (playerData != null && playerData.getVideoInfo() != null) {
            MediaInfo mediaInfo = playerData.getVideoInfo();
            if (mediaInfo.getOrCreateCollection() != null) {
                VideoSeries series = mediaInfo.getOrCreateCollection();
                // The series is cast to VideoCollection, so any other VideoSeries subtype here
                // would throw ClassCastException.
                return ( (VideoCollection) series).id;
            }
        }

        return "";
    }

    /**
     * Returns the current episode's subtitle, or "" when there is no player, media info or
     * episode. The episode is cast to Video.
     */
    private String getEpisodeSubtitle() {
        if (playerData != null && playerData.getVideoInfo() != null) {
            MediaInfo mediaInfo = playerData.getVideoInfo();
            if (mediaInfo.getCurrentEpisode() != null) {
                Video video = (Video) mediaInfo.getCurrentEpisode();
                return video.getSubtitle();
            }
        }
        return "";
    }

    @Override
    protected MenuSecondaryView createView() {
        return buildSecondaryView(context);
    }

    /**
     * Creates the view from the context field and keeps it in secondaryView, which
     * isSecondaryItemSelected depends on.
     */
    private MenuSecondaryView buildSecondaryView(Context context) {
        secondaryView = new MenuSecondaryView(this.context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed above the sibling with id 1, full width and wrapped height, and hidden until
        // something makes it visible.
        params.addRule(RelativeLayout.ABOVE, 1);
        secondaryView.setLayoutParams(params);
        secondaryView.setVisibility(View.GONE);
        return secondaryView;
    }

    /**
     * 上报清晰度焦点埋点
     */
    public void reportDefinitionFocus() {
        // Sends a focus event named event_player_definition_item_focus carrying focusedDefinition.
        // It then also sends the question-mark impression if showQuestionMark has prepared it.
        UniformStatData data3 = StatUtil.getInitedStatData();
        Properties p = new NullableProperties();
        p.put("def", focusedDefinition);
        data3.setElementData("PlayerActivity", "", "", "", "", "", "event_player_definition_item_focus");
        StatUtil.setUniformStatData(data3, p, PathRecorder.getInstance().getRecentPathsJson(), "focus", null);
        StatUtil.reportUAStream(data3);
        updateQuestionMark();
    }

    /**
     * Finds the question-mark button by walking the layout around the focused row. The row's
     * parent must be a LinearLayout with more than one child, whose first child is a LinearLayout
     * with at least one child. That child is taken as the button and cast to NinePatchTextButton.
     * If any shape test fails, nothing is stored or scheduled.
     */
    public void showQuestionMark(View focusedView, String name) {
        if (focusedView.getParent() instanceof LinearLayout) {
            if (((LinearLayout) focusedView.getParent()).getChildCount() > 1) {
                View child = ((LinearLayout) focusedView.getParent()).getChildAt(0);
                if (child instanceof LinearLayout) {
                    LinearLayout parent = (LinearLayout) child;
                    if (parent.getChildCount() > 0) {
                        questionMarkView = parent.getChildAt(0);
                        String title = String.valueOf(((NinePatchTextButton) questionMarkView).getText());
                        DatongReportHelper.setElementId(questionMarkView, "questionmark_btn");
                        // The button text and the tab name are folded into the report map.
                        // playerData is dereferenced here without a null check.
                        questionMarkParams = MenuTabManager.createQuestionTabReportMap(name, title, playerData.getVideoInfo());
                        // Debounce: the old pending report is cancelled before a new one is
                        // posted, so only focus that rests 500 ms is reported.
                        handler.removeCallbacks(focusReportTask);
                        handler.postDelayed(focusReportTask, 500);
                    }
                }
            }
        }
    }


    /**
     * 上报倍速点击埋点
     * @param playSpeed PlaySpeed
     */
    public void reportPlaySpeedClick(PlaySpeed playSpeed) {
        // Null and the original speed are not reported, so choosing normal speed sends no click
        // event.
        if (playSpeed == null || playSpeed == PlaySpeed.SPEED__ORIGIN) {
            return;
        }
        Properties properties = new NullableProperties();
        properties.put("speed", playSpeed.label);
        // The protocol name is added only when the player has a current URL video info.
        if (playerData != null) {
            UrlVideoInfo videoInfo = playerData.getCurrentVideoInfoOrNull();
            if (videoInfo != null) {
                properties.put("Protocol", videoInfo.getProtocolName());
            }
        }
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name(), null,
                null, null, null, "playspeed_click");
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(),
                "click", "");
        StatUtil.reportUAStream(data);
    }

    /**
     * Writes the skip-title preference asynchronously: row 0 stores true and any other row stores
     * false. The clicked row is selected before the write.
     */
    private OnMenuItemListener skipTitleListener = new OnMenuItemListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position, MenuSecondaryItemInfo data) {
        }

        @Override
        public void onItemClick(View child, int position, MenuSecondaryItemInfo data) {
            getView().setSelectionInt(position);
            if (position == 0) {
                TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", true);
            } else {
                TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", false);
            }
        }
    };
    /**
     * 循环模式
     */
    public void setCircleModeData(MediaPlayerManager playerData, String tabId) {
        // Rebuilds the loop-mode rows from the configured label map and selects the row matching
        // the current mode. The map must have at least one entry, since its first label is the
        // default.
        TVCommonLog.i(TAG, "setCircleModeData");
        this.playerData = playerData;
        int curCircleModeIndex = 0;
        PlayerVideoInfo tvMediaPlayerVideoInfo = playerData.getVideoInfo();
        // 初始化当前播放循环方式
        ArrayList<String> titleList = new ArrayList<>();
        // Labels are taken in the map's iteration order; the click listener rebuilds the list the
        // same way, so a row position maps back to its label.
        for (Map.Entry<String, String> entry : CommonCfgUtils.getSequenceLabelMap().entrySet()) {
            titleList.add(entry.getValue());
        }
        // The first label is the default, and the label the click handler treats as single mode
        // replaces it when the video info is cached.
        String currentCircleMode = titleList.get(0);
        if (tvMediaPlayerVideoInfo != null && tvMediaPlayerVideoInfo.isCached()) {
            currentCircleMode = "开启";
        }

        // If the chosen label is not in the list, the index stays 0.
        for (int i = 0; i < titleList.size(); i++) {
            if (TextUtils.equals(titleList.get(i), currentCircleMode)) {
                curCircleModeIndex = i;
                break;
            }
        }
        TVCommonLog.i(TAG, "setSkipVideoData curIndex=" + curCircleModeIndex);
        ArrayList<MenuSecondaryItemInfo> echelons = buildCircleModeList(titleList, tabId);
        getView().setList(echelons);
        getView().setSelectionInt(curCircleModeIndex);
        getView().setOnMenuItemListener(circleModeListener);
    }

    /**
     * Maps the clicked row back to its label and sets the video info's cached flag: true only for
     * the label that reports mode "single". It then selects the row, pauses in immersive mode and
     * sends two click reports.
     */
    private OnMenuItemListener circleModeListener = new OnMenuItemListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position, MenuSecondaryItemInfo data) {
        }

        @Override
        public void onItemClick(View child, int position, MenuSecondaryItemInfo itemInfo) {
            // Rebuilt on every click from the same config map, so position must be below the map's
            // size or get throws IndexOutOfBoundsException.
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : CommonCfgUtils.getSequenceLabelMap().entrySet()) {
                list.add(entry.getValue());
            }
            String circle = list.get(position);
            TVCommonLog.i(TAG, "mCircleModeClickListener circle:" + circle);
            // Without a player or video info, the flag is left unchanged but the row is still
            // selected and the events are still reported.
            if (playerData != null && playerData.getVideoInfo() != null) {
                if (TextUtils.equals(circle, "开启")) {
                    playerData.getVideoInfo().setCached(true);
                } else {
                    playerData.getVideoInfo().setCached(false);
                }
            }
            getView().setSelectionInt(position);
            pausePlayerIfImmerse();
            Properties p = new NullableProperties();
            // Only the two known labels get a "mode" value; any other label is reported without
            // one.
            if ("关闭".equals(circle)) {
                p.put("mode", "list");
            } else if ("开启".equals(circle)) {
                p.put("mode", "single");
            }
            String cid = "";
            String vid = "";
            if (playerData != null && playerData.getVideoInfo() != null) {
                cid = playerData.getVideoInfo().getOrCreateCollection() == null ? "" : playerData.getVideoInfo().getOrCreateCollection().id;
                vid = (playerData.getVideoInfo().getCurrentEpisode() == null) ? "" : playerData.getVideoInfo().getCurrentEpisode().vid;
            }
            // cid and vid are only added when non-empty, so missing ids leave the keys absent
            // instead of blank.
            if (!TextUtils.isEmpty(cid)) {
                p.put("cid", cid);
            }
            if (!TextUtils.isEmpty(vid)) {
                p.put("vid", vid);
            }
            UniformStatData data = StatUtil.getInitedStatData();
            data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_VOD_VIEW.name, UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                    "ui_button_cycle", null, null, "player_cyclemode_item_clicked");
            StatUtil.setUniformStatData(data, p, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            StatUtil.reportUAStream(data);
            // A second report of the same click goes through PlayerStatReporter with the video
            // info, or null when there is no player.
            PlayerStatReporter.reportEvent("PlayerActivity", "player_cyclemode_item_clicked", "player_cyclemode_item_clicked", null, true, null, playerData == null ? null :
                    playerData.getVideoInfo(), null, null);
        }
    };

    /**
     * 倍速
     */

    public void setPlaySpeedData(MediaPlayerManager playerData, VersionBasedNewTagManager newTagManager,
                                 String tabId) {
        TVCommonLog.i(TAG, "setPlaySpeedData");
        this.playerData = playerData;
        // The speed list is chosen per player. Rows take only the label, so a row position indexes
        // the same list in the click listener.
        PlaySpeedList speedList = PlaySpeedConfig.getSpeedList(playerData);
        ArrayList<MenuSecondaryItemInfo> definitionList = new ArrayList<>();
        for (PlaySpeed playSpeed : speedList.speeds) {
            MenuSecondaryItemInfo menuItemInfo = new MenuSecondaryItemInfo();
            menuItemInfo.title = playSpeed.label;
            menuItemInfo.type = "play_speed";
            menuItemInfo.reportData = this.playerData == null ? null : this.playerData.getVideoInfo();
            menuItemInfo.tabId = tabId;
            definitionList.add(menuItemInfo);
        }
        // Badges are attached before the list is handed to the view, so their holders are already
        // in place when focus arrives.
        attachNewTags(definitionList, newTagManager);
        getView().setDataList(definitionList);
        // Selects the current speed. If it is not in this list, it selects the original speed;
        // with no player it uses the list's originIndex.
        if (this.playerData != null) {
            int selection = speedList.indexOfSpeed(this.playerData.getPlayerHelper().getPlaySpeed());
            if (selection >= 0) {
                getView().setSelectionInt(selection);
            } else {
                getView().setSelectionInt(speedList.indexOfSpeed(PlaySpeed.SPEED__ORIGIN));
            }
        } else {
            TVCommonLog.w(TAG, "TVMediaPlayerVideoInfo is empty, use default speed");
            getView().setSelectionInt(speedList.originIndex);
        }
        getView().setOnMenuItemListener(playSpeedListener);
    }

    private OnMenuItemListener playSpeedListener = new OnMenuItemListener() {
        @Override
        public void onItemClick(View view, int position, MenuSecondaryItemInfo menuItemInfo) {
            PlaySpeedList speedList = PlaySpeedConfig.getSpeedList(playerData);
            // The bounds check uses a freshly fetched list, so a position beyond it is ignored.
            // Nothing happens if the view has not been created.
            if (getExistingView() != null && position >= 0 && position < speedList.size()) {
                // No speed change while an ad plays, as PlaySpeedModule.switchPlaySpeedByMenu and
                // VoicePlaySpeedHandler check before exceedsFrameRateLimit.
                if (playerData != null && playerData.isAdPlaying()) {
                    TVMediaPlayerUtils.showToastOnMainThread(ApplicationConfig.getAppContext().getString(R.string.pay_play_speed));
                } else {
                    PlaySpeed targetSpeed = speedList.getSpeed(position);
                    // A toast is shown and the speed is left unchanged when exceedsFrameRateLimit
                    // returns true. Otherwise the speed is applied and playback is paused if it is
                    // playing.
                    if (PlaySpeedUtils.exceedsFrameRateLimit(playerData, targetSpeed.speed)) {
                        TipsToastManager.getInstance().showResourceText(R.string.toast_cant_play_at_speed);
                    } else {
                        getExistingView().setSelectionInt(position);
                        if (playerData != null) {
                            playerData.setPlaySpeed(targetSpeed, true);
                            if (playerData.isPlayerPlaying()) {
                                playerData.pausePlayback();
                            }
                        }
                        reportPlaySpeedClick(targetSpeed);
                    }
                }
            }
        }

        @Override
        public void onItemFocus(View view, boolean hasFocus, int position, MenuSecondaryItemInfo menuItemInfo) {
            // On focus, the row's new-tag badge is dismissed, so the badge shown by attachNewTags
            // goes away once the user reaches it.
            if (hasFocus && menuItemInfo != null && menuItemInfo.getNewTagHolder() != null && menuItemInfo.getNewTagHolder().getPresenter() != null) {
                menuItemInfo.getNewTagHolder().getPresenter().dismiss();
            }
        }
    };

    /**
     * When true, the loading_definition_change report after a definition switch is skipped; the
     * click report still goes out.
     */
    public boolean suppressStat = false;

    /**
     * 清晰度选择
     */
    private OnMenuItemListener definitionListener = new OnMenuItemListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position,
                                        MenuSecondaryItemInfo data) {
            // Focus, or the loss of it, on a row with an id updates focusedDefinition. Only
            // gaining focus dismisses the badge and may show the question mark.
            if (data == null) {
                return;
            }
            String definition = data.id;
            if (definition != null) {
                focusedDefinition = definition;
            }
            if (hasFocus) {
                if (data.getNewTagHolder() != null && data.getNewTagHolder().getPresenter() != null) {
                    data.getNewTagHolder().getPresenter().dismiss();
                }
                // The question-mark lookup and the delayed focus report only happen for HDR-format
                // definitions.
                if (HdrCapabilityHelper.isHdrFormat(focusedDefinition)) {
                    showQuestionMark(view, "DEFINATION");
                }
            }
        }


        @Override
        public void onItemClick(View view, int position, MenuSecondaryItemInfo item) {
            // Nothing happens without a player, an item, a playback context or a definition list.
            if (playerData == null || item == null) {
                return;
            }
            PlaybackContext playbackContext = playerData.getPlayerData();
            if (playbackContext == null || playbackContext.getDefinition() == null) {
                TVCommonLog.e(TAG, "mDefinationOnItemClickListener null == playerData");
                return;
            }
            //判断当前是否处于highlight播放
            if (playbackContext.getVideoInfo() != null && playbackContext.getVideoInfo().getAdInfo() != null) {
                // For a highlight pad ad (HLS type 2), it checks whether the value from
                // getDuration falls between the ad's offset and offset plus duration, converted to
                // milliseconds. For example, offset 30 s and duration 15 s give 30000..45000; a
                // value of 40000 shows a toast and stops the click.
                List<TVKNetVideoInfo.PAdInfo> pAdInfoList = playbackContext.getVideoInfo().getAdInfo().getPAdInfoList();
                if (!ListUtils.isEmpty(pAdInfoList)) {
                    for (TVKNetVideoInfo.PAdInfo pAdInfo : pAdInfoList) {
                        if (pAdInfo != null && pAdInfo.getHlsType() == 2) {
                            TVCommonLog.i(TAG, "pAdInfo.getHlsType() = AD_HLS_TYPE_HIGHLIGHT");
                            int currentPosition = (int) playerData.getDuration();
                            int startPosition = (int) TimeUnit.SECONDS.toMillis(pAdInfo.getOffsetTime());
                            int endPosition = (int) TimeUnit.SECONDS.toMillis(pAdInfo.getDuration()) + startPosition;
                            boolean isPlayingHighLight = currentPosition >= startPosition && currentPosition <= endPosition;
                            if (isPlayingHighLight) {
                                TipsToastManager.getInstance().showResourceText(R.string.menu_definition_tips_play);
                                return;
                            }
                        }
                    }
                }
            }


            String curAdDefinition = item.id;
            TVCommonLog.i(TAG, "select position=" + position + " def:" + curAdDefinition);

            // When this check returns true, speed goes back to original without a menu update and
            // a toast is shown. The click then carries on with the definition change.
            if (PlaySpeedUtils.canPlayDefinitionAtSpeed(playerData, curAdDefinition)) {
                playerData.setPlaySpeed(PlaySpeed.SPEED__ORIGIN, false);
                TipsToastManager.getInstance().showResourceText(R.string.toast_cant_play_definition_at_speed);
            }
            // Clicking the definition already recorded as current does nothing past this point.
            if (!TextUtils.equals(curAdDefinition, currentDefinition)) {
                // A "uhd" click on a blacklisted device shows a toast through the handler and
                // stops.
                if (TextUtils.equals(curAdDefinition, "uhd") && com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.isBlackListShowDef4k()) {
                    com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.toastBlackListNotSupportDef4k(handler);
                    return;
                }
                // If the downgrade tip is shown, the switch is not carried out.
                if (DefinitionSwitchGuard.showUhdDowngradeTip(curAdDefinition)) {
                    return;
                }
                Map<String, String> dict = new LinkedHashMap<>();
                dict.put("def", curAdDefinition);
                dict.put("predef", currentDefinition);
                dict.put("action", "click");
                dict.put("tab_name", "deflist");
                if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType().isShortVideo()) {
                    dict.put("pull_way", "shortvideo_player");
                }
                // The click is reported before the HDR-preview and UHD branches, so it is sent
                // even when those take over.
                PlayerStatReporter.reportEvent("PlayerActivity", "event_player_definition_item_clicked",
                        "event_player_definition_item_clicked", dict, true, null, playerData.getVideoInfo(), null, null);

                String vid = playbackContext.getVideoId();
                // If an HDR preview starts, it handles the switch and the menu selection is not
                // changed.
                if (TVMediaPlayerUtils.tryStartHdrPreview(curAdDefinition, vid, playerData, mediaHelper)) {
                    return;
                }
                // For an enabled UHD definition, no switch happens here. Instead the video info is
                // marked with a pending "uhd" definition and position, taken from getDuration, for
                // later handling.
                if (TVMediaPlayerUtils.isUhdDefinitionEnabled(curAdDefinition)) {
                    PlayerVideoInfo playerVideoInfo1 = playerData == null ? null : playerData.getVideoInfo();
                    if (playerVideoInfo1 != null) {
                        playerVideoInfo1.setPendingDefinition("uhd");
                        playerVideoInfo1.setPendingDefinitionSwitch(true);
                        playerVideoInfo1.setPendingPosition(playerData.getDuration());
                    }

                } else {
                    DefinitionSwitchGuard.showUhdTipIfNeeded(curAdDefinition);
                    // The row is only selected when switchDefinition returns true, so a failed
                    // switch leaves the old selection.
                    if (playerData.switchDefinition(curAdDefinition)) {
                        getView().setSelectionInt(position);
                    }
                    if (!suppressStat) {
                        // 上报loading的事件
                        UniformStatData data = StatUtil.getInitedStatData();
                        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                                UniformStatConstants.Module.MODULE_MENU.name(), null, null,
                                null, null, "loading_definition_change");
                        Properties p = new NullableProperties();
                        p.put("def", curAdDefinition);
                        p.put("predef", currentDefinition);
                        StatUtil.setUniformStatData(data, p, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                        StatUtil.reportUAStream(data);
                    }
                }
            }

        }
    };

    /**
     * Stores the player and event helper, builds the rows from the player's definition data and
     * selects the default definition's row. On missing or empty definition names it returns early,
     * leaving the current list and listener as they were.
     */
    public void setDefinitionViewData(MediaPlayerManager data, EventBus2 helper, VersionBasedNewTagManager newTagManager, String tabId) {
        this.playerData = data;
        this.mediaHelper = helper;
        int curDefinitionIndex = 0;
        BasePlayerData videoInfo = data.getPlayerHelper();
        Definition definition = videoInfo.getDefinition();
        if (definition == null || definition.getNames() == null || definition.getNames().isEmpty()) {
            TVCommonLog.i(TAG, "setDefinitionData definition is NULL or empty!");
            return;
        }

        // currentDefinition is reset on every call, and the click listener compares against it.
        currentDefinition = getDefaultDefinition(definition, videoInfo);

        ArrayList<MenuSecondaryItemInfo> definitionList = buildDefinitionList(definition, videoInfo, tabId);
        curDefinitionIndex = findDefinitionIndex(definitionList, currentDefinition);
        TVCommonLog.i(TAG, "setDefinitionViewData mCurrentDefinition=" + currentDefinition + ",curDefinitionIndex=" + curDefinitionIndex);
        // Badges are attached after the index is found, since attaching does not change row order.
        attachNewTags(definitionList, newTagManager);
        getView().setDataList(definitionList);
        getView().setSelectionInt(curDefinitionIndex);
        getView().setOnMenuItemListener(definitionListener);
    }

    /**
     * Turns the loading-definition report in the definition click path on or off.
     */
    public void setSuppressStat(boolean suppressStat) {
        this.suppressStat = suppressStat;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Replaces the shared player and event helper without rebuilding or reselecting the list.
     */
    public void setPlayerData(MediaPlayerManager playerData, EventBus2 videoHelp) {
        this.playerData = playerData;
        this.mediaHelper = videoHelp;
    }

    /**
     * Returns the id of the view's current row, or null when the view has no current item.
     */
    public String getSelectedDefinition() {
        MenuSecondaryItemInfo info = getView().getCurrentItemInfo();
        if (info != null) {
            return info.id;
        }
        return null;
    }

    /**
     * Returns null instead of creating a view when none exists yet.
     */
    public ArrayList<String> getTitleList2() {
        if (getExistingView() == null) {
            return null;
        }
        return getExistingView().getTitleList();
    }

    /**
     * Pauses only when the current player type is immersive and the player is playing; the
     * loop-mode click uses it.
     */
    public void pausePlayerIfImmerse() {
        if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType().isImmerse()) {
            if (playerData != null && playerData.isPlayerPlaying()) {
                playerData.pausePlayback();
            }
        }
    }

    /**
     * False until createView has built secondaryView.
     */
    public boolean isSecondaryItemSelected() {
        return secondaryView != null && secondaryView.isCurrentItemSelected();
    }

}
