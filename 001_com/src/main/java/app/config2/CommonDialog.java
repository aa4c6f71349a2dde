/*
 * Builds a themed dialog from one inflated layout that holds a title, a message, a custom-content
 * container and two buttons. The Builder inflates that layout when it is constructed. create()
 * then either fills the layout and wires its buttons, or shows a bare custom view. After that it
 * attaches the key and dismiss listeners, an optional timed dismiss carried by the dialog's own
 * main-thread handler, and an initial focus choice.
 */
package app.config2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.EyeProtectDialog;

public class CommonDialog extends EyeProtectDialog {
    /**
     * Bound to the main looper, so the auto-dismiss task posted by Builder.create runs on the UI
     * thread whichever thread built the dialog.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public CommonDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Activity activity;
        private int autoDismissDelay;
        private View contentView;
        private int initialFocus;
        private LayoutInflater inflater;
        private String message;
        private TextView messageView;
        private int messageGravity;
        private String negativeText;
        private DialogInterface.OnClickListener onNegativeListener;
        private DialogInterface.OnClickListener onPositiveListener;
        private String positiveText;
        private String title;
        private TextView titleView;
        private int titleGravity;
        private int theme;
        private boolean keepOpenOnClick;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private View customView;

        public Builder(Activity activity) {
            // Gravity defaults: 1 is Gravity.CENTER_HORIZONTAL for the title and 3 is Gravity.LEFT
            // for the message.
            this.titleGravity = 1;
            this.messageGravity = 3;
            this.theme = 0;
            this.keepOpenOnClick = false;
            this.initialFocus = 0;
            this.autoDismissDelay = 0;
            this.initialFocus = 0;
            this.activity = activity;
            this.theme = R.style.defaultTheme;
            this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            // Inflated without a parent, so create() supplies the layout params itself when it
            // attaches this view.
            this.contentView = this.inflater.inflate(ResourceIds2.dialogLayout, (ViewGroup) null);
        }

        /**
         * Unless keepOpenOnClick is set, the dialog is dismissed before the listener runs; the
         * listener receives -1, the value of DialogInterface.BUTTON_POSITIVE.
         */
        private void onPositiveClicked(CommonDialog dialog, View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (!this.keepOpenOnClick) {
                dialog.dismiss();
            }
            if (this.onPositiveListener != null) {
                this.onPositiveListener.onClick(dialog, -1);
            }
        }

        /**
         * Follows the positive path, passing -2, the value of DialogInterface.BUTTON_NEGATIVE.
         */
        private void onNegativeClicked(CommonDialog dialog, View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (!this.keepOpenOnClick) {
                dialog.dismiss();
            }
            if (this.onNegativeListener != null) {
                this.onNegativeListener.onClick(dialog, -2);
            }
        }

        /**
         * A button whose text is null is hidden with GONE rather than left blank; create() later
         * reads these visibilities to decide the initial focus.
         */
        private void bindButtons(CommonDialog dialog) {
            if (this.positiveText != null) {
                ((Button) this.contentView.findViewById(R.id.positiveButton)).setText(this.positiveText);
                this.contentView.findViewById(R.id.positiveButton).setOnClickListener(v -> {
                    onPositiveClicked(dialog, v);
                });
            } else {
                this.contentView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (this.negativeText != null) {
                ((Button) this.contentView.findViewById(R.id.negativeButton)).setText(this.negativeText);
                this.contentView.findViewById(R.id.negativeButton).setOnClickListener(v -> {
                    onNegativeClicked(dialog, v);
                });
                return;
            }
            this.contentView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(this.activity, this.theme);
            // The full layout is used unless a custom view is the only content. With a custom view
            // and no title, message or negative text, control goes to the else branch even when
            // positive text is set, so no button is bound in that case.
            if (this.customView == null || this.negativeText != null || this.title != null || this.message != null) {
                dialog.addContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.titleView = (TextView) this.contentView.findViewById(R.id.titleText);
                if (this.title != null) {
                    this.titleView.setText(this.title);
                    // These are LinearLayout params, so titleGravity acts as layout_gravity and
                    // places the title view itself; the alignment of its text is left as it is.
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParam.gravity = this.titleGravity;
                    this.titleView.setLayoutParams(layoutParam);
                } else {
                    this.titleView.setVisibility(View.GONE);
                }
                bindButtons(dialog);
                // A message takes priority: the custom view goes into the container only when no
                // message is set, and it replaces whatever the container held.
                if (this.message != null) {
                    this.messageView = (TextView) this.contentView.findViewById(R.id.messageText);
                    this.messageView.setText(this.message);
                    this.messageView.setGravity(this.messageGravity);
                } else if (this.customView != null) {
                    ((LinearLayout) this.contentView.findViewById(R.id.customContainer)).removeAllViews();
                    ((LinearLayout) this.contentView.findViewById(R.id.customContainer)).addView(this.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                dialog.setContentView(this.contentView);
            } else {
                dialog.addContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Window.setContentView replaces the window's content, so only the custom view
                // remains shown.
                dialog.setContentView(this.customView);
            }
            if (this.onKeyListener != null) {
                dialog.setOnKeyListener(this.onKeyListener);
            }
            if (this.onDismissListener != null) {
                dialog.setOnDismissListener(this.onDismissListener);
            }
            // A delay of 0 disables auto-dismiss; otherwise the delay is in milliseconds and
            // counts from create(), not from show(). With 3000, the dialog closes three seconds
            // after create() if it is showing then, and nothing happens if it was already
            // dismissed.
            if (this.autoDismissDelay != 0 && dialog.handler != null) {
                dialog.handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, (long) this.autoDismissDelay);
            }
            // An initialFocus of 1 moves focus to the negative button, but only when both buttons
            // stayed visible; otherwise the default focus is kept.
            if (this.initialFocus == 1 && this.contentView.findViewById(R.id.positiveButton).getVisibility() == View.VISIBLE && this.contentView.findViewById(R.id.negativeButton).getVisibility() == View.VISIBLE) {
                this.contentView.findViewById(R.id.negativeButton).requestFocus();
            }
            return dialog;
        }
    }
}
