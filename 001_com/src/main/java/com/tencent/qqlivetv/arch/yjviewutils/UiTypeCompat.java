/*
 * Maps a UiType to colour and drawable resource ids, parses UiType names, and records or clears a
 * forced UI type on an ItemInfo. Most colour getters return a default for a null type. Otherwise
 * they pass the default plus per-type overrides to UiType.selectSeptuple or selectSextet, which
 * picks the slot for that type. injectSpecifyUiType writes the specify_ui_type extra only while it
 * is empty, and removeSpecifyUiType clears it back to empty, the state injectSpecifyUiType treats
 * as unset.
 */
package com.tencent.qqlivetv.arch.yjviewutils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.HashMap;

public class UiTypeCompat {

    /**
     * Deprecated; returns -1 for every input, null included, and getLegacyValueAlt does the same.
     */
    @Deprecated
    public static int getLegacyValue(UiType uiType) {
        return -1;
    }

    @Deprecated
    public static int getLegacyValueAlt(UiType uiType) {
        return -1;
    }

    public static int getPrimaryColorForType(UiType uiType) {
        // selectSeptuple is an instance call, so a null type must be handled before it; the
        // getters below do the same.
        if (uiType == null) {
            return R.drawable.primaryNormal;
        }
        int defaultColor = R.drawable.primaryNormal;
        // Of the seven slots, slots 1, 5, 6 and 7 use the default, and slots 2 to 4 hold
        // primaryNba, primaryVip and primaryDoki.
        return uiType.selectSeptuple(defaultColor, R.drawable.primaryNba,
                R.drawable.primaryVip, R.drawable.primaryDoki,
                defaultColor, defaultColor, defaultColor);
    }

    public static int getSecondaryColorForType(UiType uiType) {
        if (uiType == null) {
            return R.drawable.secondaryNormal;
        }
        int defaultColor = R.drawable.secondaryNormal;
        // The overrides sit in slots 2, 4 and 6 (secondaryNba, secondaryDoki, secondaryElder); no
        // Vip drawable is used here.
        return uiType.selectSeptuple(defaultColor, R.drawable.secondaryNba,
                defaultColor, R.drawable.secondaryDoki,
                defaultColor, R.drawable.secondaryElder, defaultColor);
    }

    public static int getTitleColorForType(UiType uiType) {
        if (uiType == null) {
            return R.drawable.titleNormal;
        }
        int defaultColor = R.drawable.titleNormal;
        // Same slot layout as getPrimaryColorForType, using the title drawables.
        return uiType.selectSeptuple(defaultColor, R.drawable.titleNba,
                R.drawable.titleVip, R.drawable.titleDoki,
                defaultColor, defaultColor, defaultColor);
    }

    public static int getBorderColorForType(UiType uiType) {
        if (uiType == null) {
            return R.drawable.borderNormal;
        }
        int defaultColor = R.drawable.borderNormal;
        // Only slots 2 and 3 (borderNba, borderVip) differ from the default.
        return uiType.selectSeptuple(defaultColor, R.drawable.borderNba,
                R.drawable.borderVip, defaultColor, defaultColor, defaultColor, defaultColor);
    }

    public static int getTextColorForType(UiType uiType) {
        if (uiType == null) {
            return R.drawable.focusBackground;
        }
        int defaultColor = R.drawable.focusBackground;
        // The overrides sit in slots 2, 3, 4 and 7, and every result is a focusBackground
        // drawable.
        return uiType.selectSeptuple(defaultColor, R.drawable.focusBackgroundNba,
                R.drawable.focusBackgroundVip, R.drawable.focusBackgroundDoki,
                defaultColor, defaultColor, R.drawable.focusBackgroundChild);
    }

    public static int selectByUiType(UiType uiType, int gridValue, int specialValue) {
        // Only UI_DETAIL selects specialValue; null and every other type get gridValue.
        if (uiType == UiType.UI_DETAIL) {
            return specialValue;
        } else {
            return gridValue;
        }
    }

    public static int getColorByFlag(boolean isEnabled) {
        return isEnabled ? R.drawable.stateEnabled : R.drawable.stateDisabled;
    }

    public static int getIconColorForType(UiType uiType) {
        if (uiType == null) {
            return R.drawable.iconNormal;
        }
        int defaultColor = R.drawable.iconNormal;
        // selectSextet takes six slots, and the overrides sit in slots 2, 4 and 6 (iconNba,
        // iconDoki, iconChild).
        return uiType.selectSextet(defaultColor, R.drawable.iconNba,
                defaultColor, R.drawable.iconDoki,
                defaultColor, R.drawable.iconChild);
    }

    public static int getTintColorForType(UiType uiType) {
        if (uiType == null) {
            return ResourceIds.colorPrimary;
        }
        int defaultColor = ResourceIds.colorPrimary;
        // Unlike the drawable getters above, these are ResourceIds colour ids; the overrides sit
        // in slots 2, 3 and 7.
        return uiType.selectSeptuple(defaultColor, ResourceIds.colorPrimaryNba,
                ResourceIds.colorPrimaryVip, defaultColor, defaultColor, defaultColor, ResourceIds.colorPrimaryChild);
    }

