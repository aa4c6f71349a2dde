/*
 * Binds a poster card with highlight text below its picture, loading the background image into the
 * main image and choosing between a subtitle and a tag line. Focus changes recolor the title and
 * subtitle. If the deferred component is not created yet, needsColorRefresh records the change and
 * onBindData applies it on the next data bind. Unbinding clears the flag so a pending refresh does
 * not carry into the next item.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterHighLightTextBellowPicLeftNavComponent;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.glide.GlideUtils;

import app.poster.PosterCard;

import poster.PosterPresenter;

public class PosterHighLightTextViewModel
        extends PosterCard<PosterHighLightTextBellowPicLeftNavComponent, PosterPresenter<PosterHighLightTextBellowPicLeftNavComponent>> {

    /**
     * Pending recolor request, set by a focus change that arrives before the component exists and
     * consumed in onBindData.
     */
    private final AtomicBoolean needsColorRefresh = new AtomicBoolean(false);

    /**
     * Picks focused or normal text colors from the current focus state and resets the highlight
     * drawable each time.
     */
    private void updateShowState() {
        if (isFocusedState()) {
            getBinding().getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.text_focused));
            getBinding().getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.subtext_focused));
        } else {
            getBinding().getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.text_normal));
            getBinding().getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.subtext_normal));
        }
        getBinding().getComponent().setHighlightDrawable(DrawableGetter.getDrawable(UiTypeCompat.getLegacyValue(null)));
    }

    @Override
    protected PosterPresenter<PosterHighLightTextBellowPicLeftNavComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public PosterHighLightTextBellowPicLeftNavComponent createComponent() {
        PosterHighLightTextBellowPicLeftNavComponent areaCardComponent = new PosterHighLightTextBellowPicLeftNavComponent();
        // Deferred creation is why onFocusChange must check isCreated before touching colors.
        areaCardComponent.setDeferred(true);
        return areaCardComponent;
    }

    @Override
    public void initView(View targetView) {
        super.initView(targetView);
        targetView.setFocusable(true);
        targetView.setFocusableInTouchMode(true);
        targetView.setClickable(true);
        setFocusScale(1.05f);
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        super.onFocusChange(v, focus);

        // Apply at once when the component exists; otherwise defer to onBindData.
        if (getComponent().isCreated()) {
            updateShowState();
            needsColorRefresh.set(false);
        } else {
            // 先标记需要在默认状态展示完后刷新
            needsColorRefresh.set(true);
        }
    }

    @Override
    protected boolean bindData(PosterViewInfo itemInfo) {
        super.bindData(itemInfo);
        // The image load is skipped when backgroundPic is empty, and true is returned either way.
        if (!StringUtils.isEmpty(itemInfo.backgroundPic)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this)
                    .load(itemInfo.backgroundPic);
            GlideUtils.loadPictureWithSetter(this,
                    requestBuilder,
                    getBinding().getComponent().getMainImage(),
                    getBinding().getComponent()::setMainDrawable
            );


        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        // Runs before the subtitle branch below, so the subtitle color set there wins over the one
        // updateShowState chose.
        if (needsColorRefresh.get()) {
            // 当刷新数据时如果有需要刷新的样式，那么刷新后再标记为不需要刷新
            updateShowState();
            needsColorRefresh.set(false);
        }

        final PosterHighLightTextBellowPicLeftNavComponent component = getBinding().getComponent();

        /**
         * 设置合集标题
         */
        component.setContentDesc(data.mainText);
        /**
         * 设置标题下的展示信息
         */
        if (TextUtils.isEmpty(data.subSecondaryText)) {
            component.setSubtitleColor(DrawableGetter.getColor(ResourceIds.subtext_normal));
            component.setSubtitleText(data.secondaryText);
            component.getSubtitleText().setVisible(true);
            component.getTagText().setVisible(false);
        } else {
            component.setSubtitleColor(DrawableGetter.getColor(ResourceIds.subtext_highlight));
            component.setTagText(data.subSecondaryText);
            component.getSubtitleText().setVisible(false);
            component.getTagText().setVisible(true);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
        // Prevents a deferred recolor from firing on the next bound item.
        needsColorRefresh.set(false);
    }

    public boolean isFocusScaleEnabled() {
        return true;
    }
}
