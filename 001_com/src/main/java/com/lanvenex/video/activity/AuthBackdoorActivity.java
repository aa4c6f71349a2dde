/*
 * Shows an input field and a confirm button. On confirm, a non-empty entry is saved through
 * MmkvUtils under "auth_backdoor_input", a toast is shown, and the activity finishes two seconds
 * later. onClick reads the EditText that onCreate binds, so onCreate must run first.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvenex.video.R;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

public class AuthBackdoorActivity extends BaseActivity implements View.OnClickListener {
    private Button confirmButton;
    private EditText inputEdit;

    private void closeSelf() {
        finish();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // Empty text leaves any stored value as it was, but the toast and the delayed close still
        // happen.
        String input = this.inputEdit.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            MmkvUtils.setString("auth_backdoor_input", input);
        }
        TipsToastManager.getInstance().showText(getString(R.string.authBackdoorToast));
        // The screen stays open for 2000 ms after the toast before closing; each further click in
        // that time posts another close.
        ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
            @Override
            public final void run() {
                AuthBackdoorActivity.this.closeSelf();
            }
        }, 2000L);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activityAuthBackdoor);
        this.inputEdit = (EditText) findViewById(R.id.authBackdoorInput);
        Button button = (Button) findViewById(R.id.authBackdoorConfirm);
        this.confirmButton = button;
        // Only the confirm button uses this listener, so onClick does not check which view was
        // clicked.
        button.setOnClickListener(this);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected String getPathName() {
        return "AuthBackdoorActivity";
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public int getActionId() {
        return 0;
    }
}
