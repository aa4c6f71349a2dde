/*
 * Turns a projection play broadcast into a launch of GaldaZoProxyActivity. onReceive first drops
 * intents whose explicit package is empty or differs from this app's package. For the
 * PROJECTION_PLAYER action it builds a ProjectionPlayControl and a PhoneInfo, falling back to
 * plain cid/pid/vid extras and to an empty PhoneInfo. It passes both as JSON strings in the
 * control and token extras. register subscribes through ActivityStartHook.registerReceiver.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.registrar.ReceiverRegistrar;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.hook.core.ActivityStartHook;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.StringUtils;

/**
 * 投屏相关广播接收器.
 */
public class ProjectionReceiver extends BroadcastReceiver implements ReceiverRegistrar {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intent.getPackage returns null for a broadcast with no explicit package, so only intents
        // targeted at this package get past these checks.
        String pm = intent.getPackage();
        if (TextUtils.isEmpty(pm)) {
            return;
        }
        String packageName = context.getPackageName();
        if (!pm.equals(packageName)) {
            return;
        }

        String action = intent.getAction();
        if ("android.intent.action.PROJECTION_PLAYER".equals(action)) {
            Intent startIntent = new Intent();
            startIntent.setClass(context, GaldaZoProxyActivity.class);
            startIntent.setAction("com.tencent.qqlivetv.projection.open");
            // the open-jump action a projection carries, as ProjectionUtils.createGaldaZoIntent gives it
            startIntent.putExtra("action", String.valueOf(49));
            ProjectionPlayControl playControl = null;
            // Each extraction catches ClassCastException separately, so a mistyped control extra
            // does not stop the phone info from being read. Either failure leaves that value null
            // for the fallbacks below.
            try {
                playControl = ProjectionHelper.getProjectionPlayControl(intent);
            } catch (ClassCastException e) {
                TVCommonLog.i("ProjectionReceive", "ProjectionPlayControl ClassCastException");
            }
            PhoneInfo bindPhoneInfo = null;
            try {
                bindPhoneInfo = ProjectionHelper.getPhoneInfo(intent);
            } catch (ClassCastException e) {
                TVCommonLog.i("ProjectionReceive", "TvBindPhoneInfo ClassCastException");
            }

            // Without a parsed control, at least one of cid, pid or vid is needed; if all three
            // are absent, the receiver logs and returns without launching. If only one is present,
            // for example vid, the control is built with the other two ids set to null.
            if (playControl == null) {
                String cid = intent.getStringExtra("cid");
                String pid = intent.getStringExtra("pid");
                String vid = intent.getStringExtra("vid");
                if (cid == null && pid == null && vid == null) {
                    TVCommonLog.e("Projection", "play video parm");
                    return;
                }
                playControl = new ProjectionPlayControl();
                playControl.videoinfo.cid = cid;
                playControl.videoinfo.pid = pid;
                playControl.videoinfo.vid = vid;
            }

            if (bindPhoneInfo == null) {
                bindPhoneInfo = new PhoneInfo();
            }

            // Both objects travel to the activity as JSON strings produced by Gson rather than as
            // object extras.
            Gson gson = new Gson();
            String playerControl = gson.toJson(playControl);
            String phoneInfo = gson.toJson(bindPhoneInfo);
            startIntent.putExtra("control", playerControl);
            startIntent.putExtra("token", phoneInfo);

            // FLAG_ACTIVITY_CLEAR_TOP makes an existing proxy activity in the task come forward
            // with the activities above it cleared. cleanIntent is applied to the incoming
            // broadcast intent, not to startIntent.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            StringUtils.cleanIntent(intent);
            FrameManager.getInstance().startActivity(context, startIntent);
        }
    }

    @Override
    public void register(Context context, BroadcastReceiver receiver) {
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_BATTERY_CHANGED);
        intent.addAction("com.tencent.projection.get_member_data");
        intent.addAction("android.intent.action.PROJECTION_PLAYER");
        ActivityStartHook.registerReceiver(context, receiver, intent, "", "com.lanvenex.video.receiver.ProjectionReceiver", "onEnter",
                "(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;)Landroid/content/Intent;");
    }
}
