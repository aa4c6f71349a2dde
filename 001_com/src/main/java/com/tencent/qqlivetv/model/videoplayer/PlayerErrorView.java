/*
 * Shows a player error overlay with an icon, a title, a tip and retry and cancel buttons. init
 * inflates one of two layouts chosen by XML attributes, stretches it over this view and looks up
 * the child views. Callers then set texts, icon, button types and listeners, call show, and later
 * call hide or reset before the next error. Both buttons share one click listener that forwards to
 * whichever public listener is set at click time, so listeners can be swapped without touching the
 * buttons. The showButtons attribute, fixed at creation, keeps both buttons hidden for the life of
 * the view.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.utils.TVUtils;

public class PlayerErrorView extends PercentRelativeLayout {
    public Button retryButton;
    private int retryButtonType;
    public Button cancelButton;
    /**
     * Read when a button is clicked, not when it is set; null means a click on that button does
     * nothing beyond the event report.
     */
    public View.OnClickListener retryListener = null;
    public View.OnClickListener cancelListener = null;

    private ImageView errorIcon;
    private TextView errorTitle;
    private TextView errorTip;
    private View rootView;
    /**
     * Set once in init from the showButtons attribute; when false, the visibility setters leave
     * the buttons gone.
     */
    private boolean showButtons = true;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click is reported to EventCollector before dispatch, for either button and even
            // when no listener is set.
            EventCollector.getInstance().onViewClicked(view);
            if (view == retryButton) {
                if (retryListener != null) {
                    retryListener.onClick(view);
                }
            } else if (view == cancelButton) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        }
    };

    public PlayerErrorView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // With a null context nothing is inflated and every child view field stays null, which is
        // why each setter checks its view before use.
        if (context == null) {
            return;
        }
        // Each attribute defaults to true when absent, so the one-argument constructor gets the
        // default layout, the default background and visible buttons.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerErrorView, 0, 0);
        boolean useDefaultLayout = typedArray.getBoolean(R.styleable.PlayerErrorView_defaultLayout, true);
        boolean bgDefFlag= typedArray.getBoolean(R.styleable.PlayerErrorView_defaultBackground, true);
        showButtons = typedArray.getBoolean(R.styleable.PlayerErrorView_showButtons, true);
        typedArray.recycle();

        if (useDefaultLayout) {
            // Inflating without a parent usually gives a root with no layout params; the branch
            // below then makes it fill this view.
            rootView = LayoutInflater.from(context).inflate(R.layout.player_error_view, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.player_error_view_alternate, null);
        }
        ViewGroup.LayoutParams lps = rootView.getLayoutParams();
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        addView(rootView, lps);
        if (bgDefFlag) {
            TVUtils.setBackground(context, rootView);
        }

        errorIcon = (ImageView) rootView.findViewById(R.id.error_icon);
        errorTitle = (TextView) rootView.findViewById(R.id.error_title);
        errorTip = (TextView) rootView.findViewById(R.id.error_tip);
        // Both ids must exist in either layout, since the listeners are set on the results without
        // a null check.
        retryButton = (Button) rootView.findViewById(R.id.retry_button);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
        retryButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        if (!showButtons) {
            retryButton.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
        }
    }

    public PlayerErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayerErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void clearBackground() {
        if (rootView != null) {
            // Color 0 is fully transparent, so this removes any background that init applied.
            rootView.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void focusRetryButton() {
        if (retryButton != null) {
            retryButton.requestFocus();
        }
    }

    /**
     * 打开播放器错误指示界面
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        // Only an empty icon gets the default image, so an icon set with setErrorIconResource
        // before show is kept.
        if (errorIcon != null && errorIcon.getDrawable() == null) {
            errorIcon.setImageDrawable(DrawableGetter.getDrawable(R.drawable.player_error_icon));
        }
    }

    /**
     * Returns the view to its state after init, before an error is shown again: no listeners,
     * empty and visible title and tip, no icon (show() then applies the default one), and both
     * buttons visible unless the layout hides buttons; button texts stay as the last type set.
     */
    public void reset() {
        retryListener = null;
        cancelListener = null;
        if (errorIcon != null) {
            errorIcon.setImageDrawable(null);
        }
        setErrorTitle("");
        setErrorTitleVisible(true);
        setErrorTip("");
        setErrorTipVisible(true);
        setRetryButtonVisible(true);
        setCancelButtonVisible(true);
    }

    public void setCancelButtonListener(OnClickListener listener) {
        cancelListener = listener;
    }

    public void setCancelButtonType(int buttonType) {
        if (cancelButton == null) {
            return;
        }
        // Types 21 and 22 pick one of two texts; any other value leaves the current text as it is.
        if (buttonType == 21) {
            cancelButton.setText(R.string.cancel_button_text);
        } else if (buttonType == 22) {
            cancelButton.setText(R.string.cancel_button_text_alternate);
        }
    }

    public void setCancelButtonVisible(boolean visible) {
        // Ignored when the view was created with buttons hidden, so reset cannot bring them back.
        if (cancelButton == null || !showButtons) {
            return;
        }

        if (visible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setErrorIconResource(int resId) {
        if (errorIcon == null) {
            return;
        }

        errorIcon.setImageResource(resId);
    }

    /**
     * 设置错误提示文本
     */
    public void setErrorTip(String tip) {
        // Null is ignored and keeps the current text; pass an empty string to clear it.
        if (errorTip == null || tip == null) {
            return;
        }

        errorTip.setText(tip);
    }

    public void setErrorTipVisible(boolean visible) {
        if (errorTip == null) {
            return;
        }

        if (visible) {
            errorTip.setVisibility(View.VISIBLE);
        } else {
            errorTip.setVisibility(View.GONE);
        }
    }

    /**
     * 设置错误提示主标题
     */
    public void setErrorTitle(String title) {
        if (errorTitle == null || title == null) {
            return;
        }

        errorTitle.setText(title);
    }

    public void setErrorTitleVisible(boolean visible) {
        if (errorTitle == null) {
            return;
        }

        if (visible) {
            errorTitle.setVisibility(View.VISIBLE);
        } else {
            errorTitle.setVisibility(View.GONE);
        }
    }

    public void setRetryButtonListener(OnClickListener listener) {
        retryListener = listener;
    }

    public int getRetryButtonType() {
        return retryButtonType;
    }

    public void setRetryButtonType(int buttonType) {
        if (retryButton == null) {
            return;
        }
        // Kept only when the button exists, like the text below.
        retryButtonType = buttonType;

        // Types 11 and 12 pick one of two texts; other values are still stored but leave the text
        // unchanged.
        if (buttonType == 11) {
            retryButton.setText(R.string.retry_button_text);
        } else if (buttonType == 12) {
            retryButton.setText(R.string.retry_button_text_alternate);
        }
    }

    public void setRetryButtonVisible(boolean visible) {
        if (retryButton == null || !showButtons) {
            return;
        }

        if (visible) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
    }
}
