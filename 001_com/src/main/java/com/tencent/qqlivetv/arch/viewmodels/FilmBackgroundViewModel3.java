/*
 * Fills a film list card's 1600x668 background component from FilmListBackgroundInfo. When
 * titlePic is set, it loads the picture as a logo and blanks the text title and subtitle.
 * Otherwise it cancels any pending logo load and shows title and subtitle. It then applies the
 * background gradient and loads the background image. A non-empty inherited backgroundUrl takes
 * priority over the picture passed in.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgW1600H668Component;

/**
 * w1600h668 背景
 */
public class FilmBackgroundViewModel3 extends FilmListBackgroundViewModel<FilmPlayerBgW1600H668Component> {

    /**
     * 已有背景地址时优先加载该地址
     */
    @Override
    public void loadImage(String backgroundPic) {
        // backgroundUrl is an inherited field. Only while it is empty does the argument reach the
        // base loader; once it is set, every call loads backgroundUrl whatever picture is passed.
        if (TextUtils.isEmpty(backgroundUrl)) {
            super.loadImage(backgroundPic);
            return;
        }
        super.loadImage(backgroundUrl);
    }

    @Override
    protected int getPosterType() {
        return 668;
    }

    @Override
    protected int getBackgroundType() {
        return 1600;
    }

    @Override
    public FilmPlayerBgW1600H668Component createComponent() {
        return new FilmPlayerBgW1600H668Component();
    }

    @Override
    protected boolean onUpdateUI(FilmListBackgroundInfo data) {
        super.onUpdateUI(data);
        // Title and subtitle are cleared in the logo branch so text from a previous item does not
        // show next to the logo.
        if (!TextUtils.isEmpty(data.titlePic)) {
            GlideServiceHelper.getGlideService().into(this, data.titlePic,
                    getComponent().getLogoView(), getComponent()::setLogo);
            getComponent().setTitle("");
            getComponent().setSubtitle("");
        } else {
            // logo为空置空前值
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLogoView());
            getComponent().setSubtitle(data.subTitle);
            getComponent().setTitle(data.title);
        }
        getComponent().setBackgroundGradient(data.backgroundColor);
        // An empty backgroundPic skips loading entirely, so the previously loaded image stays on
        // screen.
        if (!TextUtils.isEmpty(data.backgroundPic)) {
            loadImage(data.backgroundPic);
        }
        return true;
    }

}
