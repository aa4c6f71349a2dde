/*
 * Builds and configures TV-style dialogs from one inflated "tv_dialog" layout whose child views
 * are looked up by resource name at runtime. Builder's constructor inflates the root view and
 * reads the "Dialog" style. Chained setters only record text, gravity, listeners, timeout and
 * focus choice. create() then writes them into the root view and a new MediaPlayerDialog in one
 * pass, so every setter must run before create(). The dialog's main-looper Handler is used only to
 * run the optional timed dismissal.
 */
package com.tencent.qqlivetv.windowplayer.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.widget.BaseDialog;

public class MediaPlayerDialog extends BaseDialog {
    /**
     * Bound to the main looper, so the timed dismissal posted in create() runs on the UI thread
     * whichever thread built the dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MediaPlayerDialog(Activity context) {
        this(context, 0);
    }

    public MediaPlayerDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * Builder state is read only inside create() and the button click handlers, and the one
     * inflated root view is filled in by create().
     */
    public static class Builder {
        private Activity mActivity;
        private LayoutInflater mInflater;
        private View mRootlayout;
        private String mTitle;
        private String mMessage;
        private View mContentView;
        /**
         * This gravity is applied as the title's layout gravity inside its parent, not as text
         * alignment.
         */
        private int mTitleAlign = Gravity.CENTER_HORIZONTAL;
        /**
         * Unlike the title, this is applied with setGravity, so it aligns the text inside the
         * message view.
         */
        private int mMsgAlign = Gravity.LEFT;
        private TextView mTitleView;
        private TextView mMsgView;
        private String mPositiveButtonText;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private String mNegativeButtonText;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnKeyListener mOnKeyListener;
        /**
         * Replaced in the constructor by the "Dialog" style looked up by name, so 0 only remains
         * if that lookup returns 0; setStyle afterwards overrides it.
         */
        private int style = 0;
        /**
         * When false, a button click dismisses the dialog before its listener runs; when true, the
         * listener must dismiss it.
         */
        private boolean mDismissSelf = false;
        /**
         * Index 1 only takes effect in create() when both buttons are visible.
         */
        private int defaultFocusIndex = 0;    //0,positiveButton,1,negativeButton
        /**
         * Milliseconds; 0 disables the timer.
         */
        private int dismissTimeOut = 0;

