/*
 * Presents one text poster row: the item data carries a title, an image url and report info.
 * onUpdateUI reports the element for exposure and pushes content into a NewsItemVideoComponent.
 * updateBackground recomputes the row's look from the focus state and state flags 1 and 2. It is
 * called from init, on focus changes, on state changes once bound and on each update.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.arch.yjview.NewsItemVideoComponent;
import com.tencent.qqlivetv.arch.yjviewutils.NavigationLayoutParams;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import app.home.JceDeepCopy;
import app.viewmodel2.BaseComponentViewModel;

public class PosterItemView extends BaseComponentViewModel<PosterItemView.PosterItemData, NewsItemVideoComponent> {
    public static final class PosterItemData {
        final String title;
        final String imageUrl;
        final DTReportInfo reportInfo;

        public PosterItemData(String title, String imageUrl, DTReportInfo reportInfo) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.reportInfo = reportInfo;
        }
    }

    @Override
    public ImageCard createCssData() {
        return new DescriptionStyle();
    }

    @Override
    public int getViewId() {
        return R.id.posterItemLayout;
    }

    @Override
    public NewsItemVideoComponent createComponent() {
        return new NewsItemVideoComponent();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        // Default size in effect until updateLayout applies navigation layout params.
        setViewSize(442, 120);
    }

    @Override
    protected boolean onUpdateUI(PosterItemData itemData) {
        super.onUpdateUI(itemData);
        reportPosterShow(itemData);
        getComponent().setTitle(itemData.imageUrl);
        updateBackground(1);
        return true;
    }

    @Override
    protected Class<PosterItemData> getDataClass() {
        return PosterItemData.class;
    }

    @Override
    public <Data> PosterItemData parseData(Data data) {
        // Data that is already the item type is used as is; anything else goes through the base
        // parser.
        if (data instanceof PosterItemData) {
            return (PosterItemData)data;
        }
        return super.parseData(data);
    }

    public void updateLayout(NavigationLayoutParams layoutParams) {
        // A null layout leaves the current size and padding unchanged.
        if (layoutParams == null) return;
        setViewSize(layoutParams.getFocusedWidth(), layoutParams.getItemHeight());
        getComponent().setPadding(layoutParams.getLeftPadding(), layoutParams.getRightPadding(),
                layoutParams.getPrimaryTextSize(), layoutParams.getSecondaryTextSize());
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    /**
     * Adds poster_type_tv to the map returned by copyDTReportInfo rather than to the item's own
     * report info, and reads eid from the item's map. eid falls back to "poster" when it is empty
     * or absent, and nothing is reported without report data.
     */
    private void reportPosterShow(PosterItemData itemData) {
        DTReportInfo info = JceDeepCopy.copyDTReportInfo(itemData.reportInfo);
        if (info == null || info.reportData == null) {
            return;
        }
        String eid = itemData.reportInfo.reportData.get("eid");
        if (TextUtils.isEmpty(eid)) {
            eid = "poster";
        }
        info.reportData.put("poster_type_tv", "txt");

        DatongReportHelper.setElementParams(getRootView(), eid, info.reportData);
    }

    /**
     * Only states 1 and 2 cause a redraw, and focus takes priority over the flags. Focused gives
     * the focused title colour and a hidden image. Unfocused with flags 1 and 2 gives the selected
     * colour at alpha 0.6, flag 1 alone gives the selected colour at full alpha, and anything else
     * gives the normal colour with the image hidden.
     */
    protected void updateBackground(int state) {
        if (state != 1 && state != 2) return;
        if (isFocusedState()) {
            getComponent().setTitleColor(ResourceIds.titleColorFocused);
            getComponent().setImageAlpha(0.0f);
        } else {
            if (getStateFlag(1) && getStateFlag(2)) {
                getComponent().setTitleColor(ResourceIds.titleColorSelected);
                getComponent().setImageAlpha(0.6f);
            } else if (getStateFlag(1)) {
                getComponent().setTitleColor(ResourceIds.titleColorSelected);
                getComponent().setImageAlpha(1.0f);
            } else {
                getComponent().setTitleColor(ResourceIds.titleColorNormal);
                getComponent().setImageAlpha(0.0f);
            }
        }
    }
    
    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // State changes that arrive before binding do not touch the component.
        if (!isBound()) return;
        updateBackground(state);
    }

    protected boolean isPersistent() {
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Passing 1 forces a redraw, since updateBackground ignores all states other than 1 and 2.
        updateBackground(1);
    }

    @Override
    public void onInit() {
        super.onInit();
        updateBackground(1);
    }
}
