/*
 * Binds a full-width film-list background. After the base binding, it loads the title picture into
 * the component's content view through the Glide service, applies the gradient colours and sets
 * the subtitle as the title. The poster and background type values are handed to the base class.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgFullWidthComponent;

public class FilmPlayerBgFullWidthViewModel extends FilmListBackgroundViewModel<FilmPlayerBgFullWidthComponent> {
    /**
     * A null or empty URL cancels any pending load for the content view rather than letting an
     * earlier request finish. Otherwise the loaded drawable is handed to the component through
     * setContentDrawable.
     */
    private void updateBackgroundPic(String url) {
        if (TextUtils.isEmpty(url)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getContentView());
        } else {
            GlideServiceHelper.getGlideService().into(this, url, getComponent().getContentView(),
                    getComponent()::setContentDrawable);
        }
    }

    @Override
    public FilmPlayerBgFullWidthComponent createComponent() {
        return new FilmPlayerBgFullWidthComponent();
    }

    @Override
    protected int getPosterType() {
        return 1920;
    }

    @Override
    protected int getBackgroundType() {
        return 630;
    }

    @Override
    protected boolean bindData(FilmListBackgroundInfo filmListBackgroundInfo) {
        // The base binding runs first, and this method returns true whatever the base returned.
        super.bindData(filmListBackgroundInfo);
        updateBackgroundPic(filmListBackgroundInfo.titlePic);
        getComponent().setGradientColors(filmListBackgroundInfo.backgroundColor);
        getComponent().setTitle(filmListBackgroundInfo.subTitle);
        return true;
    }
}
