/*
 * Fills a full-width text card from a cover-player card's detail info and blanks it again when the
 * lifecycle stops. On each UI update, the component gets the item view as its focus view, and then
 * updateTag applies the corner icon and the texts. The icon image is loaded asynchronously through
 * the shared Glide service and handed to the component by callback. clearText is the reverse path:
 * it resets the icon and all four texts but keeps the text sizes and content offset.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.ImmerseTextComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.ArrayList;

import model.CoverPlayerCard;
import app.viewmodel2.BaseComponentViewModel;

/**
 * Binds a CoverPlayerCard to an ImmerseTextComponent: an optional corner icon from the first square
 * tag, then four text fields with fixed sizes.
 */
public class ImmerseTextViewModel extends BaseComponentViewModel<CoverPlayerCard, ImmerseTextComponent> {
    private static final String TAG = "ImmerseTextViewModel";
    private boolean isBound = false;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setClickable(true);
        // The card has a fixed 1920 by 240 size, set once when the view is created rather than per
        // bind.
        setViewSize(1920, 240);
    }

    @Override
    protected Class<CoverPlayerCard> getDataClass() {
        return CoverPlayerCard.class;
    }

    @Override
    public ImmerseTextComponent createComponent() {
        return new ImmerseTextComponent();
    }

    @Override
    protected boolean onUpdateUI(CoverPlayerCard data) {
        super.onUpdateUI(data);
        getComponent().setFocusView(getItemView());
        updateTag(data, false);
        return true;
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner owner) {
        super.onLifecycleStop(owner);
        TVCommonLog.i(TAG, "onUnbind clear");
        // Blanking on stop means a card that is stopped and later rebound does not briefly show
        // the previous texts or icon.
        clearText();
    }

    /**
     * Returns without touching the component when data or data.detailInfo is null, so the previous
     * content stays on screen.
     */
    private void updateTag(CoverPlayerCard data, boolean forcePreloadData) {
        if (data == null || data.detailInfo == null) {
            return;
        }
        ArrayList<SquareTag> squareTags = data.detailInfo.squareTags;
        String url = null;
        int tagWidth = 0, tagHeight = 0;
        // 设置角标
        if (squareTags != null && squareTags.size() > 0) {
            SquareTag drawTag = squareTags.get(0); // 最多只取一个
            if (drawTag != null) {
                url = drawTag.picUrl;
                tagWidth = drawTag.width;
                tagHeight = drawTag.height;
            }
        }
        // The icon is cleared before any new load starts, so the previous card's icon is not
        // visible while the new one loads or when there is no tag.
        getComponent().setIconDrawable(null);
        // The tag's own width and height become the content offset, for example 60 and 40 for a
        // 60x40 tag, and 0,0 when there is no tag or the first tag is null.
        getComponent().setContentOffset(tagWidth, tagHeight);
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder requestBuilder = (RequestBuilder) (GlideServiceHelper.getGlideService().with(this)
                    .load(url)).override(Integer.MIN_VALUE);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getIconCanvas(), getComponent()::setIconDrawable);
        } else {
            // With no icon URL, any pending request on the icon canvas is cancelled so an older
            // card's image cannot arrive late and overwrite the cleared icon.
            GlideServiceHelper.getGlideService().cancel(getItemView(), getComponent().getIconCanvas());
        }
        getComponent().setTitleText(data.detailInfo.mainText);
        getComponent().setTitleTextSize(48);
        getComponent().setSecondaryText(data.detailInfo.secondText);
        getComponent().setSecondaryTextSize(36);
        getComponent().setTagText(data.detailInfo.thirdaryText);
        getComponent().setTagTextSize(28);
        getComponent().setSubtitleText(data.detailInfo.typeName);
    }

    public void clearText() {
        getComponent().setIconDrawable(null);
        getComponent().setTitleText("");
        getComponent().setSecondaryText("");
        getComponent().setTagText("");
        getComponent().setSubtitleText("");
    }
}
