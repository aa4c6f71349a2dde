/*
 * Shows the playback time string in the small window and hides itself when the window type is
 * FULL. updateVideoTime changes the label only when the text differs, and setWindowType2 makes the
 * view visible again for every other type.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/*
 * 小窗视频播放时长
 */
public class SmallWindowVideoTimeView extends TVCompatRelativeLayout implements WindowModule<ModuleListener> {

    /**
     * Assigned in onFinishInflate; updateVideoTime needs it in place.
     */
    private TextView videoTimeText;

    public SmallWindowVideoTimeView(Context context, AttributeSet attributeSet) {
        // The AttributeSet is passed to super, so XML attributes for this layout itself are
        // applied.
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoTimeText = (TextView) findViewById(R.id.id_small_window_video_time);
    }

    public void updateVideoTime(String videoTime) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SmallWindowVideoTimeView", "updateVideoTime videoTime=" + videoTime);
        }
        // TextUtils.equals compares by content and accepts null, so repeating the same time string
        // skips setText.
        if (!TextUtils.equals(videoTime, videoTimeText.getText())) {
            videoTimeText.setText(videoTime);
        }
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Stored only for getPresenter; the module listener is ignored by this view.
     */
    private AbstractModulePresenter presenter;

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        // Any type other than FULL makes the view visible again, including after an earlier FULL.
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
