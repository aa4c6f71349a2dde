/*
 * Shows a dialog set up entirely from intent extras: title, message, suffix, button texts, button
 * count, an auto-dismiss delay and a terminate flag. onCreate picks a blur or plain layout, looks
 * up the views before filling them, attaches the listeners, and sets RESULT_OK. dialog_type 1
 * keeps both buttons. Its positive button finishes and starts action 53, its negative button only
 * finishes, and the dialog finishes when stopped. For every other type, a button click, the Back
 * key or the auto-dismiss timer ends in dismissDialog, which terminates the app.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.ScreenShootUtils;

public class DialogActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "DialogActivity";

    /**
     * Read once from "dialog_type" with a default of 0. Only the value 1 is treated specially; its
     * click logs call it the login prompt.
     */
    protected int mDialogType;

    private LinearLayout mMessageArea;
    private LinearLayout mMessageSuffixArea;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mMessageSuffixView;
    private Button mPositiveButton;
    private Button mNegativeButton;

    /**
     * Set only for types other than 1, because bindDialogContent returns before reading it when
     * the type is 1.
     */
    private boolean mTerminateAppAfterDismiss = false;

    private LinearLayout mRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape is requested only below API 26; from Android O on, the orientation is left to
        // the manifest and the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mDialogType = getIntent().getIntExtra("dialog_type", 0);

        TVCommonLog.i(TAG, "mDialogType = " + mDialogType);
        // onDestroy checks the same extra, so the screenshot blur is hidden only when the blur
        // layout was used.
        setContentView(showBlurBackground(getIntent()) ? R.layout.dialog_blur_activity : R.layout.dialog_activity);

        findViews();

        bindDialogContent();

        bindClickListeners();

        // tell our parent activity the return code
        setResult(RESULT_OK);
    }

    public static boolean showBlurBackground(Intent intent) {
        // False both for a null intent and for a missing extra.
        return intent != null && intent.getBooleanExtra("show_blur_bg", false);
    }

    private void findViews() {
        mMessageArea = (LinearLayout) findViewById(R.id.dialog_msg_area);
        mMessageSuffixArea = (LinearLayout) findViewById(R.id.dialog_msg_suffix_area);
        mTitleView = (TextView) findViewById(R.id.title);
        mMessageView = (TextView) findViewById(R.id.message);
        mMessageSuffixView = (TextView) findViewById(R.id.message_suffix);
        mPositiveButton = (Button) findViewById(R.id.positiveButton);
        mNegativeButton = (Button) findViewById(R.id.negativeButton);
        // The negative button is hidden for every type but 1. The button_count switch later can
        // only hide more buttons, never show this one again.
        if (mDialogType != 1) {
            mNegativeButton.setVisibility(View.GONE);
        }
        mRootLayout = findViewById(R.id.dialog_root);
    }

    private void bindDialogContent() {
        // set the title
        String titleText = getIntent().getStringExtra("title");
        // A missing or empty extra falls back to the default alert title.
        if (TextUtils.isEmpty(titleText)) {
            mTitleView.setText(R.string.alertdialog_title);
        } else {
            mTitleView.setText(titleText);
        }

        // set the message
        String messageText = getIntent().getStringExtra("message");
        // An empty message hides its whole area, so no blank row is left in the dialog; the suffix
        // below follows the same rule.
        if (TextUtils.isEmpty(messageText)) {
            mMessageView.setText("");
            mMessageArea.setVisibility(View.GONE);
        } else {
            mMessageView.setText(messageText);
            mMessageArea.setVisibility(View.VISIBLE);
        }

        String messageSuffixText = getIntent().getStringExtra("message_suffix");
        if (TextUtils.isEmpty(messageSuffixText)) {
            mMessageSuffixView.setText("");
            mMessageSuffixArea.setVisibility(View.GONE);
        } else {
            mMessageSuffixView.setText(messageSuffixText);
            mMessageSuffixArea.setVisibility(View.VISIBLE);
        }

        String positiveButtonText = getIntent().getStringExtra("positive_button_text");
        if (TextUtils.isEmpty(positiveButtonText)) {
            mPositiveButton.setText(R.string.alertdialog_ok);
        } else {
            mPositiveButton.setText(positiveButtonText);
        }
        String negativeButtonText = getIntent().getStringExtra("negative_button_text");
        if (TextUtils.isEmpty(negativeButtonText)) {
            mNegativeButton.setText(R.string.alertdialog_cancel);
        } else {
            mNegativeButton.setText(negativeButtonText);
        }

        // The negative button starts in the same grey that onFocusChange uses for unfocused
        // buttons. The positive button's color changes only once focus moves.
        int disableColor = Color.rgb(0x99, 0x99, 0x99);
        mNegativeButton.setTextColor(disableColor); // unfocused color

        // input dialog type
        int type = getIntent().getIntExtra("dialog_type", 0);
        // The default is true, so the gray root background applies only when the caller passes
        // false explicitly.
        boolean isInLauncher = getIntent().getBooleanExtra("isInLauncher", true);
        if (!isInLauncher) {
            mRootLayout.setBackgroundColor(ApplicationConfig.getAppContext().getResources().getColor(R.color.color_gray_4));
        }
        // Type 1 stops here, so button_count, the auto-dismiss delay and the terminate flag are
        // never applied to it.
        if (type == 1) {
            return;
        }

        // button count
        int buttonCount = getIntent().getIntExtra("button_count", 2);
        // 0 hides both buttons and 1 hides the negative one. Any other value, such as the default
        // 2, keeps the visibility set earlier.
        switch (buttonCount) {
            case 0:
                mPositiveButton.setVisibility(View.GONE);
                mNegativeButton.setVisibility(View.GONE);
                break;
            case 1:
                // only one button, done , cancel or ...
                mNegativeButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // dismiss times
        int dismissDurationMs = getIntent().getIntExtra("dismiss_duration_millisecond", -1);
        // -1, the default, turns the timer off. A value of 3000 calls dismissDialog on the main
        // thread after 3 seconds, and 0 posts it at once.
        if (dismissDurationMs != -1) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, dismissDurationMs);
        }

        //check if need terminate app when dialog dismiss
        mTerminateAppAfterDismiss = getIntent().getBooleanExtra("is_terminate_app_after_dialog_dismiss", false);
    }

    protected void dismissDialog() {
        // The app is terminated unless this is type 1 without the terminate flag, in which case
        // the dialog only finishes.
        if (mDialogType != 1 || mTerminateAppAfterDismiss) {
            FrameManager.getInstance().terminateApp();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TVCommonLog.isDebug();
        // A type-1 dialog finishes as soon as it is stopped, for example when the activity started
        // at action 53 covers it.
        if (mDialogType == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showBlurBackground(getIntent())) {
            ScreenShootUtils.hideScreenShootBlur();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.isDebug();
    }

    private void bindClickListeners() {
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnFocusChangeListener(this);
        mNegativeButton.setOnFocusChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For types other than 1, Back terminates the app on key-down, and super still handles the
        // key afterwards.
        if (mDialogType != 1 && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FrameManager.getInstance().terminateApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the event collector before any branch runs, even when the
        // activity then finishes.
        EventCollector.getInstance().onViewClicked(v);
        if (mDialogType == 1) {
            if (v.getId() == R.id.positiveButton) {    // 登录
                TVCommonLog.i(TAG, "onClick 点击登录");
                // finish is called before startAction, with an empty ActionValueMap for action 53.
                finish();
                ActionValueMap manager = new ActionValueMap();
                FrameManager.getInstance().startAction(this, 53, manager);
            } else if (v.getId() == R.id.negativeButton) { // 取消登录
                TVCommonLog.i(TAG, "onClick 取消登录");
                finish();
            }
        } else {
            // For types other than 1, either button ends in dismissDialog.
            dismissDialog();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Button button = (Button) v;
        // Uses the button's current focus rather than the hasFocus argument: white when focused,
        // the same grey as the start color otherwise.
        if (button.isFocused()) {
            // 按钮选中
            button.setTextColor(Color.WHITE);
        } else {
            // 按钮非选中
            int disableColor = Color.rgb(0x99, 0x99, 0x99);
            button.setTextColor(disableColor);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Any Throwable from the search request is caught, and false is returned in its place.
        try {
            return super.onSearchRequested();
        } catch (Throwable t) {
            // a failing search request is ignored
            return false;
        }
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    protected void addBackground() {
        Window wd = this.getWindow();
        if (wd != null) {
            // Clears the window background, leaving only what the dialog layout draws itself.
            wd.setBackgroundDrawable(null);
        }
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
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
