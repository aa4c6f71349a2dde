/*
 * Shows the bundled agreements page in a transparent WebView with agree and disagree buttons, and
 * reports the user's choice to the caller as an activity result. Agree stores the flag
 * "user_agreement_agree" as true and sets RESULT_OK; disagree sets RESULT_CANCELED; both then
 * finish. Back is ignored, and D-pad up and down scroll the page by 500 pixels instead of reaching
 * the default key handling.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class UserAgreementActivity extends TvBaseBackActivity implements View.OnClickListener {
    /**
     * Activity：隐私条款
     */
    private static final String TAG = "UserAgreementActivity";
    public static final int RC_EULA = 3000;
    private WebView webView = null;
    private Button agreeButton = null;
    private Button disagreeButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_agreement);

        TVCommonLog.i(TAG, "onCreate");

        agreeButton = (Button) findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);

        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);

        // Agree receives initial focus when the page opens.
        agreeButton.requestFocus();

        webView = (WebView) findViewById(R.id.webview);

        // Only on API levels below 19: removes these three named JavaScript interfaces from the
        // WebView before the page loads.
        if (Build.VERSION.SDK_INT < 19) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // 设置背景色透明
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

        webView.loadUrl("file:///android_asset/agreements.html");

    }

    /**
     * Empty override: back does not close the page, so leaving it goes through one of the buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TVCommonLog.i(TAG, "onKeyDown, keycode=" + keyCode);

        switch (keyCode) {
            // Scrolls up 500 px only while the page is scrolled down at all; the key is consumed
            // either way.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (webView.getScrollY() > 0) {
                    webView.scrollTo(webView.getScrollX(), webView.getScrollY() - 500);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Scrolls while the visible bottom is above the scaled content height, e.g. view
                // height 600, content 1000 at scale 1.5: 600<1500 scrolls to 500, 1100<1500
                // scrolls to 1000, then 1600 is not below 1500 so scrolling stops.
                if (webView.getHeight() + webView.getScrollY() < (webView.getContentHeight() * webView.getScale())) {
                    webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 500);
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the collector before the button is examined.
        EventCollector.getInstance().onViewClicked(v);
        final Intent data = new Intent();

        if (v.getId() == R.id.btn_agree) {
            TVCommonLog.i(TAG, "onClick, btn_agree");
            // Agreement is saved in both stores before the result is set; PermissionManager reads
            // the TvBaseHelper one.
            MmkvUtils.setBoolean("user_agreement_agree", true);
            TvBaseHelper.setBoolForKey("user_agreement_agree", true);
            setResult(RESULT_OK);
            data.putExtra("agree", true);

        } else if (v.getId() == R.id.btn_disagree) {
            TVCommonLog.i(TAG, "onClick, btn_disagree");
            setResult(RESULT_CANCELED);
        }
        // Either choice closes the page after its result has been set.
        finish();
    }
}
