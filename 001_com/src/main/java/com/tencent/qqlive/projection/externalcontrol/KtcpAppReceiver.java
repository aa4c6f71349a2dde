/*
 * Receives the video app's playback broadcasts and rebuilds a ProjectionPlayControl from the JSON
 * in the "control" extra, or uses an empty one. It sets playAction from the broadcast action and
 * state and forwards the control to KtcpAppControl.onPlayChange unless the result is idle.
 * Play-start broadcasts and query responses of other types are dropped.
 */
package com.tencent.qqlive.projection.externalcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

public class KtcpAppReceiver extends BroadcastReceiver {
    private final String TAG = "KtcpAppReceiver";

    /**
     * Maps the app's status ints: 0–2 play, 3 pause, 4 start_buffer, 5 stop; anything else,
     * including the -1 used when the extra is missing, becomes idle and so is not reported.
     */
    private String getStatusFromApp(int status){
        ICLog.i(TAG,"state:"+status);
        return switch (status) {
            case 0, 1, 2 -> "play";
            case 3 -> "pause";
            case 4 -> "start_buffer";
            case 5 -> "stop";
            default -> "idle";
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(null!=intent){
            ICLog.i(TAG,"action:"+intent.getAction());
            String control=intent.getStringExtra(KtcpAppEventObserver.PROJECTION_CONTROL_ACTION);
            ICLog.i(TAG,"control:"+control);
            ProjectionPlayControl ppc;
            // With no control JSON, a fresh control still lets playAction be set and reported.
            if(TextUtils.isEmpty(control)){
                ppc=new ProjectionPlayControl();
            }else{
                ppc= JSON.GSON().fromJson(control, ProjectionPlayControl.class);
            }

            if(TextUtils.equals(intent.getAction(),"com.tencent.videotv.play_state_change")){
                // Example: state 3 gives "pause", which is reported; a missing state extra gives
                // -1, so idle, and the broadcast is ignored.
                int state=intent.getIntExtra("state",-1);
                ppc.playAction=getStatusFromApp(state);
            }else if(TextUtils.equals(intent.getAction(),"com.tencent.videotv.play_start")){
                //不需要处理播放开始
                return;
            }else if(TextUtils.equals(intent.getAction(),"com.tencent.videotv.play_complete")){
                ppc.playAction="stop";
            }else if(TextUtils.equals(intent.getAction(),"com.tencent.qqlivetv.play_query_rsp")) {
                int type = intent.getIntExtra("type", -1);
                // Only type 1 responses, the play query, are handled.
                if (1 != type) {
                    return;//只需要响应播放的query,其他的直接忽略
                }

                int result = intent.getIntExtra("result", -1);
                ppc.playAction = getStatusFromApp(result);
            }
            // For any other action, playAction stays as the JSON gave it; a null value does not
            // equal "idle" and is forwarded.
            if(!TextUtils.equals(ppc.playAction,"idle")) { //idle状态不上报
                KtcpAppControl.onPlayChange(ppc);
            }else{
                ICLog.i(TAG,"play action is "+ppc.playAction+ " ignore");
            }

        }
    }
}
