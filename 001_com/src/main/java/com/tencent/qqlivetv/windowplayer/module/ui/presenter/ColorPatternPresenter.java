/*
 * Offers a colour-vision mode picker in the player and applies the chosen mode as a player effect.
 * Events registered in onEnter drive it: the show event opens the picker, start, error, completion
 * and stop hide it, and prepared or an inner start from background restores a saved mode.
 * onColorSelected, called from the view, matches the chosen name against the pattern titles, saves
 * the index through TVUtils, applies the effect with a toast and reports the click. The pattern
 * list is built once, and its order defines the saved index.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.self.SettingItem;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ColorPatternView;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 色彩模式切换
 */
@SuppressWarnings("WeakerAccess")
public class ColorPatternPresenter extends BaseModulePresenter<ColorPatternView> implements ColorPatternView.ColorPatternListener {

    /**
     * Built once by initPatterns. The order is default, red, green, blue-yellow, so index 0 is the
     * default and the saved index points into this list.
     */
    private ArrayList<SettingItem> patterns;

    public ColorPatternPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_color_pattern_direction_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        if (mView != null) {
            // The view starts hidden and appears only on the show event.
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        TVCommonLog.i("ColorPatternPresenter", "### ColorPatternPresenter onEnter");
        // Only these event names reach onEvent from the player event bus.
        ArrayList<String> list = new ArrayList<>();
        list.add("color_pattern_direction_show");
        list.add("openPlay");
        list.add("prepared");
        list.add("completion");
        list.add("error");
        list.add("stop");
        list.add("player_inner_start_from_back");
        getEventBus().addEventListeners(list, this);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Leaving full screen closes the picker.
        if (!mIsFull) {
            hidePatternView();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getEventName())) {
            if (TextUtils.equals(event.getEventName(), "color_pattern_direction_show")) {
                if (mMediaPlayerMgr != null) {
                    showPatternView();
                }
            } else if (IntentUtils.equalsAny(event.getEventName(), new String[]{"openPlay", "error", "completion",
                    "stop"})) {
                hidePatternView();
            } else if (TextUtils.equals(event.getEventName(), "prepared")
                    || TextUtils.equals(event.getEventName(), "player_inner_start_from_back")) {
                final PlayerType playerType = getPlayerType();
                //详情页播放器准备好后恢复已保存的色彩模式
                if (!isPlayingVideo() && (playerType == PlayerType.detail || playerType == PlayerType.tv_player)) {
                    final int colorPatternIndex = TVUtils.getColorPatternIndex();
                    if (colorPatternIndex > 0) {
                        initPatterns();
                        if (colorPatternIndex < patterns.size()) {
                            applyColorPattern(patterns.get(colorPatternIndex).getTitle(), false);
                        }
                    }
                }
            }
        }
        // Every event returns null.
        return null;
    }

    private boolean isPlayingVideo() {
        // With no manager or no current video info, the player counts as not playing.
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getCurrentVideoInfo() == null) {
            return false;
        }
        return mMediaPlayerMgr.getCurrentVideoInfo().isPlayingVideo();
    }

    private void showPatternView() {
        // createView comes before the null check because mView may not exist yet. The saved index
        // marks the current choice among the items.
        createView();
        if (mView != null) {
            initPatterns();
            mView.show();
            ((ColorPatternView)mView).setColorItems(patterns, TVUtils.getColorPatternIndex());
        }
        reportPatternShow();
    }

    private void initPatterns() {
        // Later calls reuse the same list, so the titles, and the indexes built on them, stay
        // stable.
        if (patterns != null) {
            return;
        }
        patterns = new ArrayList<>();

        patterns.add(newPattern(R.string.color_pattern_default));
        patterns.add(newPattern(R.string.color_pattern_red));
        patterns.add(newPattern(R.string.color_pattern_green));
        patterns.add(newPattern(R.string.color_pattern_blue_yellow));
    }

    /**
     * The view shows the item's key and this presenter matches on its title, so both hold the name.
     */
    private SettingItem newPattern(int titleId) {
        String title = getContext().getString(titleId);
        SettingItem pattern = new SettingItem(title, null);
        pattern.setTitle(title);
        return pattern;
    }

    private void hidePatternView() {
        // The view is removed after hiding, and only while it is showing.
        if (isShowing() && mView != null) {
            mView.hide();
            removeView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void onColorSelected(String colorName) {
        // The picker closes even for an empty name or an unbuilt list. The first matching title
        // wins, and choosing the current index changes nothing and reports nothing. For example,
        // with index 0 saved, choosing green saves 2, adds the DEUTERANOPIA effect, shows a toast
        // and reports.
        hidePatternView();
        if (TextUtils.isEmpty(colorName) || patterns == null) {
            return;
        }
        for (int i = 0; i < patterns.size(); i++) {
            final SettingItem pattern = patterns.get(i);
            if (pattern != null && TextUtils.equals(pattern.getTitle(), colorName)) {
                int curIndex = TVUtils.getColorPatternIndex();
                if (curIndex != i) {
                    TVUtils.setColorPatternIndex(i);
                    applyColorPattern(pattern.getTitle(), true);
                    reportPatternClick(pattern.getTitle());
                }
                break;
            }
        }
    }

    private void applyColorPattern(String colorName, boolean showToast) {
        // Without a media player nothing is applied and no toast is shown, although
        // onColorSelected has already saved the index.
        if(mMediaPlayerMgr.getPlayerProxy().getMediaPlayer() == null) {
            return;
        }
        String tipStr = "";
        TVKPlayerEffect effect = new TVKPlayerEffect(1);
        // Names are matched against the same string resources initPatterns uses, so a title that
        // matches none of the three falls into the default branch.
        if (TextUtils.equals(colorName, getContext().getString(R.string.color_pattern_red))) {
            TVCommonLog.i("ColorPatternPresenter", "红色盲");
            TVKPlayerEffect.TVKColorBlindnessParam colorBlindnessParam = new TVKPlayerEffect.TVKColorBlindnessParam(
                "PROTANOPIA");
            tipStr = getContext().getString(R.string.color_pattern_toast,
                getContext().getString(R.string.color_pattern_red));
            effect.setEffectParam(colorBlindnessParam);
            mMediaPlayerMgr.getPlayerProxy().getMediaPlayer().addEffect(effect);
        } else if (TextUtils.equals(colorName, getContext().getString(R.string.color_pattern_green))) {
            TVCommonLog.i("ColorPatternPresenter", "绿色盲");
            TVKPlayerEffect.TVKColorBlindnessParam colorBlindnessParam = new TVKPlayerEffect.TVKColorBlindnessParam(
                "DEUTERANOPIA");
            tipStr = getContext().getString(R.string.color_pattern_toast,
                getContext().getString(R.string.color_pattern_green));
            effect.setEffectParam(colorBlindnessParam);
            mMediaPlayerMgr.getPlayerProxy().getMediaPlayer().addEffect(effect);
        } else if (TextUtils.equals(colorName, getContext().getString(R.string.color_pattern_blue_yellow))) {
            TVCommonLog.i("ColorPatternPresenter", "蓝黄色盲");
            TVKPlayerEffect.TVKColorBlindnessParam colorBlindnessParam = new TVKPlayerEffect.TVKColorBlindnessParam(
                "TRITANOPIA");
            effect.setEffectParam(colorBlindnessParam);
            mMediaPlayerMgr.getPlayerProxy().getMediaPlayer().addEffect(effect);
            tipStr = getContext().getString(R.string.color_pattern_toast,
                getContext().getString(R.string.color_pattern_blue_yellow));
        } else {
            TVCommonLog.i("ColorPatternPresenter", "默认色彩");
            // The default mode removes the effect instead of adding one.
            mMediaPlayerMgr.getPlayerProxy().getMediaPlayer().removeEffect(effect);
            tipStr = getContext().getString(R.string.color_pattern_toast,
                getContext().getString(R.string.color_pattern_default));
        }
        // Only user selections pass true; the restore on prepare stays silent.
        if (showToast && !TextUtils.isEmpty(tipStr)) {
            TipsToastManager.getInstance().showToast(tipStr, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Back and Escape are always consumed. Key-down does nothing, and any other action closes
        // the picker; all other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            hidePatternView();
            return true;
        }
        return false;
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    /**
     * The show report carries the comma-joined pattern names under tab_val and "more" under
     * tab_name.
     */
    private void reportPatternShow() {
        Properties properties = new NullableProperties();
        properties.put("tab_name", "more");
        properties.put("tab_val", getPatternNames());
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
            "module_menu",
            null,
            null,
            null,
            null,
            "color_vision_selection_show");
        StatUtil.setUniformStatData(uniformStatData,
            properties,
            PathRecorder.getInstance().getRecentPathsJson(),
            "show", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * The click report carries the chosen title under tab_val.
     */
    private void reportPatternClick(String pattern) {
        Properties properties = new NullableProperties();
        properties.put("tab_name", "more");
        properties.put("tab_val", pattern);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
            "module_menu",
            null,
            null,
            null,
            null,
            "color_vision_selection_click");
        StatUtil.setUniformStatData(uniformStatData,
            properties,
            PathRecorder.getInstance().getRecentPathsJson(),
            "click", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    private String getPatternNames() {
        // Returns an empty string until the list is built. With four titles A, B, C and D it
        // returns "A,B,C,D", and null entries are skipped.
        if (patterns == null || patterns.isEmpty()) {
            return "";
        }
        final int total = patterns.size();
        StringBuilder sbNames = new StringBuilder();
        for (int i = 0; i < total; i++) {
            if (patterns.get(i) != null) {
                sbNames.append(patterns.get(i).getTitle());
                if (i < total - 1) {
                    sbNames.append(",");
                }
            }
        }
        return sbNames.toString();
    }
}
