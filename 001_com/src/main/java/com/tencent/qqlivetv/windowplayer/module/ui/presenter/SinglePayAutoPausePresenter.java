/*
 * Shows an auto-pause guide widget for a paid single title with no episode chosen, using the
 * current cover image as its background. The show_unchecked_pause_view event shows the widget, and
 * openPlay or played hides it; each returns the show or hide result to the sender. The background
 * is loaded each time the widget becomes visible, so a new cover replaces the previous one.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import playback.PlayModelStorage;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import playmodel.BaseCoverModel;

/**
 * @desc 付费单片，未选集时的暂停引导
 */
@EnterTrack(enterEvent = "show_unchecked_pause_view", enterTime = EnterTime.custom)
public class SinglePayAutoPausePresenter extends UnifiedWidgetPresenter {

    public SinglePayAutoPausePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub, new Config(WidgetType.widget_unchecked_auto_pause_view)
                .setContentDescription2("SinglePayAutoPausePresenter"));
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("show_unchecked_pause_view").handleWithResult(this::canShowPauseView);
        listenTo("openPlay", "played").handleWithResult(this::canAutoPauseOnPlay);
    }

    private boolean canShowPauseView() {
        return showWidget();
    }

    private boolean canAutoPauseOnPlay() {
        return hideWidget();
    }

    @Override
    public void onCreateView() {
        mView = (CommonView<?>) View.inflate(getContext(), ResourceIds2.resIdUpperQ1, null);
    }

    @Override
    protected void onWidgetShown() {
        super.onWidgetShown();
        loadBackgroundImage();
    }

    private void loadBackgroundImage() {
        if (mView == null) {
            return;
        }
        // Cancels any earlier load on this view so a slow earlier request can't overwrite the new
        // background.
        GlideServiceHelper.getGlideService().cancel(mView);
        BasePlayModel playModel = PlayModelStorage.getCurrentModel();
        String coverUrl = "";
        // Only cover-type play models supply an image URL. The default background drawable is used
        // as the placeholder and on load errors.
        if (playModel instanceof BaseCoverModel) {
            coverUrl = ((BaseCoverModel) playModel).getImageUrl();
        }
        GlideServiceHelper.getGlideService().into(mView,
                GlideServiceHelper.getGlideService().with(mView)
                        .load(coverUrl)
                        .error(R.drawable.defaultBackground)
                        .placeholder(R.drawable.defaultBackground),
                this::applyBackground);
    }

    /**
     * mView is checked again because this runs when the load completes, not when it was requested.
     */
    private void applyBackground(Drawable drawable) {
        if (mView != null) {
            ViewCompat.setBackground(mView, drawable);
        }
    }
}
