/*
 * Displays a ready-made time string under the small player window and follows the window type.
 * Full screen hides the view, and every other type shows it. updateVideoTime writes to the text
 * view only when the string differs from what is already displayed. The presenter is only stored,
 * and the listener setter does nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import com.lanvenex.video.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * Shows the video time in the small window; hidden in full screen.
 */
public class SmallWindowVideoTimeView extends TVCompatRelativeLayout implements ModuleView<ModuleListener> {


    private TextView videoTimeText;
    private Presenter presenter;

    /**
     * attrs are passed to super, so XML attributes on this tag are applied by the parent
     * constructor.
     */
    public SmallWindowVideoTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // updateVideoTime uses this view without a null check, so it must exist in the layout and
        // inflation must have finished before the first update.
        videoTimeText = (TextView) findViewById(R.id.video_time_info_tip);
    }


    /**
     * The string is shown exactly as given; no formatting of time values happens here.
     */
    public void updateVideoTime(String videoTime) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SmallWindowVideoTimeView", "updateVideoTime videoTime=" + videoTime);
        }
        // TextUtils.equals compares the displayed CharSequence with the new string by content. An
        // identical update skips setText and the text-change work that comes with it.
        if (!TextUtils.equals(videoTime, videoTimeText.getText())) {
            videoTimeText.setText(videoTime);
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

        // Only FULL hides the view; every other window type, including any added later, shows it.
        if(windowType == WindowPlayerConstants.WindowType.FULL){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }

    }

    public void setModuleListener(ModuleListener moduleListener){

    }
}
