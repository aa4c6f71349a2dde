/*
 * Supplies the placeholder shown when an episode list has nothing to show: a centred,
 * non-focusable text view with the empty-list tip. Selection and data calls are ignored, so it
 * holds no state beyond its context.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import java.util.Map;

import app.player2.MediaPlayerManager;

public class EmptyListViewManager extends IEpisodeListViewManager {

    private final Context context;

    public EmptyListViewManager(Context context) {
        this.context = context;
    }

    @Override
    protected View createView() {
        // Height is 28/180 of the screen height, truncated to an int; on a 1080-pixel screen that
        // gives 168 pixels.
        int oneThirdScreen = (int) (AppUtils.getScreenHeight(context) * (28.0f / 180));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, oneThirdScreen);
        TextView view = new TVCompatTextView(context);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.emptyEpisodeListTip);
        view.setTextColor(DrawableGetter.getColor(ResourceIds.emptyListTextColor));
        view.setTextSize(20.0f);
        // Both focus flags are off, so key and touch focus pass over the placeholder.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        return view;
    }

    @Override
    public void resetSelection() {

    }

    @Override
    public void setData(MediaPlayerManager mgr, VideoCollection videoCollection, String lastMenuItemId, Map<String, String> pageParams) {

    }
}
