/*
 * Renders a film-list background of poster type 1740 and background type 726. onUpdateUI runs the
 * parent update first. It then shows either a logo image or text titles, sets the background
 * gradient from the data's colour, and loads a background picture. loadImage prefers the inherited
 * backgroundUrl field over the URL it is given.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgW1740H726Component;

public class FilmPlayerBgW1740H726ViewModel extends FilmListBackgroundViewModel<FilmPlayerBgW1740H726Component> {
    @Override
    public FilmPlayerBgW1740H726Component createComponent() {
        return new FilmPlayerBgW1740H726Component();
    }

    @Override
    protected int getBackgroundType() {
        return 726;
    }

    @Override
    protected int getPosterType() {
        return 1740;
    }

    @Override
    protected boolean onUpdateUI(FilmListBackgroundInfo data) {
        super.onUpdateUI(data);
        // With a titlePic, the logo is loaded and both text lines are cleared. Without one, any
        // pending logo load is cancelled so a stale logo can't arrive, and the title and subtitle
        // are shown.
        if (!TextUtils.isEmpty(data.titlePic)) {
            GlideServiceHelper.getGlideService().into(this, data.titlePic, getComponent().getLogoView(), getComponent()::setLogo);
            getComponent().setTitle("");
            getComponent().setSubtitle("");
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLogoView());
            getComponent().setSubtitle(data.subTitle);
            getComponent().setTitle(data.title);
        }
        getComponent().setBackgroundGradient(data.backgroundColor);
        if (!TextUtils.isEmpty(data.backgroundPic)) {
            // The call goes through the override below, so a non-empty backgroundUrl wins over
            // data.backgroundPic.
            loadImage(data.backgroundPic);
        }
        return true;
    }

    @Override
    public void loadImage(String url) {
        // Example: if backgroundUrl is "a" and url is "b", "a" is loaded. If backgroundUrl is
        // empty, "b" is loaded.
        if (TextUtils.isEmpty(backgroundUrl)) {
            super.loadImage(url);
        } else {
            super.loadImage(backgroundUrl);
        }
    }
}
