/*
 * Shows an interactive bubble with a poster, a title, a subtitle and up to two buttons, each
 * button paired with an Action. Child views are looked up in onFinishInflate, so the setters work
 * only on an inflated instance. Setting a button's text also hides the button when the text is
 * empty; for non-empty text it attaches exposure-report data carrying the button's position.
 * getFocusedButtonAction then returns the Action of whichever button holds focus.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.SpanHelper;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

/**
 * 带「海报」+「按钮」的互动气泡
 *
 */
public class PosterButtonBubbleView extends AutoFrameLayout {

    private ImageView posterView;

    private TextView titleView;
    private TextView subtitleView;

    private Button firstButton;
    private Button secondButton;

    /**
     * Actions are only stored here; they are matched to buttons by focus in
     * getFocusedButtonAction.
     */
    private Action firstButtonAction;
    private Action secondButtonAction;

    public PosterButtonBubbleView(Context context) {
        super(context);
    }

    public PosterButtonBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterButtonBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleHighlight(String text) {
        setTitle(SpanHelper.buildTextWithHighlight(text, DrawableGetter.getColor(R.color.ui_color_orange_100),
                DrawableGetter.getColor(R.color.ui_color_white_100)));
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setSubtitleHighlight(String text) {
        setSubtitle(SpanHelper.buildTextWithHighlight(text, DrawableGetter.getColor(R.color.ui_color_orange_100),
                DrawableGetter.getColor(R.color.ui_color_white_100)));
    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    public void setFirstButtonText(CharSequence text) {
        // The text must be set first, because updateButtonVisibility decides from the button's
        // current text.
        firstButton.setText(text);
        updateButtonVisibility(firstButton);
        if (!TextUtils.isEmpty(text)) {
            reportButtonExposure(firstButton, 0, String.valueOf(text));
        }
    }

    /**
     * index is 0 for the first button and 1 for the second. The element id "pop_up" and the button
     * text are attached to the button view, and the "dt_imp" view params are attached as its
     * report info for exposure reporting.
     */
    private void reportButtonExposure(Button button, int index, String btnText) {
        ReportParams params = new ReportParams();
        params.position = index;// 位置
        params.text = btnText;
        params.elementId = "pop_up";
        ReportHelper.setElementIdAndParams(button, "pop_up", ReportHelper.buildElementParams(params, null, true));
        ReportHelper.setElementParam(button, "btn_text", btnText);//上报气泡button的名称
        ReportHelper.setReportInfo(button, ReportHelper.getViewParamsOrNull("dt_imp", button), false);//上报气泡button曝光
    }

    public void setFirstButtonAction(Action action) {
        firstButtonAction = action;
    }

    public void setSecondButtonText(CharSequence text) {
        secondButton.setText(text);
        updateButtonVisibility(secondButton);

        if (!TextUtils.isEmpty(text)) {
            reportButtonExposure(secondButton, 1, String.valueOf(text));
        }
    }

    public void setSecondButtonAction(Action action) {
        secondButtonAction = action;
    }

    public void loadPoster(String url, Drawable defaultDrawable) {
        // The same drawable serves as placeholder and error image, so a failed or empty URL leaves
        // the default showing.
        GlideServiceHelper.getGlideService().with(this).load(url).placeholder(defaultDrawable).error(
                defaultDrawable).into(posterView);
    }

    /**
     * Returns null when neither button has focus.
     */
    public Action getFocusedButtonAction() {
        if (firstButton.isFocused()) {
            return firstButtonAction;
        } else if (secondButton.isFocused()) {
            return secondButtonAction;
        }
        return null;
    }

    public void focusFirstButton() {
        firstButton.requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // posterView stays null until onFinishInflate runs. Clearing the image and the Glide
        // request on detach stops a pending load from landing on a detached view.
        if (posterView != null) {
            posterView.setImageDrawable(null);
            GlideServiceHelper.getGlideService().with(this).clear(posterView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        posterView = (ImageView) findViewById(R.id.button_bubble_poster);

        titleView = (TextView) findViewById(R.id.button_bubble_title);
        subtitleView = (TextView) findViewById(R.id.button_bubble_subtitle);
        firstButton = (Button) findViewById(R.id.button_bubble_first_btn);
        secondButton = (Button) findViewById(R.id.button_bubble_second_btn);
    }

    private void updateButtonVisibility(Button button) {
        // Null or empty text makes the button GONE, taking it out of the layout; any other text
        // makes it VISIBLE again.
        if (TextUtils.isEmpty(button.getText())) {
            button.setVisibility(GONE);
        } else {
            button.setVisibility(VISIBLE);
        }
    }
}
