/*
 * Inflates a small tips layout into itself and shows the next video's title; every constructor
 * runs the same inflation.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

public class RotatePlayerNextVideoTipsView extends TVCompatRelativeLayout {

    private TextView nextVideoName;

    public RotatePlayerNextVideoTipsView(Context context) {
        super(context);
        this.initView(context);
    }

    public RotatePlayerNextVideoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public RotatePlayerNextVideoTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }


    private void initView(Context context) {
        LayoutInflater infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById can locate the title text.
        infater.inflate(R.layout.layout_rotate_player_next_video_tips, this, true);

        nextVideoName = (TextView) this.findViewById(R.id.next_video_name);
    }

    public void setTips(String nextTitle, String startTime, boolean isDetailedTips) {
        TVCommonLog.i("RotatePlayerNextVideoTipsView", "mNextVideoTitle＝" + nextTitle
                + ",mVideoStartTimeStr＝" + startTime + " showDetailTips = " + isDetailedTips);

        // Only nextTitle is displayed; startTime and isDetailedTips appear only in the log line.
        nextVideoName.setText(nextTitle);
    }
}
