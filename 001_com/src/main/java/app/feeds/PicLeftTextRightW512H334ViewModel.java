/*
 * Horizontal poster card that loads a main picture with a placeholder, then fills text, a color
 * gradient and up to two rows of typed tags from HPicViewInfo. The view is sized for view type 7
 * in initView and for the real index in createView. The component's content height is fixed at
 * 334. A tag style is built once in initView and shared by both tag rows. The selected state
 * combines an external override with the base state and is pushed to the component whenever the
 * override changes.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.evvivo.nativeimpl.ElementCanvasFactory;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PicLeftTextRightW512H334Component;

import app.detail2.ListUtils;
import app.glide.GlideUtils;
import app.poster.HPicCard;
import app.ui.TypedTagHelper;
import app.viewconvert.HPicViewTypeConvert;

import java.util.ArrayList;

import ke.TagStyle;
import ke.TagStyleFactory;

import app.ui.holder.BaseComponentBinder;

public class PicLeftTextRightW512H334ViewModel extends HPicCard<PicLeftTextRightW512H334Component, BaseComponentBinder<PicLeftTextRightW512H334Component, HPicViewInfo>> {
    /**
     * Built in initView and passed to buildAllTagMap for both tag rows, so initView must run
     * before onDataApplied.
     */
    private TagStyle typeTagConfig;
    /**
     * ORed with the base selected state; setting it to false cannot make the card unselected while
     * the base state is true.
     */
    private boolean selectedOverride = false;

    @Override
    public void initView(View root) {
        super.initView(root);

        // 7 is the default view type; createView replaces it with the real type's size.
        applyLayoutSize(7);

        PicLeftTextRightW512H334Component component = getComponent();
        component.setContentHeight(334);

        root.setFocusableInTouchMode(true);
        root.setFocusable(true);
        root.setClickable(true);

        typeTagConfig = TagStyleFactory.createTagStyleForComponent(PicLeftTextRightW512H334Component.class);
    }

    @Override
    public void createView(ViewGroup root, int index) {
        super.createView(root, index);
        applyLayoutSize(index);
    }

    protected void applyLayoutSize(int viewType) {
        int[] sizes = HPicViewTypeConvert.getPicSize(viewType);
        setViewSize(sizes[0], sizes[1]);
    }

    @Override
    protected BaseComponentBinder<PicLeftTextRightW512H334Component, HPicViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public boolean isSelectedState() {
        return selectedOverride || super.isSelectedState();
    }

    /**
     * Pushes the combined state both to setSelected and to the state_selected drawable state, so
     * both stay in step.
     */
    private void refreshSelectedState() {
        PicLeftTextRightW512H334Component component = getComponent();
        component.setSelected(isSelectedState());
        component.setState(android.R.attr.state_selected, isSelectedState());
    }

    /**
     * Applies immediately instead of waiting for the next bind.
     */
    public void setSelectedOverride(boolean selected) {
        this.selectedOverride = selected;
        refreshSelectedState();
    }

    @Override
    public PicLeftTextRightW512H334Component createComponent() {
        PicLeftTextRightW512H334Component component = new PicLeftTextRightW512H334Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean bindData(HPicViewInfo data) {
        super.bindData(data);
        // Null data logs and returns true, leaving the component as it was.
        if (data == null) {
            TVCommonLog.i("PicLeftTextRightW512H334ViewModel", "onRequestBgSync data is null,return!");
            return true;
        }

        // One placeholder serves three cases: the Glide placeholder while loading, the error
        // drawable on failure, and the direct image when the URL is empty.
        Drawable placeholder = DrawableGetter.getDrawable(R.drawable.posterPlaceholder);
        String url = data.pic;
        if (!TextUtils.isEmpty(url)) {
            // 默认显示一张占位图
            RequestBuilder<Drawable> requestBuilder = (RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(url).placeholder(placeholder)).error(placeholder);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getMainImage(), getComponent()::setMainDrawable);

            // OTT tags are loaded only when there is a picture URL.
            GlideUtils.loadOttTags(this, data.ottTags);// 加载OTTTAG
        } else {
            getComponent().setMainDrawable(placeholder);
        }

        return true;
    }

    @Override
    protected void onDataApplied(HPicViewInfo data) {
        super.onDataApplied(data);

        if (data == null) {
            TVCommonLog.i("PicLeftTextRightW512H334ViewModel", "onUpdateUiAsync data is null,return!");
            return;
        }

        PicLeftTextRightW512H334Component component = getComponent();
        // 更新content desc
        component.setContentDesc(data.mainText);

        // 演员信息
        if (TextUtils.isEmpty(data.thirdaryText)) {
            // Actor tags are used only when thirdaryText is empty; otherwise the tags view shows
            // thirdaryText as plain text and is made visible.
            component.setTags(data.actors);
        } else {
            component.getTagsView().setText(data.thirdaryText);
            component.getTagsView().setVisible(true);
        }

        // Title is fourthText, else the first updateTexts entry; when both are empty the title is
        // not changed.
        if (!TextUtils.isEmpty(data.fourthText)) {
            component.setTitle(data.fourthText);
        } else if (!ListUtils.isEmpty(data.updateTexts)) {
            component.setTitle(data.updateTexts.get(0));
        }


        // picColorMark is used for both start colors and posterGradientColor for both end colors,
        // and the same drawable object serves as badge and cover.
        String color = data.picColorMark;
        GradientDrawable gradientDrawable = ElementCanvasFactory.makeGradientDrawable(color, color,
                DrawableGetter.getColor(ResourceIds.posterGradientColor), DrawableGetter.getColor(ResourceIds.posterGradientColor));
        component.setBadgeDrawable(gradientDrawable);
        component.setCoverDrawable(gradientDrawable);

        // 首行标签
        if (data.firstTypeTags != null) {
            // The row's char sequences are bound to this model with resetFirstRow as the callback;
            // a null firstTypeTags clears the row.
            component.setFirstRowItems(TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(data.firstTypeTags.typeTextTags, typeTagConfig), this, component::resetFirstRow));
        } else {
            component.setFirstRowItems(null);
        }

        // 第二行标签
        if (data.secondTypeTags != null) {
            // When secondTypeTags is null this block is skipped and the second row is not changed.
            // An empty tag list or an empty first tag text clears the row and ends the method.
            ArrayList<TypedTag> secondTags = data.secondTypeTags.typeTextTags;
            if (ListUtils.isEmpty(secondTags)) {
                component.setSecondRowItems(null);
                return;
            }

            TypedTag typedTag = data.secondTypeTags.typeTextTags.get(0);
            if (TextUtils.isEmpty(typedTag.svrTagText)) {
                component.setSecondRowItems(null);
                return;
            }

            // Only the first tag is checked. With style 2, typedTagType 2 and text longer than 8
            // characters, the row is cleared: 9 characters clears it, 8 keeps it. Otherwise the
            // whole list is built into the row.
            if (typedTag.style == 2 && typedTag.typedTagType == 2 && typedTag.svrTagText.length() > 8) {
                component.setSecondRowItems(null);
            } else {
                component.setSecondRowItems(TypedTagHelper.toCharSequencesAndBind(
                        TypedTagHelper.buildAllTagMap(secondTags, typeTagConfig), this, component::resetSecondRow));
            }
        }

    }

}
