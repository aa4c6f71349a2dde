package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 视频播放数据窗口: the overlay VideoPlayerInfoControler adds to the player's parent layout. It
 * shows the playing data as "name: value" lines (the controller's list holds name, value, name,
 * value, ...), tells its listener VIDEO_PLAYER_INFO_VIEW_START when it is first made visible and
 * VIDEO_PLAYER_INFO_VIEW_END when BACK is pressed on it; the controller then removes it.
 */
public class VideoPlayerInfoView extends FrameLayout {

    public interface OnVideoPlayerInfoChangeListener {
        void onVideoPlayerInfoChange(int state);
    }

    private final TextView infoText;
    private OnVideoPlayerInfoChangeListener listener;
    private boolean started = false;

    public VideoPlayerInfoView(Context context) {
        super(context);
        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setBackgroundColor(0xB3000000);
        infoText.setPadding(24, 16, 24, 16);
        addView(infoText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void setOnVideoPlayerInfoChangeListener(OnVideoPlayerInfoChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the list as "name: value" lines; an odd last entry is shown alone, null shows nothing.
     */
    public void updataVideoPlayerInfoView(List<String> info) {
        StringBuilder text = new StringBuilder();
        if (info != null) {
            for (int i = 0; i < info.size(); i += 2) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(info.get(i));
                if (i + 1 < info.size()) {
                    text.append(": ").append(info.get(i + 1));
                }
            }
        }
        infoText.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // START goes out once, the first time the view is shown with a listener set.
        if (visibility == View.VISIBLE && !started && listener != null) {
            started = true;
            listener.onVideoPlayerInfoChange(VideoPlayerInfoControler.VIDEO_PLAYER_INFO_VIEW_START);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                listener.onVideoPlayerInfoChange(VideoPlayerInfoControler.VIDEO_PLAYER_INFO_VIEW_END);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
