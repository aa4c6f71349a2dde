package com.lanvenex.utils.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert shown as a window of its own (built from the application context, so it needs no
 * activity): a title, a message and up to two buttons. Builder.create() puts it on the screen;
 * a button calls its listener and closes the window. The window type is chosen as the msg lib's
 * TipsWindownView chooses it.
 */
public class TVAlertWindow {

    private final WindowManager windowManager;
    private final LinearLayout rootView;
    private boolean showing = false;

    private TVAlertWindow(Builder builder) {
        Context context = builder.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setFocusable(true);
        if (builder.onKeyListener != null) {
            rootView.setOnKeyListener(builder.onKeyListener);
        }

        if (builder.title != 0) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            rootView.addView(titleView);
        }
        if (builder.message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(builder.message);
            rootView.addView(messageView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button positive = null;
        if (builder.positiveText != 0) {
            positive = addButton(buttons, builder.positiveText, builder.positiveListener, builder.onKeyListener);
        }
        if (builder.negativeSet) {
            addButton(buttons, builder.negativeText, builder.negativeListener, builder.onKeyListener);
        }
        rootView.addView(buttons);
        if (positive != null) {
            positive.requestFocus();
        }
    }

    private Button addButton(LinearLayout parent, int text, final View.OnClickListener listener,
                             View.OnKeyListener onKeyListener) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // the keys reach the focused button first: let the caller's listener see them there too,
        // and close a window that no listener keeps open on BACK
        final View.OnKeyListener keyListener = onKeyListener;
        button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyListener != null && keyListener.onKey(v, keyCode, event)) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        parent.addView(button);
        return button;
    }

    private void show() {
        if (showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Context context = rootView.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(rootView, params);
        showing = true;
    }

    public void dismiss() {
        if (showing) {
            windowManager.removeView(rootView);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public static class Builder {
        private final Context context;
        private int title;
        private String message;
        private int positiveText;
        private View.OnClickListener positiveListener;
        private boolean negativeSet;
        private int negativeText;
        private View.OnClickListener negativeListener;
        private View.OnKeyListener onKeyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, View.OnClickListener listener) {
            this.negativeSet = true;
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnKeyListener(View.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * Builds the window and shows it: UpgradeManager keeps what this returns as its shown
         * window and asks it isShowing().
         */
        public TVAlertWindow create() {
            TVAlertWindow window = new TVAlertWindow(this);
            window.show();
            return window;
        }
    }
}
