/*
 * Non-focusable 784 by 396 poster of a playing search result, whose selected state is set by its
 * owner and not by view focus. bindData loads the images and tags, and onBindData sets the titles,
 * gradient and typed tags. setSelectedState copies the selection into the component's focused and
 * selected states and notifies an optional listener. Exposure data gets extra poster type and
 * source keys.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.SearchPlayPosterW784H396Component;
import com.tencent.qqlivetv.arch.viewmodels.BoolStateListener;

import app.glide.GlideUtils;
import ke.TagStyle;
import ke.TagStyleFactory;
import app.ui.TypedTagHelper;
import app.viewmodel2.BaseComponentViewModel;

import java.util.HashMap;

/**
 * 搜索结果小窗
 */
public class SearchPlayPosterViewModel extends BaseComponentViewModel<PosterPlayerViewInfo, SearchPlayPosterW784H396Component> {

    /**
     * Selection is kept here because the view itself cannot take focus; setSelectedState is the
     * only writer.
     */
    private boolean selected = false;
    private BoolStateListener focusListener = null;
    private TagStyle tagFormatter;

    /**
     * Counts a picture as present only when both the picture and its URL are non-empty.
     */
    private boolean hasValidPic(Pic pic) {
        return pic != null && !TextUtils.isEmpty(pic.url);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.setViewSize(784, 396);
        getComponent().setContentHeight(396);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        // Turns on fixed scaling and builds a tag formatter for this component class; onBindData
        // needs that formatter, so initView must run before binding.
        getHiveView().setUseFixScale(true);
        tagFormatter = TagStyleFactory.createTagStyleForComponent(SearchPlayPosterW784H396Component.class);
    }

    @Override
    protected Class<PosterPlayerViewInfo> getDataClass() {
        return PosterPlayerViewInfo.class;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets both the focused and the selected drawable states to the same flag, so the poster looks
     * focused whenever it is selected, then notifies the listener if one is set.
     */
    public void setSelectedState(boolean isSelected) {
        this.selected = isSelected;
        getComponent().onFocusChanged(isSelected);
        getComponent().setState(android.R.attr.state_focused, isSelected());
        getComponent().setState(android.R.attr.state_selected, isSelected());
        if (focusListener != null) {
            focusListener.onStateChanged(isSelected());
        }
    }



    @Override
    public SearchPlayPosterW784H396Component createComponent() {
        SearchPlayPosterW784H396Component component = new SearchPlayPosterW784H396Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean bindData(PosterPlayerViewInfo itemData) {
        super.bindData(itemData);

        RequestBuilder picBuilder = GlideServiceHelper.getGlideService().with(this).load(itemData.picUrl);
        GlideServiceHelper.getGlideService().into(this, picBuilder,
                getComponent().getMainImage(), getComponent()::setMainDrawable);

        GlideUtils.loadOttTags(this, itemData.ottTag);

        // Without a valid title picture, any pending load into the title image is cancelled and
        // the image is cleared, so a reused view does not keep the previous item's picture.
        if (itemData.playerInfo != null && hasValidPic(itemData.playerInfo.mainTitlePic)) {
            RequestBuilder mainTitlePicSmall = GlideServiceHelper.getGlideService().with(this).load(itemData.playerInfo.mainTitlePic.url);
            GlideServiceHelper.getGlideService().into(this, mainTitlePicSmall,
                   getComponent().getImageView(), getComponent()::setImage);
        } else {
            GlideServiceHelper.getGlideService().cancel(getItemView(),getComponent().getImageView());
            getComponent().setImage(null);
        }
        return true;
    }

    @Override
    protected void onBindData(PosterPlayerViewInfo itemData) {
        super.onBindData(itemData);
        SearchPlayPosterW784H396Component component = getComponent();

        // Without player info, the description, subtitle and primary text are all cleared; with
        // it, only description and subtitle are set, and the primary text is left as it was.
        if (itemData.playerInfo != null) {
            component.setContentDesc(itemData.playerInfo.mainTitle);
            component.setSubtitle(itemData.playerInfo.secondTitle);
        } else {
            component.setContentDesc(null);
            component.setSubtitle(null);
            component.setPrimaryText(null);
        }

        if(itemData.playerMask != null) {
            // Uses the mask's start color when present and the fixed color #202126 when the mask
            // or its color is missing.
            String gradientColors = !TextUtils.isEmpty(itemData.playerMask.startColor)
                ? itemData.playerMask.startColor : "#202126";
            component.setGradientColors(gradientColors);
        } else {
            component.setGradientColors("#202126");
        }

        if (itemData.secondDefaultTags != null) {
            // Builds the typed tags with the formatter from initView and binds them to this view
            // model, passing clearTags as the reset action.
            component.setTags(TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(itemData.secondDefaultTags.typeTextTags, tagFormatter),
                    this, component::clearTags));
        } else {
            component.setTags(null);
        }

        // The background view is hidden on every bind.
        getComponent().getBackgroundView().setVisible(false);
    }

    public void setFocusListener(BoolStateListener listener) {
        focusListener = listener;
    }

    @Override
    public float getFocusScale() {
        return 1.02f;
    }

    public boolean isAllowFocus() {
        return true;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo result = super.getDtReportInfo();
        if (result != null && result.reportData != null) {
            result.reportData.put("poster_type_tv", "play_window");
        }
        if (result != null) {
            if (result.extraReportData == null) {
                result.extraReportData = new HashMap<>();
            }
            result.extraReportData.put("from_source", "feeds");
        }
        return result;
    }

}
