/*
 * Runs as a started Android service that keeps the projection singletons alive in their process
 * and ends that process when asked. onCreate registers a receiver for the kill action, hands the
 * service to ProjectManager as its context, and logs pt and channelId read from the extra-info
 * JSON. Each start command gets the Projection instance with this service as its context.
 * onDestroy unregisters the receiver and then starts the service again, so a plain stop is
 * followed by a restart. The kill broadcast goes through exitProcess, which disconnects projection
 * and kills the process.
 */
package com.tencent.qqlive.projection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.manage.ProjectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LongPullService extends Service {
    /**
     * Action the receiver is registered for; a broadcast must carry exactly this string to reach
     * exitProcess.
     */
    private static final String KILL_PROCESS_ACTION = "action.kill.process";
    private static final String TAG = "Projection";

    /**
     * 杀死进程的广播
     */
    private BroadcastReceiver mKillServerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            exitProcess();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册广播接收者，收到广播后杀死进程
        IntentFilter filter = new IntentFilter();
        filter.addAction(KILL_PROCESS_ACTION);
        // From API 33 the flag form is used and the receiver is marked not exported, so broadcasts
        // of this action from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mKillServerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mKillServerReceiver, filter);
        }
        String pt = null;
        int channelId = 0;
        ProjectManager.setContext(this);
        String extraInfo = PostProtocolManager.getInstance().getExtraInfo();
        // On a JSON error the exception is only logged, so pt stays null and channelId stays 0.
        if (!TextUtils.isEmpty(extraInfo)){
            try {
                JSONObject json = new JSONObject(extraInfo);
                pt = json.optString("pt");
                channelId = json.optInt("channelId");
                ProjectionLog.i(TAG,"onCreate pt : "+pt+" channelId : "+channelId);
            }catch (JSONException e){
                ProjectionLog.e(TAG,e.getMessage());
            }
        }
        ProjectionLog.i(TAG,"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ProjectionLog.i(TAG,"onStartCommand");
        Projection.getInstance(this);
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mKillServerReceiver);
        // Starts this same service again right after teardown, so stopping the service does not
        // leave it stopped.
        startService(new Intent(this, LongPullService.class));
        ProjectionLog.e(TAG,"onDestroy");
    }

    private void exitProcess(){
        // Disconnect runs first because killProcess ends the process at once and no code after it
        // runs.
        Projection.getInstance(this).disConnect();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
