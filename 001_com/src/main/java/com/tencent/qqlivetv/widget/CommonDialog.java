/*
 * Builds a themed dialog showing a message above a positive and a negative button. The builder
 * collects text and listeners, and create() inflates the layout, binds the buttons and sets the
 * view as the dialog's content. A button with null text is hidden. Clicks go to the event
 * collector first, then to the listener, and close the dialog unless keepOpenOnClick is set. Focus
 * changes drive the shared focus animation, and positiveFocused lets the button row send focus
 * back to the button that last held it.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import focus.DefaultFocusAnimation;

/**
 * Adds nothing beyond storing its context and creating the focus animation.
 */
public class CommonDialog extends EyeProtectDialog {

    private Context context;
    /**
     * Static, so all dialogs share one instance, and each new CommonDialog replaces it. The button
     * focus handlers read it when focus changes.
     */
    public static DefaultFocusAnimation focusListener;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;

        focusListener = new DefaultFocusAnimation();
    }


    /**
     * Builder for {@link CommonDialog}: a message with a positive and a
     * negative button below it.
     */
    public static class CommonDialogBuilder {
        private LayoutInflater inflater;
        private View contentView;
        private String message = "";
        /**
         * Static and written by each constructor, so create() uses the context of the most
         * recently constructed builder.
         */
        private static Context context;
        /**
         * Static, and holds the dialog that create() built most recently.
         */
        static CommonDialog dialog;

        private int theme = 0;

        // Button text and listener data
        private String positiveText;
        private String negativeText;
        private static LinearLayout buttonLayout;

        /**
         * Either listener may be null; a click then only reports and, unless kept open, dismisses.
         */
        public DialogInterface.OnClickListener positiveListener, negativeListener;

        public CommonDialogBuilder(Context context) {
            this.context = context;
            this.theme = R.style.dialogTheme;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Sets if this dialog should be kept open after positive or negative
         * action is invoked using OnClickListener. If this flag is set to
         * true, you would be responsible for calling dismiss at appropriate
         * time.
         */
        public boolean keepOpenOnClick = false;
        /**
         * Chooses which button the row refocuses. It starts true, so the positive button is the
         * first choice.
         */
        public boolean positiveFocused = true;

        /**
         * Returns true for every hover event, so hover is consumed by this listener.
         */
        public View.OnHoverListener hoverListener = new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent event) {
                return true;
            }
        };

        /**
         * Binds buttons to events
         */
        private void bindButtons(final CommonDialog dialog) {
            // contentView must already exist, which is why create() inflates before binding.
            final Button positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
            final Button negativeButton = (Button) contentView.findViewById(R.id.negativeButton);
            positiveButton.setOnHoverListener(hoverListener);
            negativeButton.setOnHoverListener(hoverListener);

            if (positiveText != null) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClicked(view);
                        if (positiveListener != null)
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        // The positive button calls its listener first and dismisses afterwards.
                        if (!keepOpenOnClick)
                            dialog.dismiss();
                    }
                });
                positiveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        focusListener.onItemFocused(v, hasFocus);
                        if (!hasFocus) {
                            // Records that the positive button just lost focus, so the row hands
                            // focus back to it.
                            positiveFocused = true;
                        }


                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClicked(view);
                        // The negative button dismisses before calling its listener, the reverse
                        // of the positive button's order.
                        if (!keepOpenOnClick)
                            dialog.dismiss();
                        if (negativeListener != null)
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });

                negativeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        focusListener.onItemFocused(v, hasFocus);

                        if (!hasFocus) {
                            // Records that the negative button just lost focus.
                            positiveFocused = false;
                        }

                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // Static as well, so it ends up holding the row from the latest create().
            buttonLayout = (LinearLayout) contentView.findViewById(R.id.buttonLayout);
            buttonLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // When the row itself gains focus, focus is forwarded to the remembered
                    // button.
                    if (hasFocus) {
                        if (positiveFocused) {
                            positiveButton.requestFocus();
                        } else {
                            negativeButton.requestFocus();
                        }
                    }
                }
            });
            // Initial focus goes to the positive button when it is shown, otherwise to the
            // negative one. Making the button focusable in touch mode lets requestFocus take
            // effect in touch mode too.
            if (positiveText != null) {
                positiveButton.setFocusableInTouchMode(true);
                positiveButton.requestFocus();
            } else if (negativeText != null) {
                negativeButton.setFocusableInTouchMode(true);
                negativeButton.requestFocus();
            }
        }

        /**
         * Each call builds a new dialog and a new view. The order inflate, bind, then set as
         * content is required because binding looks up views in the inflated layout.
         */
        public CommonDialog create() {
            dialog = new CommonDialog(context, theme);
            inflateContent();

            bindButtons(dialog);
            dialog.setContentView(contentView);
            return dialog;
        }


        /**
         * Creates the main content view for the dialog
         */
        public void inflateContent() {
            // The view is inflated without a parent. The message text is copied into it here, so
            // setMessage must come before create().
            contentView = inflater.inflate(ResourceIds2.dialogLayout, null);
            TextView messageText = (TextView) contentView.findViewById(R.id.messageText);
            messageText.setText(message);
        }

        /**
         * Sets the negative button text and click listener.
         */
        public CommonDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            // Null text hides this button when create() binds the views.
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Sets the positive button text and click listener.
         */
        public CommonDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            // Null text hides this button. The listener is called with BUTTON_POSITIVE.
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

    }


}