        /**
         * The layout is inflated with a null parent, so create() supplies its layout params when
         * adding it to the dialog.
         */
        protected Builder(Activity context) {
            defaultFocusIndex = 0;
            this.mActivity = context;
            this.style = ResHelper.getStyleResIDByName(mActivity, "Dialog");
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootlayout = mInflater.inflate(ResHelper.getLayoutResIDByName(mActivity, "tv_dialog"), null);
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message, int gravity) {
            this.mMessage = message;
            this.mMsgAlign = gravity;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // Any styling spans in the resource text are dropped, because the message is kept
            // as a plain String.
            this.mMessage = mActivity.getString(message);
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message, int gravity) {
            this.mMessage = mActivity.getString(message);
            this.mMsgAlign = gravity;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.mTitle = mActivity.getString(title);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title, int gravity) {
            this.mTitle = mActivity.getString(title);
            this.mTitleAlign = gravity;
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title, int gravity) {
            this.mTitle = title;
            this.mTitleAlign = gravity;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         */
        public Builder setContentView(View v) {
            this.mContentView = v;
            return this;
        }

        /**
         * set Dialog style
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * set Dismiss if this dilog has been show dismissTimeOut miniseconds,default 0 if not set
         */
        public Builder setDismissTimeOut(int time) {
            this.dismissTimeOut = time;
            return this;
        }

        /**
         * set OnKeyListener
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.mOnKeyListener = keyListener;
            return this;
        }

        /**
         * set onDismissListener
         */
        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.mOnDismissListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog
         * is pressed.
         */
        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            // The resource string is resolved now, at call time, not when the dialog is created.
            mPositiveButtonText = mActivity.getString(textId);
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog
         * is pressed.
         */
        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            mNegativeButtonText = mActivity.getString(textId);
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Returns void, so it cannot be chained. The click handlers read this field on each click,
         * so changing it after create() still changes later clicks.
         */
        public void setDismissSelf(boolean load) {
            mDismissSelf = load;
        }

        public Builder setPositiveButtonFocusDefault() {
            defaultFocusIndex = 0;
            return this;
        }

        public Builder setNegativeButtonFocusDefault() {
            defaultFocusIndex = 1;
            return this;
        }

        /**
         * A null text hides that button with GONE, which also keeps it out of the focus check in
         * create(). A non-null text with a null listener still gives a button that only dismisses.
         * An empty string still shows the button.
         */
        private void setDefaultBtns(final MediaPlayerDialog dialog) {
            if (mPositiveButtonText != null) {
                ((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity,
                        "positiveButton")))
                        .setText(mPositiveButtonText);
                ((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity,
                        "positiveButton")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Dismissal is requested before the listener is called, so the
                                // listener sees a dialog that is already being dismissed.
                                if (!mDismissSelf) {
                                    dialog.dismiss();
                                }
                                if (mPositiveButtonClickListener != null) {
                                    mPositiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            }
                        });
            } else {
                mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity, "positiveButton"))
                        .setVisibility(View.GONE);
            }
            if (mNegativeButtonText != null) {
                ((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity,
                        "negativeButton")))
                        .setText(mNegativeButtonText);
                ((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity,
                        "negativeButton")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (!mDismissSelf) {
                                    dialog.dismiss();
                                }
                                if (mNegativeButtonClickListener != null) {
                                    mNegativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            }
                        });
            } else {
                mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity, "negativeButton"))
                        .setVisibility(View.GONE);
            }
        }


        /**
         * Returns the dialog without showing it. The timeout starts counting here, not at show().
         * For example, with a 3000 ms timeout and show() 1000 ms later, the dialog stays up for
         * about 2000 ms.
         */
        protected MediaPlayerDialog create() {
            final MediaPlayerDialog dialog = new MediaPlayerDialog(mActivity, style);

            // Bare custom-view path: a content view with no title, message or negative text.
            // Positive button text is not checked, and setDefaultBtns is not called on this path,
            // so positive text and listener set here are not applied.
            if (mContentView != null && mNegativeButtonText == null && mTitle == null && mMessage == null) {
                dialog.addContentView(mRootlayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(mContentView);
            } else {
                // The templated path stretches the root to the window width, while the bare path
                // above wraps it.
                dialog.addContentView(mRootlayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // The layout must contain a "title" view, because it is used even when no title
                // was set, either to fill it or to hide it.
                mTitleView = (TextView) mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity, "title"));
                if (mTitle != null) {
                    mTitleView.setText(mTitle);
                    // These new LinearLayout params replace the title's existing ones, which
                    // assumes its parent is a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = mTitleAlign;
                    mTitleView.setLayoutParams(params);
                } else {
                    mTitleView.setVisibility(View.GONE);
                }

                // Runs before the message branch, and always before the focus check below, which
                // reads the visibility it sets.
                setDefaultBtns(dialog);
                // A message takes priority: if both a message and a content view are set, the
                // content view is not shown.
                if (mMessage != null) {
                    mMsgView = (TextView) mRootlayout.findViewById(ResHelper.getIdResIDByName(
                            mActivity, "message"));
                    mMsgView.setText(mMessage);
                    mMsgView.setGravity(mMsgAlign);
                } else {
                    // Clearing the message area first removes the default message view, so the
                    // custom view takes its place under the title and above the buttons.
                    if (mContentView != null) {
                        ((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(
                                mActivity, "dialog_msg_area")))
                                .removeAllViews();
                        ((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(
                                mActivity, "dialog_msg_area")))
                                .addView(mContentView, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                dialog.setContentView(mRootlayout);
            }
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }

            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }

            // The runnable holds the dialog and is queued on the main looper until the delay ends,
            // even if the dialog is dismissed earlier.
            if (dismissTimeOut != 0) {
                if (dialog.mHandler != null) {
                    dialog.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The isShowing check keeps the timer from acting on a dialog already
                            // dismissed or not yet shown.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, dismissTimeOut);
                }
            }

            // Focus is only forced onto the negative button when both buttons are shown. With only
            // the negative button, or with index 0, focus is left to the layout's default.
            if (defaultFocusIndex == 1 && mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity, "positiveButton")).getVisibility() == View.VISIBLE
                    && mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity, "negativeButton")).getVisibility() == View.VISIBLE) {
                ((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mActivity,
                        "negativeButton")))
                        .requestFocus();
            }

            return dialog;
        }
    }

}
