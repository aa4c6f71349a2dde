/*
 * A linear-layout window module that hosts a focusable vertical grid whose contents come from an
 * adapter handed in through setInfoListAdapter. The grid is looked up once, after inflation.
 * Pressing Back or Escape on the grid hides the whole view. When this view or an ancestor stops
 * being visible, the presenter is told through onViewHide.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoEastEggPresenter;

public class VideoEastEggView extends TVCompatLinearLayout implements WindowModule {

    /**
     * Set only through setPresenter, whose cast throws if a presenter of another type is passed;
     * it can stay null, so uses check it first.
     */
    private VideoEastEggPresenter presenter;

    private VerticalGridView infoList;

    public VideoEastEggView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        infoList = (VerticalGridView) this.findViewById(R.id.info_list);
        // The layout may lack R.id.info_list; then key handling is never installed and
        // setInfoListAdapter does nothing.
        if (infoList != null) {
            infoList.setFocusable(true);
            infoList.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP consumes the release of the key; the matching
                    // ACTION_DOWN returns false and goes on to other handlers.
                    if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_UP) {
                        setVisibility(GONE);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // The callback also fires for an ancestor's change, with that view's visibility; both
        // INVISIBLE and GONE count as hiding here.
        if (visibility != View.VISIBLE) {
            if (presenter != null) {
                presenter.onViewHide();
            }
        }
    }

    public void setInfoListAdapter(RecyclerView.Adapter adapter) {
        if (infoList != null) {
            infoList.setAdapter(adapter);
        }
    }

    /**
     * Window type and module listener are ignored by this module.
     */
    @Override
    public void setWindowType2(WindowType windowType) {

    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter modulePresenter) {
        this.presenter = (VideoEastEggPresenter)modulePresenter;
    }

}
