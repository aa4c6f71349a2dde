/*
 * Shows a 376 by 626 feeds poster. initView fixes the size, gives the component a content height
 * of 526, makes the view focusable and builds one tag style taken from another component class.
 * bindData starts loading the background picture into the main image and loads the OTT tags.
 * onBindData fills the three texts, the typed tags and a colour theme. initView must run before
 * onBindData, because onBindData reads the tag style it creates.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.FeedsPosterViewW784H396Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376H626Component;

import app.ui.TypedTagHelper;

import app.glide.GlideUtils;

import ke.TagStyle;
import ke.TagStyleFactory;

import app.viewmodel2.BaseComponentViewModel;

public class PosterW376H626ViewModel extends BaseComponentViewModel<PosterViewInfo, PosterW376H626Component> {
    private TagStyle feedsPosterStyle;

    @Override
    public void initView(View view) {
        super.initView(view);
        setViewSize(376, 626);
        // 626 - 100 gives a content height of 526, which is 100 less than the view height set
        // above.
        getComponent().setContentHeight(626 - 100);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 创建标签样式
        feedsPosterStyle = TagStyleFactory.createTagStyleForComponent(FeedsPosterViewW784H396Component.class);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    public boolean hasFocusEffect() {
        return true;
    }

    @Override
    public PosterW376H626Component createComponent() {
        PosterW376H626Component component = new PosterW376H626Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean bindData(PosterViewInfo viewInfo) {
        super.bindData(viewInfo);
        RequestBuilder request = GlideServiceHelper.getGlideService().with(this)
                .load(viewInfo.backgroundPic);
        // Once the picture arrives, the main drawable is set through the component's setter.
        GlideServiceHelper.getGlideService().into(this, request, getComponent().getMainImage(), getComponent()::setMainDrawable);
        //ottTag
        GlideUtils.loadOttTags(this, viewInfo.ottTags);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo component) {
        super.onBindData(component);
        PosterW376H626Component component_ui = getComponent();

        component_ui.setContentDesc(component.mainText);
        component_ui.setDescription(component.secondaryText);
        component_ui.setInfoText(component.thirdaryText);
        // tag
        if (component.typeTags != null) {
            // Tags are built with the feeds style and bound to this view model, and the callback
            // clears the component's tags. When typeTags is null, setTags is not called, so the
            // tags from a previous bind are left in place.
            component_ui.setTags(TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(component.typeTags.typeTextTags, feedsPosterStyle), this,
                    () -> component_ui.clearTags()));
        }
        // A null mask colour and an empty one both fall back to "#202126"; any other string is
        // passed as it is.
        if (component.maskFgColor != null) {
            component_ui.setColorTheme(TextUtils.isEmpty(component.maskFgColor) ? "#202126" : component.maskFgColor);
        } else {
            component_ui.setColorTheme("#202126");
        }
    }
}
