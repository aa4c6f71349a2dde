package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag;

/**
 * The two sides of a "new" tag: the holder keeps whether the tag is visible, the presenter decides
 * when it shows and when it is dismissed.
 */
public interface NewTagContract {

    interface NewTagPresenter {
        boolean tryShow();

        void dismiss();
    }

    interface NewTagHolder {
        String getTagId();

        boolean isVisible();

        void show();

        void hide();
    }
}
