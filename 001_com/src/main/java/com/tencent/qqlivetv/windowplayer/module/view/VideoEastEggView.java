/*
 * Hosts a focusable vertical grid that shows a list supplied through setInfoListAdapter. The view
 * hides itself when Back or Escape is released while the grid has focus. Any visibility change to
 * a non-visible value calls the presenter's onViewHide, so hiding by key and hiding from outside
 * both notify the presenter.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.presenter.VideoEastEggPresenter;

public class VideoEastEggView extends TVCompatLinearLayout implements ModuleView<ModuleListener> {
    private VerticalGridView gridView;
    private VideoEastEggPresenter presenter;

    public VideoEastEggView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing before onFinishInflate has found the grid, so the adapter must be set after
     * inflation.
     */
    public void setInfoListAdapter(RecyclerView.Adapter
                                               adapter) {
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (VerticalGridView) findViewById(R.id.alert_error_msg_list);
        if (gridView != null) {
            gridView.setFocusable(true);
            gridView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts on key release only. The matching key press returns false and is passed
                    // on; the release is consumed.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            setVisibility(GONE);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This callback also fires when an ancestor changes visibility. Every non-visible value
        // notifies the presenter, so onViewHide can be called more than once, for example on
        // INVISIBLE and then GONE. Before setPresenter is called, nothing is notified.
        if (visibility != View.VISIBLE && presenter != null) {
            presenter.onViewHide();
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The cast means any Presenter other than a VideoEastEggPresenter throws a
        // ClassCastException here.
        this.presenter = (VideoEastEggPresenter) presenter;

    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    public void setModuleListener(ModuleListener listener) {

    }
}
