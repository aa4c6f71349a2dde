/*
 * Supplies a general-purpose confirmation dialog and the Builder that assembles it. The Builder
 * inflates a normal or immersive root layout, then collects texts, listeners and flags through
 * chained setters. create() builds the ConfirmDialog, fills in the title, message or custom views,
 * binds up to two buttons, and applies the cancel, key, dismiss, timeout, focus and blur settings.
 * Each dialog owns a Handler that dismisses it when the timeout message arrives. Its dismiss()
 * removes the blur layer when immersive mode put one up, and drops any pending timeout. Button
 * focus animation goes through a static listener that each new dialog replaces.
 */
package com.tencent.qqlivetv.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.util.ScreenCaptureUtil;

import app.ui.dialog.CommonDialog;

import java.lang.ref.WeakReference;

import focus.DefaultFocusAnimation;

/**
 * 公用确认对话框
 */
@SuppressLint("InflateParams")
public class ConfirmDialog extends CommonDialog {

    /**
     * Static, so one instance is shared by all dialogs. Every ConfirmDialog construction replaces
     * it with a fresh instance, and the Builder's focus callbacks read whichever instance is
     * current when focus changes.
     */
    public static DefaultFocusAnimation focusListener;

    /**
     * Set to true by Builder.create() only for immersive dialogs built with an Activity context.
     * dismiss() checks it to decide whether a blur view must be removed.
     */
    public boolean navBarHidden = false;

