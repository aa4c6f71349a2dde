/*
 * Status roll content for live playback. createView inflates the live layout hidden and fills in
 * the tip title if one was given. onAppear shows the root and the tip and animates the bottom
 * margin to 0. onDisappear hides the root and sends statusbarClose through the StatusRollView.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;

import app.player4.MarginAnimation;

public class LiveContentAdapter extends AbsContentAdapter {
    private String title;
    private View rootView;
    private RelativeLayout tipLayout;


    public LiveContentAdapter(String title) {
        this.title = title;
    }


    @Override
    public void onAppear(boolean needCountDown) {
        // rootView and tipLayout are assigned only in createView, so it must have run before this
        // is called with a view set.
        if (isViewInit()) {
            rootView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            rootView.clearAnimation();
            MarginAnimation.animateBottomMargin(rootView, 0, true, 0);
        }
    }


    @Override
    public View createView(ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(ResourceIds2.status_roll_live, root, false);
        rootView = view;
        // Stays hidden until onAppear.
        rootView.setVisibility(View.INVISIBLE);
        tipLayout = view.findViewById(R.id.live_tip_layout);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = view.findViewById(R.id.live_tip_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        return view;
    }

    @Override
    public void onDisappear() {
        if (isViewInit()) {
            // Repeated onDisappear calls send statusbarClose only once per appearance.
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.INVISIBLE);
                statusRollView.notifyEventBus("statusbarClose");
            }
        }
    }

}
