/*
 * Shows a live-stream push prompt as an activity. onCreate reads the pending message and close
 * listener from PushController, fills the title, tips and forward button, and reports a show
 * event. Forward, cancel, back, the finish broadcast and stopping the activity each finish it and
 * set isCancel, which is false only for forward. onDestroy unregisters the receiver and calls the
 * close listener once. isHomeKeyDown starts true, so leaving any other way makes onStop finish the
 * dialog as a cancel; each explicit close path clears it first.
 */
package com.lanvenex.msg.lib.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import report.ReportProperties;


import com.lanvenex.video.R;
import app.core.PushController;
import app.core.PushLog;

/**
 * 直播推送的弹窗
 */
public class LiveDialogActivity extends Activity {
    private final String TAG = "LiveDialogActivity";
    private PushMsgItem pushMsgItem = null;
    private OnDialogCloseListener closeListener = null;
    /**
     * Passed to the close listener; stays true unless the forward button was pressed.
     */
    public boolean isCancel = true;
    /**
     * True means the dialog is being left without an explicit close, so onStop treats that as a
     * cancel.
     */
    public boolean isHomeKeyDown = true;
    private Activity activity;

    public interface OnDialogCloseListener {
        /**
         * 弹窗关闭时回调，isCancel 表示是否为取消关闭
         */
        void onDialogClosed(boolean isCancel, PushMsgItem pushMsgItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 8.0上透明或悬浮主题的activity，重置屏幕方向
         */
        if (Build.VERSION.SDK_INT == 26) {// 8.0
            if (isTranslucent()) {
                boolean fixResult = fixOrientation();
                TVCommonLog.i(TAG, "onCreate fixOrientation when Oreo, result = " + fixResult);
            }
        }
        super.onCreate(savedInstanceState);
        this.activity = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_live_dialog_ation");
        // Registered before the early finish below, so onDestroy always has a receiver to
        // unregister.
        ContextOptimizer.registerReceiver(this, finishReceiver, intentFilter);
        setContentView(R.layout.liveDialog);
        Button forward = (Button) findViewById(R.id.forwardButton);
        Button cancel = (Button) findViewById(R.id.cancelButton);
        TextView title = (TextView) findViewById(R.id.titleText);
        TextView tips = (TextView) findViewById(R.id.tipsText);
        // Without an initialized controller, pushMsgItem stays null and the activity finishes at
        // once.
        if (PushController.getInstance().isInitialized()) {
            this.pushMsgItem = PushController.getInstance().getLiveMsg();
            this.closeListener = PushController.getInstance().getDialogListener();
        }
        // Clearing isHomeKeyDown stops onStop from finishing again. onDestroy skips the listener
        // because pushMsgItem is null.
        if (pushMsgItem == null) {
            isHomeKeyDown = false;
            this.finish();
            return;
        }
        title.setText(pushMsgItem.itemName);
        if (TextUtils.isEmpty(pushMsgItem.titleTips)) {
            tips.setVisibility(View.GONE);
        } else {
            tips.setVisibility(View.VISIBLE);
            tips.setText(pushMsgItem.titleTips);
        }
        if (TextUtils.isEmpty(pushMsgItem.buttonText)) {
            forward.setText(R.string.defaultButtonText);
        } else {
            forward.setText(pushMsgItem.buttonText);
        }
        // Without an appPath the forward button is hidden and only cancel remains.
        if (TextUtils.isEmpty(pushMsgItem.appPath)) {
            forward.setVisibility(View.GONE);
        } else {
            forward.setVisibility(View.VISIBLE);
        }

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // The only path that reports isCancel as false.
                isCancel = false;
                isHomeKeyDown = false;
                LiveDialogActivity.this.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                isCancel = true;
                isHomeKeyDown = false;
                LiveDialogActivity.this.finish();
            }
        });
        // ReportProperties.create() builds the NullableProperties with the report's common fields.
        Properties properties = ReportProperties.create();
        properties.setProperty("page", "livepage");
        properties.setProperty("module", "livetips");
        properties.setProperty("action", "show");
        // A null msgId is reported as an empty string.
        properties.setProperty("msg_id", pushMsgItem.msgId == null ? "" : pushMsgItem.msgId);
        properties.setProperty("app_path", pushMsgItem.appPath);
        properties.setProperty("event_name", "live_tips_show");

        StatHelper.trackCustomEventProxy(activity, "pushservices_manual_uastream", properties);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The dialog keeps its current contents; the new intent is only logged.
        super.onNewIntent(intent);
        PushLog.logDebug(TAG, "LiveDialogActivity onNewIntent");
    }

    @Override
    public void onBackPressed() {
        // Marks the close as a cancel and clears isHomeKeyDown before super, which also finishes
        // the activity.
        isCancel = true;
        isHomeKeyDown = false;
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reached when the activity stops without an explicit close, such as a home key press. The
        // dialog is closed as a cancel.
        if (isHomeKeyDown) {
            PushLog.logDebug(TAG, "LiveDialogActivity onStop keydown homekey");
            isCancel = true;
            activity.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled after unregistering, so a second pass does nothing.
        if (finishReceiver != null) {
            ContextOptimizer.unregisterReceiver(activity, finishReceiver);
            finishReceiver = null;
        }
        // Fires at most once, because the listener is nulled after the call. It is skipped when no
        // message was loaded.
        if (closeListener != null && pushMsgItem != null) {
            closeListener.onDialogClosed(isCancel, pushMsgItem);
            closeListener = null;
        }
    }

    //收到结束广播时关闭弹窗
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent with an action closes the dialog as a cancel; the filter admits only
            // finish_live_dialog_ation.
            if (intent != null && intent.getAction() != null) {
                PushLog.logDebug(TAG, "action: " + intent.getAction());
                isCancel = true;
                isHomeKeyDown = false;
                LiveDialogActivity.this.finish();
            }
        }
    };

    /**
     * 是否是透明或悬浮主题的窗口
     */
    private boolean isTranslucent() {
        // Any reflection failure leaves this false, so the orientation fix is skipped.
        boolean translucent = false;
        TypedArray typedArray = null;
        try {
            // Passes the theme's attributes for the internal Window styleable to
            // ActivityInfo.isTranslucentOrFloating. The null receiver in invoke means that method
            // is called statically.
            Class<?> styleableRClass = Class.forName("com.android.internal.R$styleable");
            Field windowfField = styleableRClass.getField("Window");
            typedArray = this.obtainStyledAttributes((int[]) windowfField.get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            translucent = (boolean) ReflectMonitor.invoke(method, null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                // Recycled in finally once obtained, whether or not the reflection succeeded.
                typedArray.recycle();
            }
        }
        return translucent;
    }

    /**
     * 通过反射将屏幕方向重置为未指定
     * Activity.mActivityInfo是隐藏字段
     */
    private boolean fixOrientation() {
        try {
            // Sets the activity's own ActivityInfo orientation to unspecified. Any reflection
            // failure returns false and leaves the orientation unchanged.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
