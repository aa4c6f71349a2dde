/*
 * Shows an error page with a message and two buttons, and forwards clicks to an
 * OnLoadingErrorListener. The constructor first reads the default message from the android:text
 * attribute, then inflates the layout and fills it in. The message is chosen once, at
 * construction: the default text if the network is up, else a network-error string. Retry calls
 * onRetry, and the cancel button, relabelled as feedback, calls onFeedback.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

public class LoadingErrorView extends TVCompatRelativeLayout {

    public OnLoadingErrorListener listener;
    private CharSequence defaultErrorText = "";
    private TextView extraText;
    private Button retryButton;
    private Button cancelButton;

    public LoadingErrorView(Context context) {
        // With null attrs, obtainStyledAttributes yields no text value, so the message stays "".
        this(context, null);
    }

    public LoadingErrorView(Context context, AttributeSet attrs) {
        // 这个在 inflate 的时候有用, 在直接 new 出来的时候用不上
        super(context, attrs);
        // Must run before initViews, because bindContent reads defaultErrorText.
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingErrorView);
        // peekValue keeps the "" default when the attribute is absent.
        if (ta.peekValue(R.styleable.LoadingErrorView_android_text) != null) {
            defaultErrorText = ta.getText(R.styleable.LoadingErrorView_android_text);
        }
        // A TypedArray has to be recycled after use.
        ta.recycle();
    }

    private <T> T findView(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }

    /**
     * 设定错误页面回调
     */
    public void setOnLoadingErrorListener(OnLoadingErrorListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        removeAllViewsInLayout();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout_ attributes are dropped and addView
        // applies default params.
        final View root = inflater.inflate(R.layout.layout_player_error, null);
        addView(root);
        root.setVisibility(VISIBLE);
        retryButton = findView(root, R.id.loading_error_retry_button);
        cancelButton = findView(root, R.id.loading_error_cancel_button);
        extraText = findView(root, R.id.loading_error_extra_text);
        bindContent(context);
    }

    private void bindContent(Context context) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            extraText.setText(defaultErrorText);
        } else {
            extraText.setText(context.getString(R.string.video_player_error_network));
        }

        cancelButton.setVisibility(VISIBLE);
        cancelButton.setText(context.getString(R.string.player_error_page_feedback_text));
        // The listener is read at click time, so one set after construction still receives clicks.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                //反馈
                if (listener != null) {
                    listener.onFeedback();
                }
            }
        });

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                //重试
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

    }

}
