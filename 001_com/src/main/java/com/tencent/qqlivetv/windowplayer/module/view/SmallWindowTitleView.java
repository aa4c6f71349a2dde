/*
 * Shows the small-window video title: the text view is found on inflate, and showWindowTitle fills
 * it and makes the container visible, while hideTips hides the container. The presenter is only
 * stored, and the listener and window-type callbacks do nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import com.lanvenex.video.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 小窗视频标题
 */
public class SmallWindowTitleView extends PercentRelativeLayout implements ModuleView<ModuleListener> {
    /**
     * The title view is looked up on inflate; showWindowTitle writes to it.
     */
    private TextView titleText;
    /**
     * Only stored and returned through getPresenter; this class makes no calls on it.
     */
    private Presenter presenter;
    private Context context;

    public SmallWindowTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // May be null if the layout lacks this id; showWindowTitle checks for that before writing.
        titleText = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Window-type changes leave this view as it is; visibility is controlled only by
     * showWindowTitle and hideTips.
     */
    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    public void setModuleListener(ModuleListener moduleListener){

    }

    /**
     * Shows the given title; a focused player window marks the title selected.
     */
    public void showWindowTitle(String title, boolean focused) {
        // The container below is made visible even when the text view is missing, so the call
        // always shows this view.
        if (titleText != null) {
            titleText.setText(title);
            titleText.setSelected(focused);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Hides the whole view, not just the text, and keeps the last title for the next
     * showWindowTitle.
     */
    public void hideTips() {
        setVisibility(GONE);
    }

}
