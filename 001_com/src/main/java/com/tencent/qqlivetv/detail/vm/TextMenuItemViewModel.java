/*
 * A focusable text menu entry (a sub tab) whose text color, icon and badge follow focus, its
 * checked state and state flags. bindData applies a TextMenuItemData, records checked from
 * selected, recolors, and reports an impression carrying the index and extra params. updateColors
 * runs again after each data change, state change, show and focus change.
 */
package com.tencent.qqlivetv.detail.vm;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.detail.view.TextMenuItemComponent;
import com.tencent.qqlivetv.uikit.UiType;

import app.viewmodel2.BaseComponentViewModel;

import java.util.HashMap;
import java.util.Map;

public class TextMenuItemViewModel extends BaseComponentViewModel<TextMenuItemViewModel.TextMenuItemData,
        TextMenuItemComponent> {
    /**
     * Mirrors data.selected from the last bind. index stays -1 until setIndex receives a
     * non-negative value.
     */
    private boolean checked = false;
    private int index = -1;
    private Map<String, String> extraParams;

    /**
     * In bindData, iconWidth and iconHeight go to setWidthRange, selected drives both compact
     * layout (inverted) and the checked icon, and visible turns the marquee on.
     */
    @SuppressWarnings("unused")
    public static final class TextMenuItemData {
        public String text;
        public int textSize;
        public int iconWidth;
        public int iconHeight;
        public boolean selected;
        public boolean enabled;
        public boolean visible;

        public TextMenuItemData(String text, int textSize, int iconWidth, int iconHeight, boolean selected, boolean enabled, boolean visible) {
            this.text = text;
            this.textSize = textSize;
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            this.selected = selected;
            this.enabled = enabled;
            this.visible = visible;
        }
    }

    /**
     * The impression is reported under the "sub_tab" element id with the entry's index and text.
     * extraParams are copied into a fresh map, and a null map yields empty extras.
     */
    private void reportTabExposure(TextMenuItemData tabData) {
        if (tabData == null) return;
        ReportModuleInfo reportModuleInfo = new ReportModuleInfo();
        reportModuleInfo.itemIdx = index;
        reportModuleInfo.modTitle = tabData.text;
        HashMap reportExtras = new HashMap<>();
        if (extraParams != null) {
            reportExtras.putAll(extraParams);
        }
        DatongReportHelper.reportElementImpression(getItemView(), "sub_tab",
                DatongReportHelper.buildReportData(reportModuleInfo, reportExtras, true));
    }

    /**
     * Nothing happens until the component is created. Focus wins: it sets the focus color and
     * focused icon and clears the badge. Unfocused, the icon depends on checked; flag 1 gives the
     * selected color and leaves the badge alone, otherwise the badge is cleared and flag 2 picks
     * primary over normal. For example, unfocused, checked and flag 1 gives the menuChecked icon
     * with the selected text color.
     */
    private void updateColors() {
        if (!getComponent().isCreated()) return;
        if (getItemView().hasFocus()) {
            getComponent().setTextColor(getItemView().getResources().getColor(getUiType().selectPair(ResourceIds.focusText, ResourceIds.focusTextAlt)));
            getComponent().setIcon(DrawableGetter.getDrawable(getUiType().selectPair(R.drawable.menuFocused, R.drawable.menuFocusedAlt)));
            getComponent().setBadge(null);
        } else {
            if (checked) {
                getComponent().setIcon(DrawableGetter.getDrawable(R.drawable.menuChecked));
            } else {
                getComponent().setIcon(null);
            }
            if (getStateFlag(1)) {
                getComponent().setTextColor(getItemView().getResources().getColor(getUiType().selectPair(ResourceIds.selectedText, ResourceIds.selectedTextAlt)));
            } else {
                getComponent().setBadge(null);
                if (getStateFlag(2)) {
                    getComponent().setTextColor(getItemView().getResources().getColor(ResourceIds.primaryText));
                } else {
                    getComponent().setTextColor(getItemView().getResources().getColor(ResourceIds.normalText));
                }
            }
        }
    }

    @Override
    public void onDataChanged(String state, UiType uiType, String sdkVersion, String version) {
        super.onDataChanged(state, uiType, sdkVersion, version);
        updateColors();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
    }

    @Override
    protected Class<TextMenuItemData> getDataClass() {
        return TextMenuItemData.class;
    }

    @Override
    public TextMenuItemComponent createComponent() {
        return new TextMenuItemComponent();
    }

    @Override
    protected boolean bindData(TextMenuItemData data) {
        // Without a component the bind is refused (false) before any state changes.
        if (getComponent() == null) return false;
        super.bindData(data);
        getComponent().setTextWithSize(data.text, data.textSize);
        getComponent().setWidthRange(data.iconWidth, data.iconHeight);
        // Entries that are not selected use the compact layout.
        getComponent().setCompactLayout(!data.selected);
        getComponent().setMarquee(data.visible);
        // checked must be set before updateColors, which reads it to choose the icon.
        checked = data.selected;
        updateColors();
        reportTabExposure(data);
        return true;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setIndex(int index) {
        // Negative values are ignored, keeping the previous index.
        if (index < 0) return;
        this.index = index;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        updateColors();
    }

    @Override
    public void onShow() {
        super.onShow();
        updateColors();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        updateColors();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }
}