    private Context context;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        focusListener = new DefaultFocusAnimation();
        // The cast requires an Activity context.
        dismissHandler = new DismissHandler((Activity) context, this);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // 沉浸式对话框关闭时清理背景
        if (navBarHidden && context != null && context instanceof Activity) {
            // Removes the blur overlay that create() put up through ScreenCaptureUtil.shootBlur.
            ScreenCaptureUtil.removeBlurView((Activity) context);
        }
        super.dismiss();
        if (dismissHandler != null) {
            // Removes the pending timeout message, so a delayed dismiss does not arrive after the
            // dialog is already closed.
            dismissHandler.removeMessages(0);
        }
    }

    /**
     * Created in init for every dialog. create() posts message 0 to it with a delay when a timeout
     * is set.
     */
    public Handler dismissHandler; // 用于timeout
    /**
     * Holds the Activity weakly and checks it before acting, so the delayed dismiss is skipped
     * once the Activity is gone or finishing.
     */
    static class DismissHandler extends Handler {
        WeakReference<Activity> activityRef;
        ConfirmDialog dialog;
        DismissHandler(Activity activity, ConfirmDialog dialog) {
            this.dialog = dialog;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (dialog != null) {
                    // Any message reaching this handler dismisses the dialog; create() only ever
                    // sends what 0.
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * 对话框控制
     */
    public static class Builder {
        /**
         * Used to inflate the layouts, read resources and, in immersive mode, capture the Activity
         * for the blur.
         */
        private Context context;
        private String message, title, positiveText, negativeText;

        /**
         * Layout gravity of the title line, applied only when a title is set.
         */
        private int titleGravity = Gravity.CENTER_HORIZONTAL; // 对话框大标题的对齐方式

        /**
         * Text gravity of the message view, changed only through setMessageWithGravity.
         */
        private int messageGravity = Gravity.LEFT; // 对话框内容的对齐方式

        private int theme = 0;
        /**
         * When false, the default, a button click dismisses the dialog before its listener runs.
         * When true, the dialog stays open and the listener decides.
         */
        public boolean dismissOnClick = false;
        /**
         * 0 leaves focus to the layout. 1, set by setFocusButton, moves initial focus to the
         * negative button when both buttons are visible.
         */
        private int focusButton = 0;

        private View customContent; // 自定义显示内容

        public DialogInterface.OnClickListener positiveListener, negativeListener; // 两个按钮的响应函数
        private DialogInterface.OnKeyListener keyListener; // 键盘响应函数
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Delay in milliseconds passed to sendEmptyMessageDelayed; 0 means the dialog is not
         * dismissed automatically.
         */
        private int timeout = 0; //超时关闭dialog的时间设置

        /**
         * Replaces the standard layout when negative text, title and message are all null.
         * Otherwise it goes into customViewContainer when no message is set.
         */
        private View contentView; // 完全自定义显示内容
        /**
         * Inflated in the constructor and again by setImmersive(true). create() and bindButtons
         * look up every child view in it.
         */
        private View rootView; // 根布局
        private LayoutInflater inflater;

        private Button positiveButton, negativeButton; // 两个按钮
        private TextView titleView, messageView;
        private boolean buttonFocusListening = false;
        private boolean immersive = false;
        private boolean largeStyle = false;
        // Applied to the dialog only when a caller set them; null keeps the dialog's own default.
        private Boolean cancelable;
        private Boolean canceledOnTouchOutside;

        public Builder(Context context) {
            focusButton = 0;
            this.context = context;

            theme = R.style.DEFAULT_THEME;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // immersive is still false at construction, so the standard layout is always inflated
            // first; setImmersive(true) swaps in the immersive one later.
            if (immersive) {
                rootView = inflater.inflate(ResourceIds2.immersiveDialogLayout, null);
            } else {
                rootView = inflater.inflate(ResourceIds2.dialogLayout, null);
            }
        }

        /**
         * Looks up either the large or the standard button pair in rootView, then shows and wires
         * each button whose text was set and hides the other. It reads rootView, so a later
         * setImmersive(true) would leave these bindings on the discarded tree.
         */
        private void bindButtons(final ConfirmDialog dialog) {
            if (largeStyle) {
                positiveButton = (Button) rootView.findViewById(R.id.largePositiveButton);
                negativeButton = (Button) rootView.findViewById(R.id.largeNegativeButton);
            } else {
                positiveButton = (Button) rootView.findViewById(R.id.positiveButton);
                negativeButton = (Button) rootView.findViewById(R.id.negativeButton);
            }

            if (positiveText != null) {
                if (largeStyle) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                    // Design pixels are converted for the current screen, so the large style fixes
                    // each button at 292 by 108 design pixels.
                    layoutParams.width = AutoDesignUtils.designpx2px(292.0f);
                    layoutParams.height = AutoDesignUtils.designpx2px(108.0f);
                    positiveButton.setBackgroundResource(R.drawable.largeButtonBackground);
                    positiveButton.setLayoutParams(layoutParams);
                }

                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClicked(view);
                        // The dialog closes before the listener is called, so the listener sees an
                        // already-dismissed dialog unless dismissOnClick is set.
                        if (!dismissOnClick) {
                            dialog.dismiss();
                        }
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                if (buttonFocusListening) {
                    positiveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            // focusListener is static and reassigned by every new ConfirmDialog,
                            // so this reads the most recent instance at focus time.
                            if (focusListener != null) {
                                focusListener.onItemFocused(view, hasFocus);
                            }
                        }
                    });
                }
                positiveButton.setVisibility(View.VISIBLE);
            } else {
                // Only a null text hides the button; an empty string still shows an empty button.
                positiveButton.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                if (largeStyle) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                    layoutParams.width = AutoDesignUtils.designpx2px(292.0f);
                    layoutParams.height = AutoDesignUtils.designpx2px(108.0f);

                    negativeButton.setBackgroundResource(R.drawable.largeButtonBackground);
                    negativeButton.setLayoutParams(layoutParams);
                }

                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClicked(view);
                        if (!dismissOnClick) {
                            dialog.dismiss();
                        }
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
                if (buttonFocusListening) {
                    negativeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            focusListener.onItemFocused(view, hasFocus);
                        }
                    });
                }
                negativeButton.setVisibility(View.VISIBLE);
            } else {
                negativeButton.setVisibility(View.GONE);
            }
        }

        /**
         * 创建对话框
         *
         * @return 对话框
         */
        public ConfirmDialog create() {
            // Each call builds a new ConfirmDialog around this Builder's single rootView.
            final ConfirmDialog dialog = new ConfirmDialog(context, theme);

            // With no negative text, title or message, contentView is shown alone. setContentView
            // replaces the rootView added just before, and bindButtons is not called on this path.
            if (contentView != null && negativeText == null && title == null && message == null) {
                dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(contentView);
            } else {
                // On the standard path the root layout spans the full width, and the title,
                // message and buttons inside it are filled in below.
                dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                titleView = (TextView) rootView.findViewById(R.id.titleView);
                if (title != null) {
                    titleView.setText(title);
                    if (largeStyle) {
                        TextPaint tp = titleView.getPaint();
                        tp.setFakeBoldText(true);
                    }
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.gravity = titleGravity;
                    titleView.setLayoutParams(layoutParams2);
                } else {
                    // With no title and a custom view, large style replaces the children of
                    // contentContainer with the custom view. Standard style places nothing here,
                    // and the empty title view stays visible.
                    if (customContent != null) {
                        if (largeStyle) {
                            ((LinearLayout) rootView.findViewById(R.id.contentContainer)).removeAllViews();
                            ((LinearLayout) rootView.findViewById(R.id.contentContainer)).addView(customContent,
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    } else {
                        // With neither a title nor a custom view, the title row is hidden.
                        titleView.setVisibility(View.GONE);
                    }
                }

                bindButtons(dialog);

                if (message != null) {
                    messageView = (TextView) rootView.findViewById(R.id.messageView);
                    messageView.setText(message);
                    messageView.setGravity(messageGravity);
                    if (largeStyle) {
                        messageView.setTextColor(context.getResources().getColor(ResourceIds.largeMessageTextColor));
                    }

                    // In large style with no title, the message is promoted into the title view:
                    // the message view is hidden and the title shows the message bold and centred.
                    // Example: setLargeStyle(true) plus setMessage("x") with no title shows "x" as
                    // a centred bold heading.
                    if ((title == null || TextUtils.isEmpty(title)) && largeStyle) {
                        if (customContent != null) {
                            ((LinearLayout) rootView.findViewById(R.id.contentContainer)).removeAllViews();
                            ((LinearLayout) rootView.findViewById(R.id.contentContainer)).addView(customContent,
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        messageView.setVisibility(View.GONE);

                        if (largeStyle) {
                            TextPaint tp = titleView.getPaint();
                            tp.setFakeBoldText(true);
                        }
                        titleView.setText(message);
                        titleView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
                        titleView.setLayoutParams(layoutParams2);
                        titleView.setVisibility(View.VISIBLE);

                        // With a custom view as well, the title view carrying the message is also
                        // added to contentContainer, after the custom view.
                        if (customContent != null) {
                            ((LinearLayout) rootView.findViewById(R.id.contentContainer)).addView(titleView);
                        }
                    }
                } else if (contentView != null) {
                    ((LinearLayout) rootView.findViewById(R.id.customViewContainer)).removeAllViews();
                    ((LinearLayout) rootView.findViewById(R.id.customViewContainer)).addView(contentView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // rootView was already attached by addContentView above; this call sets it again
                // as the dialog's whole content.
                dialog.setContentView(rootView);
            }
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            // Example: a timeout of 5000 posts message 0 for five seconds later. DismissHandler
            // then dismisses the dialog unless the Activity is finishing, and an earlier dismiss()
            // removes the message.
            if (timeout != 0 && dialog.dismissHandler != null) {
                dialog.dismissHandler.sendEmptyMessageDelayed(0, timeout);
            }
            // Both id pairs are checked because either the standard or the large pair may be in
            // use. The negative button of a pair gets focus only when both buttons of that pair
            // are visible.
            if (focusButton == 1 && (rootView.findViewById(R.id.positiveButton).getVisibility() == View.VISIBLE)
                    && (rootView.findViewById(R.id.negativeButton).getVisibility() == View.VISIBLE)) {
                ((Button) rootView.findViewById(R.id.negativeButton)).requestFocus();
            }
            if (focusButton == 1 && (rootView.findViewById(R.id.largePositiveButton).getVisibility() == View.VISIBLE)
                    && (rootView.findViewById(R.id.largeNegativeButton).getVisibility() == View.VISIBLE)) {
                ((Button) rootView.findViewById(R.id.largeNegativeButton)).requestFocus();
            }
            // Immersive mode blurs a screenshot of the Activity behind the dialog and records that
            // in navBarHidden, so dismiss() can remove it. With a non-Activity context no blur is
            // shot.
            if (immersive) {
                if (context instanceof Activity) {
                    ScreenCaptureUtil.shootBlur((Activity) context, false);
                    dialog.navBarHidden = true;
                } else {
                    dialog.navBarHidden = false;
                }
            }
            return dialog;
        }

        public Builder setImmersive(boolean isImmersive) {
            immersive = isImmersive;
            // Only turning immersive on re-inflates the root view. setImmersive(false) keeps the
            // current tree, so switching back after true still uses the immersive layout.
            if (isImmersive) {
                rootView = inflater.inflate(ResourceIds2.immersiveDialogLayout, null);
            }
            return this;
        }

        //设置大样式
        public Builder setLargeStyle(boolean flag) {
            largeStyle = flag;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the message and its text gravity together; setMessage leaves the gravity at
         * Gravity.LEFT.
         */
        public Builder setMessageWithGravity(String message, int gravity) {
            this.message = message;
            messageGravity = gravity;
            return this;
        }

        /**
         * A null text hides the negative button in create().
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Honoured only when both buttons of the pair in use are visible.
         */
        public Builder setFocusButton() {
            focusButton = 1;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * A non-null title keeps the standard title row and turns off the large-style promotion of
         * the message.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * 设置完全自定义的显示内容
         */
        public Builder setContentView(View view) {
            // Positive text alone does not stop contentView from replacing the whole layout.
            contentView = view;
            return this;
        }

        /**
         * 设置自定义的显示内容
         */
        public Builder setCustomView(View view) {
            // Placed into contentContainer only in large style, and only when the title is null or
            // empty.
            customContent = view;
            return this;
        }
    }
}
