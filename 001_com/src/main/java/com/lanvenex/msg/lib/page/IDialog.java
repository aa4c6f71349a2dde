/*
 * Shows a two-button confirm/cancel dialog whose style, layout, view ids, colors and drawables are
 * all resolved by resource name through ResHelper at runtime. onCreate wires both buttons so that
 * a click first notifies the optional DialogClickListener and then dismisses the dialog. Each
 * button is also restyled as it gains or loses focus, and focus starts on confirm. setTitle writes
 * into the title view found in onCreate, and search requests are passed to Dialog with any error
 * swallowed.
 */
package com.lanvenex.msg.lib.page;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.SearchEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;

/**
 * 通用的Dialog窗口，左右两个按钮
 */
public class IDialog extends Dialog {

    /**
     * Kept for the by-name resource lookups in onCreate and in the focus listeners.
     */
    private Context mContext;
    private DialogClickListener mDialogClickListener;
    private TextView mTitle;
    private TextView mConfirm;
    private TextView mCancel;

    /**
     * Each callback runs just before the dialog dismisses itself.
     */
    public interface DialogClickListener {
        void onCancelClick();
        void onConfirmClick();
    }

    /**
     * Uses the "IDialog" style looked up by name through ResHelper instead of a compiled R
     * reference.
     */
    public IDialog(Context context) {
        this(context, ResHelper.getStyleResIDByName(context, "IDialog"));
        mContext = context;
    }

    public IDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResHelper.getLayoutResIDByName(mContext, "msg_lib_dialog_layout"));
        mTitle = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "msg_dialog_title"));

        mCancel = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "msg_dialog_cancel"));
        // Listeners are attached only when the named view was found in the layout.
        if (mCancel != null) {
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnClickListener may be called
                    // before or after the dialog is shown; dismiss runs whether or not a listener
                    // is set.
                    if (mDialogClickListener != null) {
                        mDialogClickListener.onCancelClick();
                    }
                    dismiss();
                }
            });
            mCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The focused button gets white text on the focus background, and the
                    // unfocused one gets gray text on the normal background, so the styling shows
                    // which button holds focus.
                    if (hasFocus) {
                        mCancel.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_white")));
                        mCancel.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "dialog_btn_focus"));
                    } else {
                        mCancel.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_gray_2")));
                        mCancel.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "dialog_btn_normal"));
                    }
                }
            });
        }

        mConfirm = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "msg_dialog_confirm"));
        if (mConfirm != null) {
            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogClickListener != null) {
                        mDialogClickListener.onConfirmClick();
                    }
                    dismiss();
                }
            });
            mConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mConfirm.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_white")));
                        mConfirm.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "dialog_btn_focus"));
                    } else {
                        mConfirm.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_gray_2")));
                        mConfirm.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "dialog_btn_normal"));
                    }
                }
            });
            // Confirm takes the initial focus, so it is the highlighted button when the dialog
            // opens.
            mConfirm.requestFocus();
        }
    }

    public void setOnClickListener(DialogClickListener listener) {
        mDialogClickListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitle is assigned only in onCreate, so this must be called after the dialog has been
        // created.
        mTitle.setText(title);
    }

    @Override
    public boolean onSearchRequested(@NonNull SearchEvent searchEvent) {
        boolean ret = false;
        // Any Throwable from the base search handling is caught, and the request is reported as
        // not handled (false).
        try {
            ret = super.onSearchRequested(searchEvent);
        } catch (Throwable e) {

        }
        return ret;
    }

    @Override
    public boolean onSearchRequested() {
        boolean ret = false;
        // Same guard as the SearchEvent overload: errors are swallowed and false is returned.
        try {
            ret = super.onSearchRequested();
        } catch (Throwable e) {

        }
        return ret;
    }
}
