/*
 * Presents a poster with highlighted text under a picture. bindData loads backgroundPic into the
 * main image. On focus change, a compact component has its text colours reset at once; otherwise
 * the reset is deferred through pendingTextReset until the next onRefreshData. That refresh also
 * picks between a plain subtitle and a tag: subSecondaryText, when present, replaces
 * secondaryText. onHide drops any deferred reset.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterHighLightTextBellowPicComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.glide.GlideUtils;

import app.poster.PosterCard;

import poster.PosterPresenter;

public class CPPosterHighLightTextBellowPicPresenter
        extends PosterCard<CPPosterHighLightTextBellowPicComponent, PosterPresenter<CPPosterHighLightTextBellowPicComponent>> {

    @Override
    protected PosterPresenter< CPPosterHighLightTextBellowPicComponent> createBinding() {
        return new PosterPresenter< CPPosterHighLightTextBellowPicComponent>();
    }

    @Override
    public CPPosterHighLightTextBellowPicComponent createComponent() {
        CPPosterHighLightTextBellowPicComponent poster = new CPPosterHighLightTextBellowPicComponent();
        poster.setDeferred(true);
        return poster;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        // A focused card is drawn 5% larger.
        setFocusScale(1.05f);

    }

    public boolean isFocusable()
    {
        return true;
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    /**
     * Set by onFocusChange outside compact mode and cleared after onRefreshData applies
     * updateShowState once. Compact-mode focus changes and onHide also clear it, so a stale reset
     * is never applied later.
     */
    private final AtomicBoolean pendingTextReset = new AtomicBoolean(false);

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // In compact mode the colours update immediately, so any reset still pending is dropped.
        if (getComponent().compactMode()) {
            updateShowState();
            pendingTextReset.set(false);
        } else {
            pendingTextReset.set(true);
        }
    }

    private void updateShowState() {
        // Colours follow isAnimating rather than the focus flag: focused colours while animating,
        // normal colours otherwise.
        if (getComponent().isAnimating()) {
            getBinding().getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.textFocused));
            getBinding().getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.subtextFocused));
        } else {
            getBinding().getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.textNormal));
            getBinding().getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.subtextNormal));
        }
        // Highlighting is switched off in both cases.
        getBinding().getComponent().setHighlighted(false);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);

        // With no background picture, no image request is started.
        if (!TextUtils.isEmpty(data.backgroundPic)) {
            final RequestBuilder glideRequest = GlideServiceHelper
                    .getGlideService().with(this).load(data.backgroundPic);
            GlideUtils.loadPictureWithSetter(this, glideRequest,
                    getBinding().getComponent().getMainImage(),
                    getBinding().getComponent()::setMainDrawable);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onRefreshData(PosterViewInfo data) {
        super.onRefreshData(data);

        if (pendingTextReset.get()) {
            updateShowState();
            pendingTextReset.set(false);
        }

        // The content description always comes from mainText.
        getBinding().getComponent().setContentDesc(data.mainText);

        // With no subSecondaryText, secondaryText is shown as a normal-coloured subtitle and the
        // tag is hidden. Otherwise subSecondaryText becomes the visible tag and the subtitle is
        // hidden, with its colour set to the tag colour.
        if(TextUtils.isEmpty(data.subSecondaryText)){
            getBinding().getComponent().setSubtitleColor(
                    DrawableGetter.getColor(ResourceIds.subtextNormal));
            getBinding().getComponent().setSubtitleText(data.secondaryText);
            getBinding().getComponent().getSubtitleText().setVisible(true);
            getBinding().getComponent().getTagText().setVisible(false);
        }else{
            getBinding().getComponent().setSubtitleColor(
                    DrawableGetter.getColor(ResourceIds.tagTextColor));
            getBinding().getComponent().setTagText(data.subSecondaryText);
            getBinding().getComponent().getSubtitleText().setVisible(false);
            getBinding().getComponent().getTagText().setVisible(true);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // A hidden card must not carry a deferred colour reset into its next refresh.
        pendingTextReset.set(false);
    }


}