    /**
     * Text colour of a focused item: the alternative colour for UI_VIP, the normal one otherwise
     * (as TextMenuItemViewModel picks it); a null uiType gets the normal colour.
     */
    public static int getFocusTextColorRes(UiType uiType) {
        if (uiType == null) {
            return ResourceIds.focusText;
        }
        return uiType.selectPair(ResourceIds.focusText, ResourceIds.focusTextAlt);
    }

    /**
     * Text colour of a selected, unfocused item, picked the same way as getFocusTextColorRes.
     */
    public static int getSelectedTextColorRes(UiType uiType) {
        if (uiType == null) {
            return ResourceIds.selectedText;
        }
        return uiType.selectPair(ResourceIds.selectedText, ResourceIds.selectedTextAlt);
    }

    /**
     * The animated playing icon of a playing item. There is one set of playing frames for every UI
     * type (a null uiType included), so this is PlayStatusUtils's unfocused icon.
     */
    public static int getPlayingIconRes(UiType uiType) {
        return PlayStatusUtils.getPlayingIconRes(false);
    }

    /**
     * The animated playing icon of a focused item, picked the same way as getPlayingIconRes.
     */
    public static int getFocusedIconRes(UiType uiType) {
        return PlayStatusUtils.getPlayingIconRes(true);
    }

    /**
     * 根据 UI 类型获取提示颜色资源
     *
     * @param uiType {@link UiType}
     * @return 颜色资源
     */
    public static int getHintColorForType(UiType uiType) {
        if (uiType == null) {
            return ResourceIds.colorHint;
        }
        int defaultColor = ResourceIds.colorHint;
        // Only slot 2 (colorHintNba) differs from the default.
        return uiType.selectSeptuple(defaultColor, ResourceIds.colorHintNba,
                defaultColor, defaultColor, defaultColor, defaultColor, defaultColor);
    }

    public static UiType parseUiType(String uiTypeStr) {
        UiType uiType;
        // Checked first because switching on a null String throws NullPointerException.
        if (uiTypeStr == null) {
            return null;
        }
        // Matching is exact and case-sensitive: "nba" gives UI_NBA, while "NBA" or an unknown name
        // gives null. "children" maps to UI_CHILD and "detail_page_special_channel" maps to
        // UI_DETAIL.
        switch (uiTypeStr) {
            case "normal":
                uiType = UiType.UI_NORMAL;
                break;
            case "nba":
                uiType = UiType.UI_NBA;
                break;
            case "vip":
                uiType = UiType.UI_VIP;
                break;
            case "doki":
                uiType = UiType.UI_DOKI;
                break;
            case "game":
                uiType = UiType.UI_GAME;
                break;
            case "elder":
                uiType = UiType.UI_ELDER;
                break;
            case "children":
                uiType = UiType.UI_CHILD;
                break;
            case "detail_page_special_channel":
                uiType = UiType.UI_DETAIL;
                break;
            default:
                uiType = null;
        }
        return uiType;
    }

    public static void injectSpecifyUiType(ItemInfo itemInfo, String uiType) {
        if (itemInfo == null) {
            return;
        }
        // The map is created before the extra is read or written through CommonUtils2.
        if (itemInfo.extraData == null) {
            itemInfo.extraData = new HashMap<>();
        }
        String prevSpecifyUiType = CommonUtils2.getStringExtra(itemInfo, "specify_ui_type", "");
        // The first writer wins: an existing non-empty value is kept and the new request is only
        // logged. For example, with "vip" stored, a call with "nba" leaves "vip".
        if (TextUtils.isEmpty(prevSpecifyUiType)) {
            CommonUtils2.setStringExtra(itemInfo, "specify_ui_type", uiType);
        } else {
            TVCommonLog.i("UiTypeCompat", "injectSpecifyUiType: already has specify type: " + prevSpecifyUiType
                        + ", wanted: " + uiType + "， item: " + itemInfo);
        }
    }

    public static void removeSpecifyUiType(ItemInfo itemInfo, String uiType) {
        // An empty or null uiType is ignored, as are a null item and an item with no extras.
        if (TextUtils.isEmpty(uiType)) {
            return;
        }
        if (itemInfo == null) {
            return;
        }
        if (itemInfo.extraData == null || itemInfo.extraData.isEmpty()) {
            return;
        }
        String prevSpecifyUiType = CommonUtils2.getStringExtra(itemInfo, "specify_ui_type", "");
        // Only a stored value equal to uiType is cleared. It is set to an empty string rather than
        // removed, which injectSpecifyUiType treats as unset; so removing "vip" clears "vip" but
        // leaves "nba".
        if (TextUtils.equals(prevSpecifyUiType, uiType)) {
            TVCommonLog.i("UiTypeCompat", "removeSpecifyUiType: specifyUiType: " + uiType + ", item: " + itemInfo);
            CommonUtils2.setStringExtra(itemInfo, "specify_ui_type", "");
        }
    }
}
