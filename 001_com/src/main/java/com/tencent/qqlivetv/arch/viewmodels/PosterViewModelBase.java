/*
 * Holds static rules shared by poster view models that decide which poster texts and tags appear.
 * The three text checks read titleShowMode. Mode 0 shows every non-empty text, and mode 2 shows
 * only the main text. Mode 3 shows the main text always and the secondary and third texts only
 * while focused, and any other mode shows none. isTagShownOnFocus combines a poster-type list, a
 * scene configuration switch and the presence of typed tags.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import app.scene.SceneOperateManager;
import app.ui.TypedTagHelper;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.widget.PosterViewComponent;

public abstract class PosterViewModelBase extends InfoBindViewModel<PosterViewInfo> implements PosterViewComponent {

    /**
     * Focus does not change this result: a non-empty main text is shown for modes 0, 2 and 3.
     */
    public static boolean shouldShowMainText(PosterViewInfo posterViewInfo, boolean isFocused) {
        if (posterViewInfo == null || TextUtils.isEmpty(posterViewInfo.mainText)) {
            return false;
        }

        int mode = posterViewInfo.titleShowMode;
        // 默认什么都显示 也包括不配默认0
        if (mode == 0 ||
                // 配置显示，始终显示
                mode == 2 ||
                // 配置显示，聚焦显示
                mode == 3) {
            return true;
        }
        return false;
    }


    /**
     * Mode 2 returns false here, so a poster configured for "always show" keeps only its main
     * text.
     */
    public static boolean shouldShowSecondaryText(PosterViewInfo posterViewInfo, boolean isFocused) {
        if (posterViewInfo == null || TextUtils.isEmpty(posterViewInfo.secondaryText)) {
            return false;
        }

        int mode = posterViewInfo.titleShowMode;
        // 默认什么都显示 也包括不配默认0
        if (mode == 0 ||
                // 配置显示，聚焦显示
                (mode == 3 && isFocused)) {
            return true;
        }
        return false;
    }

    public static boolean shouldShowThirdaryText(PosterViewInfo posterViewInfo, boolean isFocused) {
        if (posterViewInfo == null || TextUtils.isEmpty(posterViewInfo.thirdaryText)) {
            return false;
        }

        int mode = posterViewInfo.titleShowMode;
        // 默认什么都显示 也包括不配默认0
        if (mode == 0 ||
                // 配置显示，聚焦显示
                (mode == 3 && isFocused)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the text checks, this requires a non-null posterViewInfo, because posterType is read
     * without a null check.
     */
    public static boolean isTagShownOnFocus(PosterViewInfo posterViewInfo) {
        boolean canShowPoster = false;
        // Types outside this list return false without the configuration switch or the tags being
        // consulted.
        switch (posterViewInfo.posterType) {
            case 1:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 41:
            case 42:
            case 87:
            case 128:
                canShowPoster = true;
                break;
            default:
                break;
        }
        // The checks are short-circuited in this order, so the configuration lookup and the tag
        // scan run only for the listed poster types.
        return canShowPoster &&
                SceneOperateManager.getInstance().isCfgEnable("poster_show_tag_on_focus") &&
                TypedTagHelper.hasTypeTags(posterViewInfo);
    }
}
