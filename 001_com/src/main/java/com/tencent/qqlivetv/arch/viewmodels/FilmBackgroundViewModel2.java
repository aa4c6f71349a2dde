/*
 * Binds a film list's background info to a FilmBackgroundInfoComponent. Title and subtitle are set
 * directly. The background, cover and badge pictures load through the Glide service into the
 * component's image slots, and each load hands its drawable to a private setter. When there is no
 * background picture, the background color is tried instead. Public setters let callers adjust
 * padding, title size, subtitle text and text width, and each one does nothing while no component
 * exists.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.viewmodel2.BaseComponentViewModel;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PatternPicInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.FilmBackgroundInfoComponent;

public class FilmBackgroundViewModel2 extends BaseComponentViewModel<FilmListBackgroundInfo, FilmBackgroundInfoComponent> {

    @Override
    protected Class<FilmListBackgroundInfo> getDataClass() {
        return FilmListBackgroundInfo.class;
    }

    @Override
    public FilmBackgroundInfoComponent createComponent() {
        return new FilmBackgroundInfoComponent();
    }

    @Override
    protected boolean bindData(FilmListBackgroundInfo filmListBackgroundInfo) {
        getComponent().setTitle(filmListBackgroundInfo.title);
        getComponent().setSubtitle(filmListBackgroundInfo.subTitle);
        if (!TextUtils.isEmpty(filmListBackgroundInfo.backgroundPic)) {
            // The gradient image is filled only when the load delivers a drawable through
            // setBackgroundImage.
            GlideServiceHelper.getGlideService().into(this, filmListBackgroundInfo.backgroundPic,
                    getComponent().getGradientImage(), this::setBackgroundImage);
        } else {
            boolean flag = getComponent().applyBackgroundColor(filmListBackgroundInfo.backgroundColor);
            // When applyBackgroundColor returns false, the gradient drawable is cleared rather
            // than left holding its old value.
            if (!flag) {
                getComponent().setGradientDrawable(null);
            }
        }
        if (!TextUtils.isEmpty(filmListBackgroundInfo.ipPic)) {
            GlideServiceHelper.getGlideService().into(this, filmListBackgroundInfo.ipPic,
                    getComponent().getCoverImage(), this::setIpImage);
        }
        // Only style 1 (left badge) and style 2 (right badge) start a load. Any other style sets
        // the badge type without a picture, and a missing or empty pattern sets type 0.
        if (filmListBackgroundInfo.patternPic != null && !TextUtils.isEmpty(filmListBackgroundInfo.patternPic.patternPic)) {
            PatternPicInfo info = filmListBackgroundInfo.patternPic;
            getComponent().setBadgeType(info.style);
            if (info.style == 1) {
                GlideServiceHelper.getGlideService().into(this, info.patternPic,
                        getComponent().getLeftBadge(), this::setPatternImage);
            } else if (info.style == 2) {
                GlideServiceHelper.getGlideService().into(this, info.patternPic,
                        getComponent().getRightBadge(), this::setSecondPatternImage);
            }
        } else {
            getComponent().setBadgeType(0);
        }
        return true;
    }

    private void setBackgroundImage(Drawable drawable) {
        getComponent().setGradientDrawable(drawable);
    }

    private void setIpImage(Drawable drawable) {
        getComponent().setCoverDrawable(drawable);
    }

    private void setPatternImage(Drawable drawable) {
        getComponent().setLeftBadgeDrawable(drawable);
    }

    private void setSecondPatternImage(Drawable drawable) {
        getComponent().setRightBadgeDrawable(drawable);
    }

    public void setMaskVisible(boolean visible) {
        FilmBackgroundInfoComponent component = getComponent();
        if (component != null) {
            component.setHasExtraPadding(visible);
        }
    }

    public void setProgress(int progress) {
        FilmBackgroundInfoComponent component = getComponent();
        // Values of 0 or below leave the title size unchanged.
        if (component != null && progress > 0) {
            component.setTitleSize(progress);
        }
    }

    public void setBadgeText(String badgeText) {
        FilmBackgroundInfoComponent component = getComponent();
        // A null or empty text leaves the subtitle text unchanged.
        if (component != null && !TextUtils.isEmpty(badgeText)) {
            component.setSubtitleText(badgeText);
        }
    }

    public void setCornerStyle(int style) {
        FilmBackgroundInfoComponent component = getComponent();
        if (component != null) {
            component.setTextWidth(style);
        }
    }
}
