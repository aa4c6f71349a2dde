/*
 * Shows an error screen whose content is chosen by network state at creation, and reports the
 * user's choice through result codes: 101 for retry, 102 for cancel or Back. With a network, it
 * shows the server error text with the error_code extra and turns the cancel button into a
 * feedback entry. Without one, it shows the disconnected message and its extra text, and cancel
 * returns 102. onCreate has to look up the views before the listeners and content use them.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.utils.TVUtils;

public class ErrorPageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ErrorPageActivity";

    private TextView mErrorTextView;
    private TextView mErrorExtraTextView;
    private Button mRetryButton;
    private Button mCancelButton;

    /**
     * Captured once in initContent. onClick reads this copy, so a later network change does not
     * change what the cancel button does.
     */
    private boolean mNetworkAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorpage);

        TVUtils.setBackground(this, findViewById(R.id.bg_layout));

        findViews();

        bindListeners();

        initContent();
    }

    private void findViews() {
        mErrorTextView = (TextView) findViewById(R.id.error_text);
        mErrorExtraTextView = (TextView) findViewById(R.id.error_extra_text);
        mRetryButton = (Button) findViewById(R.id.error_retry_button);
        mCancelButton = (Button) findViewById(R.id.error_cancel_button);
    }

    private void bindListeners() {
        mRetryButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    private void initContent() {
        mNetworkAvailable = isNetworkAvailable();
        if (mNetworkAvailable) {
            // Defaults to -1 when the extra is missing. Code 1004, for example, is shown as the
            // message followed by "(1004)".
            int code = getIntent().getIntExtra("error_code", -1);
            // show a error code
            String message = getResources().getString(R.string.server_error_retry_once_more);
            mErrorTextView.setText(message + '(' + code + ')');

            // The cancel button is made visible only here; offline it keeps the layout's own
            // visibility.
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setText(getResources().getString(R.string.player_error_page_feedback_text));
        } else {
            // no network connected
            String message = getResources().getString(R.string.video_player_error_network_disconnected);
            mErrorTextView.setText(message);
            String extra = getResources().getString(R.string.video_player_error_network_disconnected_extra);
            mErrorExtraTextView.setText(extra);
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (v.getId() == R.id.error_retry_button) {
            setResult(101);
            finish();
        } else if (v.getId() == R.id.error_cancel_button) {
            if (mNetworkAvailable) {
                // Opens feedback without setting a result or finishing, so the error page stays
                // open underneath.
                FeedBackUtils.gotoFeedBack(this);
            } else {
                setResult(102);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sets 102 before super finishes, the same result as cancel without a network.
        setResult(102);
        super.onBackPressed();
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
