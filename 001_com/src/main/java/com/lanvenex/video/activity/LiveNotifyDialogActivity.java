/*
 * A dialog-style activity that tells the user a reserved live stream has started.
 * initLiveNotifyDialog stores the title and stream params in static fields before launch, and
 * onCreate shows them. OK opens the live player from the top activity and closes the dialog,
 * Cancel just closes it, and a delayed runnable closes it after 7,200,000 ms (two hours). The
 * static showFlag is read through ifNeedShow, set through setShowFlag, and reset to false by both
 * initLiveNotifyDialog and onDestroy.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.autosize.internal.CancelAdapt;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.frameManager.CommonJumpUtils;

/**
 * 直播开始提醒Dialog
 */
public class LiveNotifyDialogActivity extends BaseActivity implements CancelAdapt {

    public static final String TAG = "LiveNotifyDialogActivity";
    private Handler handler = null; //用来实现长时间没有点击按钮后自动消失时间

    private static long lastShowMillis = 0L;
    private static long lastHideMillis = 0L;
    /**
     * Static, so it is shared by every instance and outlives this activity.
     */
    private static boolean showFlag = false;
    /**
     * These statics must be set through initLiveNotifyDialog before launch; a later call
     * overwrites them for any dialog that is already open.
     */
    public static String mTitle;
    public static String mStreamId;
    public static String mStartTime;
    public static String mEndTime;
    public static String mPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_notify_dialog_layout);
        Button  btn = (Button) findViewById(R.id.live_btn_ok);
        TextView title = (TextView) findViewById(R.id.live_msg_title);
        TextView info = (TextView) findViewById(R.id.live_msg_info);

        // String concatenation shows the text "null" here if mTitle was never set.
        title.setText("您预约的"+mTitle);
        info.setText("开始啦！马上观看吧！");

        //点击确定后从栈顶页面跳转到直播

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
             // The player is started from the frame manager's top activity rather than from this
             // dialog, with an empty string and false for the last two arguments; the dialog then
             // closes.
             CommonJumpUtils.startLivePlayer(FrameManager.getInstance().getTopActivity(), mStreamId,mTitle,mStartTime,mEndTime,mPid,"",false);
                finish();
            }
        });

        Button btnCancel = (Button) findViewById(R.id.live_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                finish();
            }
        });

        handler = new Handler();
        // 7,200,000 ms is two hours; without a click, the dialog closes itself then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 7200000);
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public  static boolean ifNeedShow(){
        return showFlag;
    }

    public static void setShowFlag(boolean show){
        showFlag = show;
    }

    public static void initLiveNotifyDialog(String title,String streamId,String startTime,String endTime,String pid){
        // A new setup also clears showFlag.
        showFlag = false;
        mTitle = title;
        mStreamId = streamId;
        mStartTime = startTime;
        mEndTime = endTime;
        mPid = pid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending auto-close runnable so it does not run after destroy.
        handler.removeCallbacksAndMessages(null);
        showFlag = false;
    }
}
