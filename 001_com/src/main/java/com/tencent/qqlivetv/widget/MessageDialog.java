package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;

/**
 * A dialog with an optional image on top, a title, a message and a left and a right button. A
 * button click first calls the button's listener (if any) and then closes the dialog. Built with
 * {@link Builder}; shown with {@link #show(FragmentManager)}.
 */
public class MessageDialog extends ReportAndroidXDialogFragment {
    private static final String TAG = "MessageDialog";

    private String title;
    private String content;
    private String imageUrl;
    private String leftText;
    private String rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public static class Builder {
        private String title;
        private String content;
        private String imageUrl;
        private String leftText;
        private String rightText;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setImage(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setLeftButton(String text, View.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, View.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public MessageDialog build() {
            MessageDialog dialog = new MessageDialog();
            dialog.title = title;
            dialog.content = content;
            dialog.imageUrl = imageUrl;
            dialog.leftText = leftText;
            dialog.rightText = rightText;
            dialog.leftListener = leftListener;
            dialog.rightListener = rightListener;
            return dialog;
        }
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView imageView = new ImageView(context);
            root.addView(imageView);
            Glide.with(this).load(imageUrl).into(imageView);
        }

        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setText(content);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        Button left = addButton(buttons, leftText, leftListener);
        addButton(buttons, rightText, rightListener);
        root.addView(buttons);
        // Focus starts on the left (cancel) button, so a stray OK press does not confirm.
        if (left != null) {
            left.requestFocus();
        }
        return root;
    }

    /**
     * A button is added only when it has a text; null when none was added.
     */
    private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
        parent.addView(button);
        return button;
    }
}
