/*
 * Shows a 570x158 episode item with a cover image, main text, duration text and an optional
 * progress-tag image. It restyles the item for the state-flag-3, focused and normal cases.
 * updateFocusState is the shared restyle step, called after view creation, updates, visibility
 * changes, focus changes and data changes. Info carries the data as a Jce struct. getReportKey
 * builds a key for each instance when no refresh info exists.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.detail.view.TextPicEpisodeItemComponent;
import com.tencent.qqlivetv.uikit.UiType;

import app.viewmodel2.BaseComponentViewModel;

public class TextPicEpisodeItemViewModel extends BaseComponentViewModel<TextPicEpisodeItemViewModel.Info, TextPicEpisodeItemComponent> {

    @Override
    protected Class<Info> getDataClass() {
        return Info.class;
    }

    @Override
    public TextPicEpisodeItemComponent createComponent() {
        return new TextPicEpisodeItemComponent();
    }

    @Override
    public void onDataChanged(String key, UiType oldType, String oldData, String newData) {
        super.onDataChanged(key, oldType, oldData, newData);
        updateFocusState();
    }

    private void updateFocusState() {

        // Restyling is skipped until the component has been created, because every call below
        // touches its parts.
        if (!getComponent().isCreated()) {
            return;
        }

        // With state flag 3 set, the component is told the play state is true: highlight text
        // color, focus icon shown, loading indicator hidden, and the tag icon picked by UI type.
        if (getStateFlag(3)) {
            getComponent().setMainTextColor(getRootView().getResources().getColor(ResourceIds.color_text_highlight));
            getComponent().setFocusIconVisible(true);
            getComponent().setLoadingVisible(false);
            getComponent().onPlayStateChanged(true);
            getComponent().setTagDrawable(DrawableGetter.getDrawable(UiTypeCompat.getPlayingIconRes(getUiType())));
        } else {
            // Otherwise focus decides. A focused item shows the focus icon and loading indicator
            // with the highlight color and focused tag icon. An unfocused item hides both, uses
            // the normal color and keeps its current tag drawable.
            getComponent().onPlayStateChanged(false);
            if (getRootView().hasFocus()) {
                getComponent().setFocusIconVisible(true);
                getComponent().setLoadingVisible(true);
                getComponent().setMainTextColor(getRootView().getResources().getColor(ResourceIds.color_text_highlight));
                getComponent().setTagDrawable(DrawableGetter.getDrawable(UiTypeCompat.getFocusedIconRes(getUiType())));
            } else {
                getComponent().setFocusIconVisible(false);
                getComponent().setLoadingVisible(false);
                getComponent().setMainTextColor(getRootView().getResources().getColor(ResourceIds.color_text_normal));
            }
        }

        // The focus icon drawable depends only on focus, not on flag 3. It is picked from four
        // drawables by UI type and cleared when the item is unfocused.
        if (getRootView().hasFocus()) {
            getComponent().setFocusIconDrawable(DrawableGetter.getDrawable(getUiType().selectQuad(R.drawable.focus_icon_left, R.drawable.focus_icon_right, R.drawable.focus_icon_top, R.drawable.focus_icon_bottom)));
        } else {
            getComponent().setFocusIconDrawable(null);
        }


    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.setClickable(true);
        setViewSize(570, 158);
        // Applies the first style as soon as the view exists, before any data arrives.
        updateFocusState();
        setFocusScale(1.05f);
    }

    @Override
    protected boolean onUpdateUI(Info epInfo) {
        super.onUpdateUI(epInfo);

        // The default cover and an empty progress icon are set first, so the previous item's
        // images do not stay on screen while the new ones load.
        getComponent().setFullText(epInfo.mainText);
        getComponent().setTopText(epInfo.durationText);
        getComponent().setCoverImage(DrawableGetter.getDrawable(R.drawable.defaultcover));
        getComponent().setProgressIcon(null);

        GlideServiceHelper.getGlideService().into(this, epInfo.url, getComponent().getCoverImage());

        // The progress tag loads only when its picture URL is non-empty, and it is sized to the
        // tag's width and height. Otherwise any pending load into that icon is cancelled.
        if (epInfo.tag != null && !TextUtils.isEmpty(epInfo.tag.strPicUrl)) {
            getComponent().setProgressIconSize(epInfo.tag.width, epInfo.tag.height);
            RequestBuilder progressBuilder = GlideServiceHelper.getGlideService().with(this)
                    .load(epInfo.tag.strPicUrl).sizeMultiplier(1.0f);

            GlideServiceHelper.getGlideService().into(this, progressBuilder,
                                                      getComponent().getProgressIcon());
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getProgressIcon());
        }
        updateFocusState();
        // The corner tag is hidden when hideMaskOttTags is true.
        getComponent().setCornerTagVisible(!epInfo.hideMaskOttTags);
        return true;
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        updateFocusState();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        updateFocusState();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    protected String getReportKey() {
        // With refresh info, the base key is used. Without it, the key joins the class name, the
        // item info's identity hash (empty when there is no item info) and this object's hashCode,
        // such as "TextPicEpisodeItemViewModel__67890" when item info is absent.
        if (hasRefreshInfo()) {
            return super.getReportKey();
        }
        String itemCode = "";
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null) {
            itemCode += System.identityHashCode(itemInfo);
        }
        return getClass().getSimpleName() + "_" + itemCode + "_" + hashCode();
    }

    public static final class Info extends JceStruct {

        public String mainText;
        public BOSquareTag tag;
        public String durationText;
        public String url;
        /**
         * Neither readFrom nor writeTo touches this field, so it keeps whatever value was set on
         * the object directly.
         */
        public boolean hideMaskOttTags;

        public Info() {
        }

        /**
         * Shared prototype that tells the stream reader which struct type to decode for tag 1.
         */
        static BOSquareTag cache_tag = new BOSquareTag();

        @Override
        public void readFrom(JceInputStream jceInputStream) {
            this.mainText = jceInputStream.readString(0, false);
            this.tag = (BOSquareTag) jceInputStream.read(cache_tag, 1, false);
            this.durationText = jceInputStream.readString(2, false);
            this.url = jceInputStream.readString(3, false);
        }

        @Override
        public void writeTo(JceOutputStream jce) {
            if (this.mainText != null) {
                jce.write(this.mainText, 0);
            }
            if (this.tag != null) {
                jce.write(this.tag, 1);
            }
            if (this.durationText != null) {
                jce.write(this.durationText, 2);
            }
            if (this.url != null) {
                jce.write(this.url, 3);
            }
        }
    }
}
