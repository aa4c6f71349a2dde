/*
 * Shows a title picture picked from the data's titlePics map by the current design size, plus
 * focused, selected and focused-selected variants of it. setAdaptDesignSize records the size,
 * resizes the view, picks the four URLs and schedules an update. onDataApplied picks again with
 * the stored size whenever new data arrives. bindData then loads each chosen URL with Glide into
 * one of the component's four image slots, or cancels and clears a slot whose URL is empty. The
 * size, data and URLs are shared fields that onStop2 resets to their starting values.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.AdaptPicTitleViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.AdaptPicTitleComponent;

import app.poster.TvBaseViewModel;
import app.ui.holder.BaseComponentBinder;

/**
 * 根据设定的设计尺寸选择加载对应图片的组件.
 */
public class AdaptPicTitleViewModel extends TvBaseViewModel<AdaptPicTitleViewInfo, AdaptPicTitleComponent,
        BaseComponentBinder<AdaptPicTitleComponent, AdaptPicTitleViewInfo>> {

    /**
     * Design size last passed to setAdaptDesignSize. Both stay 0 until then, so data applied
     * before any size is set looks up the keys for 0x0, and falls to pic_backup unless the map has
     * a pic_0x0 entry.
     */
    private int designWidth = 0;
    private int designHeight = 0;

    /**
     * URLs picked by chooseImageByDesignSize and read by bindData. bindData loads picUrl into the
     * full image, focusedSelectedUrl into the bottom image, focusedUrl into the top image and
     * selectedUrl into the side image.
     */
    private String picUrl = null;
    private String focusedSelectedUrl = null;
    private String focusedUrl = null;
    private String selectedUrl = null;

    private AdaptPicTitleViewInfo viewInfo;

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<AdaptPicTitleViewInfo> getDataClass() {
        return AdaptPicTitleViewInfo.class;
    }

    protected String logTag() {
        return "AdaptPicTitleViewModel";
    }

    @Override
    protected void onDataApplied(AdaptPicTitleViewInfo data) {
        // Stored before choosing, because chooseImageByDesignSize reads the viewInfo field rather
        // than taking the data as an argument.
        viewInfo = data;
        super.onDataApplied(data);

        // 使用已记录的设计尺寸挑选图片.
        chooseImageByDesignSize(designWidth, designHeight);
    }

    @Override
    protected boolean onUpdateUI(AdaptPicTitleViewInfo data) {
        viewInfo = data;
        return super.onUpdateUI(data);
    }

    @Override
    protected boolean bindData(AdaptPicTitleViewInfo data) {
        // Each of the four slots follows the same rule. A non-empty URL starts a Glide load whose
        // result goes to the slot's setter; an empty or null one cancels any pending load on that
        // slot and sets its drawable to null.
        if (!TextUtils.isEmpty(picUrl)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(picUrl);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getFullImage(), getComponent()::setFullDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(this.getRootView(), getComponent().getFullImage());
            getComponent().setFullDrawable(null);
        }

        if (!TextUtils.isEmpty(focusedSelectedUrl)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(focusedSelectedUrl);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getBottomImage(), getComponent()::setBottomDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(this.getRootView(), getComponent().getBottomImage());
            getComponent().setBottomDrawable(null);
        }

        if (!TextUtils.isEmpty(focusedUrl)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(focusedUrl);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getTopImage(), getComponent()::setTopDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(this.getRootView(), getComponent().getTopImage());
            getComponent().setTopDrawable(null);
        }

        if (!TextUtils.isEmpty(selectedUrl)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(selectedUrl);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getSideImage(), getComponent()::setSideDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(this.getRootView(), getComponent().getSideImage());
            getComponent().setSideDrawable(null);
        }
        return true;
    }

    public boolean isAsyncBindEnabled() {
        return true;
    }

    @Override
    public AdaptPicTitleComponent createComponent() {
        AdaptPicTitleComponent adaptPicTitleComponent = new AdaptPicTitleComponent();
        adaptPicTitleComponent.setDeferred(true);
        return adaptPicTitleComponent;
    }

    @Override
    protected boolean needsUpdateOnResume() {
        // Only the main picture decides this, so a card whose picUrl is empty is not refreshed on
        // resume even when a variant URL came from its own key.
        return !TextUtils.isEmpty(picUrl);
    }

    @Override
    protected BaseComponentBinder<AdaptPicTitleComponent, AdaptPicTitleViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    void chooseImageByDesignSize(int designWidth, int designHeight) {
        // With no data or an empty map the method returns early, and the four URL fields keep
        // their earlier values.
        if (viewInfo == null || viewInfo.titlePics == null || viewInfo.titlePics.isEmpty()) {
            TVCommonLog.i(logTag(), "chooseImageByDesignSize invalid view info.");
            return;
        }

        // For 400x225 the main key is pic_400x225. If that key is absent, pic_backup is used; when
        // that is absent too, picUrl becomes null and bindData clears the full image.
        String picKey = picKey(designWidth, designHeight);
        if (!viewInfo.titlePics.containsKey(picKey)) {
            TVCommonLog.i(logTag(), "chooseImageByDesignSize viewInfo for [" + picKey + "] not found, using backup key.");
            picKey = "pic_backup";
        }

        picUrl = viewInfo.titlePics.get(picKey);
        TVCommonLog.i(logTag(), "chooseImageByDesignSize viewInfo for [" + picKey + "], url: " + picUrl);

        // Fallbacks for a missing variant key: focusedUrl takes picUrl, focusedSelectedUrl takes
        // focusedUrl (which may itself be picUrl), and selectedUrl takes picUrl.
        picKey = focusedKey(designWidth, designHeight);
        if (viewInfo.titlePics.containsKey(picKey)) {
            focusedUrl = viewInfo.titlePics.get(picKey);
        } else {
            focusedUrl = picUrl;
        }

        picKey = focusedSelectedKey(designWidth, designHeight);
        if (viewInfo.titlePics.containsKey(picKey)) {
            focusedSelectedUrl = viewInfo.titlePics.get(picKey);
        } else {
            focusedSelectedUrl = focusedUrl;
        }

        picKey = selectedKey(designWidth, designHeight);
        if (viewInfo.titlePics.containsKey(picKey)) {
            selectedUrl = viewInfo.titlePics.get(picKey);
        } else {
            selectedUrl = picUrl;
        }
    }

    /**
     * Key format is pic_, then width, x and height, for example pic_1920x1080. The three variant
     * keys append _focused, _focused_selected or _selected to it.
     */
    static String picKey(int designWidth, int designHeight) {
        return "pic_" + designWidth + "x" + designHeight;
    }

    static String focusedKey(int designWidth, int designHeight) {
        return picKey(designWidth, designHeight) + "_focused";
    }

    static String focusedSelectedKey(int designWidth, int designHeight) {
        return picKey(designWidth, designHeight) + "_focused_selected";
    }

    static String selectedKey(int designWidth, int designHeight) {
        return picKey(designWidth, designHeight) + "_selected";
    }

    public void setAdaptDesignSize(int designWidth, int designHeight) {
        // An unchanged size returns without reselecting or scheduling an update. Because the
        // fields start at 0, a 0x0 call before any other size also returns here.
        if (designWidth == this.designWidth && designHeight == this.designHeight) {
            TVCommonLog.i(logTag(), "setAdaptDesignSize size unchanged: " + designWidth + "x" + designHeight);
            return;
        }
        TVCommonLog.i(logTag(), "setAdaptDesignSize newSize " + designWidth + "x" + designHeight);

        // The view is resized and the new size stored before choosing, and scheduleUpdate runs
        // last so the refresh uses the new URLs.
        setViewSize(designWidth, designHeight);

        this.designWidth = designWidth;
        this.designHeight = designHeight;

        chooseImageByDesignSize(designWidth, designHeight);

        // 尺寸变化后重新刷新图片.
        scheduleUpdate();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Resets every field to its starting value, so the next data applied picks images for 0x0
        // until setAdaptDesignSize is called again.
        viewInfo = null;
        designWidth = 0;
        designHeight = 0;
        picUrl = null;
        selectedUrl = null;
        focusedUrl = null;
        focusedSelectedUrl = null;
    }
}
