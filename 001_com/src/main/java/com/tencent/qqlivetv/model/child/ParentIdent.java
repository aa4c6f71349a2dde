/*
 * Keeps one parent-verification dialog and one pending result callback in a synchronized
 * singleton. Callers set a callback and then call showDialog. The doCallback methods run that
 * callback once and clear it. A dialog that is already showing blocks a new one.
 */
package com.tencent.qqlivetv.model.child;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlivetv.model.child.ui.ParentIdentDialog;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import com.tencent.qqlivetv.utils.ScreenShootUtils;

public class ParentIdent {
    private static final String TAG = "ParentIdent";

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    private static ParentIdent sInstance;
    private ParentIdentDialog pDialog = null;

    /**
     * A single slot: setCallback replaces any earlier callback without notifying it.
     */
    private Callback mCallback;

    private ParentIdent() {

    }

    public static synchronized ParentIdent getInstance() {
        if (sInstance == null) {
            sInstance = new ParentIdent();
        }
        return sInstance;
    }
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void removeCallback() {
        this.mCallback = null;
    }

    /**
     * The callback is cleared after it runs, and also when it was null, so each callback set fires
     * at most once.
     */
    public void doCallbackSuccessAndRemove() {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
        mCallback = null;
    }

    public void doCallbackFailAndRemove() {
        if (mCallback != null) {
            mCallback.onFail();
        }
        mCallback = null;
    }

    /**
     * Uses the current QQLiveTV instance as the host activity. If there is none, it only logs and
     * shows nothing.
     */
    public void showDialog(int type) {
        final QQLiveTV qqlivetv = QQLiveTV.getInstance();
        if (qqlivetv != null) {
            showDialog(qqlivetv, type);
        } else {
            TVCommonLog.e(TAG, "showDialog:qqlivetv is null");
        }
    }

    public void showDialog(Activity qqlivetv, int type) {
        // While a dialog is showing, this call does nothing and its type is ignored. A dismissed
        // dialog is replaced by a new one.
        if (pDialog == null || !pDialog.isShowing()) {
            ParentIdentDialog.Builder builder = new ParentIdentDialog.Builder(qqlivetv);
            // Dismissal only hides the screenshot blur and closes the multi-mode chooser. It does
            // not call the pending callback.
            builder.dismissCallback(new ParentIdentDialog.DismissCallback() {
                @Override
                public void onDismiss(boolean btnControlLegal) {
                    ScreenShootUtils.hideScreenShootBlur();
                    MultiModeManager.getInstance().closeChildMultiModeChooserIfNeed();
                }
            });
            builder.type(type);

            pDialog = builder.create();
            pDialog.show();
        }
    }

    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // The reference is dropped whether or not the dialog was showing. clearDialog drops it
        // without dismissing anything.
        pDialog = null;
    }

    public void clearDialog() {
        pDialog = null;
    }
}
