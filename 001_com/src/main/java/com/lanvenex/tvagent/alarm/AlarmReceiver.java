/*
 * Handles the clock broadcast when an alarm fires. It dismisses the screensaver, unpacks the
 * AlarmInfo from the intent's bundle and marks it as an alarm. It then shows the alarm in an
 * inflated AlarmInfoView through a shared presenter, speaks its command and tells AlarmScheduler
 * that it triggered.
 */
package com.lanvenex.tvagent.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.lanvenex.tvability.R;
import com.lanvenex.aiagent.base.utils.AppContext;
import util.LogUtil;
import com.lanvenex.tvagent.view.AlarmInfoView;
import com.lanvenex.tvagent.voice.tts.TtsPlayer;
import com.lanvenex.tvagent.voice.view.VoiceViewManager;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * These static fields keep one inflater and one presenter, built from the application context,
     * for reuse across broadcasts while the process lives, even though each broadcast gets a new
     * receiver instance.
     */
    private static LayoutInflater inflater;

    private static AlarmPresenter presenter;

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || intent.getAction() == null ||
                !intent.getAction().equals("com.lanvenex.aiagent.clock")) {
            return;
        }
        // Sent as soon as the action matches and before the payload checks, so an intent without a
        // bundle or alarm still dismisses the screensaver.
        sendDismissBroadcast();
        Bundle bundle = intent.getBundleExtra("bundleKey");
        if (bundle == null) {
            return;
        }
        AlarmInfo alarmInfo = bundle.getParcelable("alarm");
        if (alarmInfo == null) {
            return;
        }
        LogUtil.Logger2.i(TAG, "onReceive " + alarmInfo.toString());
        // Forced to true regardless of what the sender parceled.
        alarmInfo.setAlarm(true);
        if (presenter == null) {
            presenter = new AlarmPresenter(AppContext.getContext());
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(AppContext.getContext());
        }
        AlarmInfoView view = (AlarmInfoView) inflater.inflate(R.layout.template_alarm_set_layout, null);
        view.updateInfo(alarmInfo);
        // The voice panel and any current speech are cleared before the alarm view appears and its
        // command is spoken.
        VoiceViewManager.getInstance().dismiss();
        TtsPlayer.stop();
        presenter.show(view);
        TtsPlayer.speak(alarmInfo.getCommand());
        AlarmScheduler.getInstance().onAlarmTriggered(alarmInfo);
    }

    // Asks the system screensaver to dismiss itself
    private void sendDismissBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.android.skyworth.screensave.request.dismiss");
        AppContext.getContext().sendBroadcast(intent);
        LogUtil.Logger2.d(TAG, "sendBroadcast: " + intent);
    }

}
