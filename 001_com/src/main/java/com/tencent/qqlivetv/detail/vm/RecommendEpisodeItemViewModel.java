/*
 * Shows a recommended-episode item with a title, subtitle, two Glide images and an optional tag
 * image, all carried by the nested Jce struct Info. onBindData sets the texts and selected state.
 * bindData cancels the root view's pending image loads before starting new ones. onUpdateUI sizes
 * the view and sets its style from viewType. Info serializes its six fields under Jce tags 0 to 5.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.detail.view.RecommendEpisodeItemComponent;

import app.glide.GlideUtils;

import app.viewconvert.CommonLocalViewConvert;

import app.viewmodel2.BaseComponentViewModel;

public class RecommendEpisodeItemViewModel extends BaseComponentViewModel<RecommendEpisodeItemViewModel.Info, RecommendEpisodeItemComponent> {

    @Override
    protected Class<Info> getDataClass() {
        return Info.class;
    }

    @Override
    public RecommendEpisodeItemComponent createComponent() {
        return new RecommendEpisodeItemComponent();
    }

    @Override
    protected void onBindData(Info info) {
        super.onBindData(info);
        // For null info, only the base binding runs; the component keeps its previous texts.
        if (info == null) {
            return;
        }
        getComponent().setTitle(info.title);
        getComponent().setSubtitle(info.subTitle);
        // Every viewType except 42 is shown as selected.
        getComponent().setSelected(isVisibleForType(info.viewType));
    }

    @Override
    protected boolean bindData(Info data) {
        super.bindData(data);
        // Earlier requests on this root view are cancelled first, so a reused item does not
        // receive the previous item's images. Null data then returns true with nothing loaded.
        GlideServiceHelper.getGlideService().cancel(getRootView());
        if (data == null) {
            return true;
        }
        // Each image loads only when its URL is non-empty and its target view exists.
        if (!TextUtils.isEmpty(data.imgUrl) && getComponent().getCheckView() != null) {
            GlideServiceHelper.getGlideService().into(this, data.imgUrl, getComponent().getCheckView());
        }
        if (!TextUtils.isEmpty(data.iconUrl) && getComponent().getIndexView() != null) {
            GlideServiceHelper.getGlideService().into(this, data.iconUrl, getComponent().getIndexView());
        }
        if (data.tag != null && !TextUtils.isEmpty(data.tag.strPicUrl) && getComponent().getFocusMarkView() != null) {
            loadTagImage(data.tag);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(Info data) {
        super.onUpdateUI(data);
        if (data == null) {
            return false;
        }
        applySizeForViewType(data.viewType);
        getComponent().setStyle(data.viewType);
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setFocusScaleEnabled(true);
        setFocusScale(1.05f);
    }

    protected void applySizeForViewType(int viewType) {
        // The spec table gives width at index 0 and height at index 1. Sizing is skipped when
        // there is no root view yet.
        final int[] sizes = CommonLocalViewConvert.getSpecSizes(viewType);
        if (getRootView() != null) {
            setViewSize(sizes[0], sizes[1]);
        }
    }

    /**
     * The scale is keyed by the tag's height, not by the item's view type, and every other height
     * keeps scale 1.
     */
    private static float scaleForViewType(int viewType) {
        // a tag 110 high is drawn 90 high
        if (viewType == 110) {
            return 0.8181818f;
        }
        return 1.0f;
    }

    private void loadTagImage(BOSquareTag tag) {
        if (tag == null || TextUtils.isEmpty(tag.strPicUrl)) {
            return;
        }
        final float scale = scaleForViewType(tag.height);
        // Both sides use the same factor and are truncated to int. For example, a 220x110 tag
        // becomes 180x90.
        final int h = (int) (tag.height * scale);
        final int w = (int) (tag.width * scale);
        // The image URL gets a size suffix for the scaled height, and override makes Glide decode
        // at exactly w x h.
        final String url = GlideUtils.appendSizeSuffix(tag.strPicUrl, h);
        RequestBuilder builder = (RequestBuilder) (GlideServiceHelper.getGlideService().with(this).load(url)
                .sizeMultiplier(1.0f)).override(w, h);
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getFocusMarkView());
        // The item is sized to the scaled tag size, so the layout matches the decoded image.
        getComponent().setItemSize(w, h);
    }

    private boolean isVisibleForType(int viewType) {
        return viewType != 42;
    }

    @Override
    public boolean isFocusScaleFlag() {
        return true;
    }

    /**
     * Jce struct with every field optional on read, so fields missing from the stream keep their
     * defaults.
     */
    public static class Info extends JceStruct {

        public String title;
        public String subTitle;
        public String imgUrl;
        public String iconUrl;
        public BOSquareTag tag;
        public int viewType;

        public Info() {
        }

        /**
         * Shared prototype that tells the stream reader which struct type to decode for tag 4.
         */
        static BOSquareTag cache_tag = new BOSquareTag();

        @Override
        public void readFrom(JceInputStream jceInputStream) {
            this.title = jceInputStream.readString(0, false);
            this.subTitle = jceInputStream.readString(1, false);
            this.imgUrl = jceInputStream.readString(2, false);
            this.iconUrl = jceInputStream.readString(3, false);
            this.tag = (BOSquareTag) jceInputStream.read(cache_tag, 4, false);
            // The current viewType is passed as the default, so it stays 0 on a fresh Info when
            // tag 5 is absent.
            this.viewType = jceInputStream.read(this.viewType, 5, false);
        }

        @Override
        public void writeTo(JceOutputStream jceOutputStream) {
            if (this.title != null) {
                jceOutputStream.write(this.title, 0);
            }
            if (this.subTitle != null) {
                jceOutputStream.write(this.subTitle, 1);
            }
            if (this.imgUrl != null) {
                jceOutputStream.write(this.imgUrl, 2);
            }
            if (this.iconUrl != null) {
                jceOutputStream.write(this.iconUrl, 3);
            }
            if (this.tag != null) {
                jceOutputStream.write(this.tag, 4);
            }
            // viewType is always written, while the other fields are written only when non-null.
            jceOutputStream.write(this.viewType, 5);
        }
    }
}
