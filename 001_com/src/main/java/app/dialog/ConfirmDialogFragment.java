/*
 * Shows a confirm/cancel dialog at the bottom of the screen. It slides up when it is first laid
 * out and slides down on back press. Callers create it with newInstance or newInstanceWithPageId,
 * then call setTexts and setButtonListener before showDialog, because onViewCreated reads those
 * fields once to fill the title and buttons. onCreate resolves the report page id and onStart
 * styles the window. onViewCreated wires clicks, focus typefaces and the layout listener, and when
 * the arguments carry a report_info bundle it also attaches element ids and params to the dialog
 * and both buttons.
 */
package app.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.widget.EyeProtectDialog;

import java.util.HashMap;

import app.dialog3.BaseDialogFragment;

public final class ConfirmDialogFragment extends BaseDialogFragment
        implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Keys copied from the report_info bundle into both the dialog params and the button params; a
     * key absent from the bundle is stored with a null value.
     */
    private static final String[] REPORT_KEYS = {
            "tab_id", "tab_idx", "tab_name", "cid", "mod_title", "mod_type", "mod_id_tv"
    };

    /**
     * Optional; when null, button clicks still dismiss the dialog but notify no one.
     */
    private ButtonListener listener;
    /**
     * Set through setTexts; in onViewCreated each null or empty value falls back to a string
     * resource.
     */
    private CharSequence titleText, confirmText, cancelText;
    private String pageId;
    /**
     * Replaces the dialogBackground view's background only when non-null.
     */
    private Drawable backgroundDrawable = null;

    public interface ButtonListener {
        void onConfirmClick();
        void onCancelClick();
    }

    /**
     * Builds params for one button: the shared keys, mod_idx from idx (0 for confirm, 1 for
     * cancel), and btn_type read from the bundle under btnTypeKey, so left_btn_type goes with
     * confirm and right_btn_type with cancel.
     */
    private HashMap<String, String> buildButtonReportParams(Bundle bundle, int idx, String btnTypeKey) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : REPORT_KEYS) {
            map.put(key, bundle.getString(key));
        }
        map.put("mod_idx", String.valueOf(idx));
        map.put("btn_type", bundle.getString(btnTypeKey));
        return map;
    }

    /**
     * Uses the same shared keys as the button params, with mod_idx fixed at "0" and no btn_type.
     */
    private HashMap<String, String> buildDialogReportParams(Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : REPORT_KEYS) {
            map.put(key, bundle.getString(key));
        }
        map.put("mod_idx", "0");
        return map;
    }

    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

    /**
     * The page id travels in the fragment arguments, which are kept when the fragment is
     * re-created; resolvePageId reads it back in onCreate.
     */
    public static ConfirmDialogFragment newInstanceWithPageId(String pageId) {
        Bundle bundle = new Bundle();
        bundle.putString("page_id", pageId);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Transparent background, full width (-1 is MATCH_PARENT) and wrapped height (-2 is
     * WRAP_CONTENT), with gravity 81 (BOTTOM | CENTER_HORIZONTAL), so the dialog sits at the
     * bottom centre of the screen.
     */
    private void applyWindowStyle(Window window) {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(-1, -2);
        window.setGravity(81);
    }

    /**
     * Returns the page_id argument, or the simple class name ConfirmDialogFragment when there are
     * no arguments or the id is null or empty.
     */
    private String resolvePageId() {
        Bundle args = getArguments();
        if (args != null) {
            String pageId = args.getString("page_id", null);
            if (!TextUtils.isEmpty(pageId)) {
                return pageId;
            }
        }
        return ConfirmDialogFragment.class.getSimpleName();
    }

    /**
     * Bold while focused and normal otherwise (style 1 is BOLD, 0 is NORMAL).
     */
    private static void applyConfirmFocusTypeface(TextView confirmButton, View view, boolean hasFocus) {
        confirmButton.setTypeface(Typeface.defaultFromStyle(hasFocus ? 1 : 0));
    }

    private static void applyCancelFocusTypeface(TextView cancelButton, View view, boolean hasFocus) {
        cancelButton.setTypeface(Typeface.defaultFromStyle(hasFocus ? 1 : 0));
    }

    /**
     * Slides the root view down by its own height over 200 ms, then dismisses when the animation
     * ends or is cancelled, so the dialog still closes if the animation is interrupted. With no
     * view yet, it logs and does not dismiss.
     */
    public void dismissWithAnimation() {
        final View view = getView();
        if (view == null) {
            TVCommonLog.e("ConfirmDialogFragment", "onAnimatedDismiss view null");
            return;
        }
        view.animate()
                .translationYBy(view.getHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                })
                .start();
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setTexts(CharSequence title, CharSequence confirm, CharSequence cancel) {
        this.titleText = title;
        this.confirmText = confirm;
        this.cancelText = cancel;
    }

    /**
     * Removes any fragment already registered under this class's tag in the same transaction, so a
     * previous instance is replaced, and adds the transaction to the back stack. show commits the
     * transaction; an IllegalStateException, which commit raises once the host state is saved, is
     * logged and swallowed.
     */
    public void showDialog(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(ConfirmDialogFragment.class.getName());
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        try {
            show(transaction, ConfirmDialogFragment.class.getName());
        } catch (IllegalStateException e) {
            TVCommonLog.i("ConfirmDialogFragment", e.toString());
        }
    }

    @Override
    public String getReportPageId() {
        // Null until onCreate has run resolvePageId.
        return pageId;
    }

    @Override
    public void onClick(View v) {
        // Reports the click first, then routes by view id; the dialog is dismissed after either
        // branch.
        EventCollector.getInstance().onViewClicked(v);

        if (v.getId() == R.id.confirmButton) {
            if (listener != null) {
                listener.onConfirmClick();
            }
        } else if (v.getId() == R.id.cancelButton) {
            if (listener != null) {
                listener.onCancelClick();
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is STYLE_NO_TITLE, themed with confirmDialogStyle.
        setStyle(1, R.style.confirmDialogStyle);
        pageId = resolvePageId();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press goes through dismissWithAnimation instead of closing at once, so the
        // slide-down plays first.
        return new EyeProtectDialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissWithAnimation();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds2.confirmDialogLayout, container, false);
        // Registers the inflated view with the reporting collector before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View view = getView();
        if (view == null) {
            TVCommonLog.e("ConfirmDialogFragment", "onLayoutChange view null");
            return;
        }
        // Removing the listener first makes the slide-in run only on the first layout; otherwise
        // each later layout change would restart it. The view starts one height below its place
        // and animates back: with a height of 300 px, translationY goes from 300 to 0 over 200 ms.
        view.removeOnLayoutChangeListener(this);
        view.setTranslationY(view.getHeight());
        view.animate().translationYBy(-view.getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200L).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window style is applied here, after the dialog window exists; without a
                // dialog or a window the fragment dismisses itself.
                applyWindowStyle(window);
                return;
            }
        }
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView confirmButton = view.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        // Confirm starts bold; the focus listener below then switches it between bold and normal
        // as focus changes.
        confirmButton.setTypeface(Typeface.defaultFromStyle(1));
        confirmButton.setOnFocusChangeListener((v, hasFocus) -> applyConfirmFocusTypeface(confirmButton, v, hasFocus));
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.defaultConfirmText) : confirmText);

        TextView cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? getString(R.string.defaultCancelText) : cancelText);
        cancelButton.setOnFocusChangeListener((v, hasFocus) -> applyCancelFocusTypeface(cancelButton, v, hasFocus));

        TextView titleView = view.findViewById(R.id.titleText);
        titleView.setText(TextUtils.isEmpty(titleText) ? getString(R.string.defaultTitleText) : titleText);

        if (backgroundDrawable != null) {
            ViewCompat.setBackground(view.findViewById(R.id.dialogBackground), backgroundDrawable);
        }
        // The slide-in starts in onLayoutChange, once the view has a measured height.
        view.addOnLayoutChangeListener(this);

        // Reporting is optional: without arguments or without a report_info bundle, the method
        // stops after wiring the UI.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        Bundle reportInfo = args.getBundle("report_info");
        if (reportInfo == null) {
            return;
        }
        DatongReportHelper.setElementIdAndParams(view,
                reportInfo.getString("dialog_eid"),
                buildDialogReportParams(reportInfo));
        // Both buttons share btn_eid and differ only by mod_idx and btn_type.
        String btnEid = reportInfo.getString("btn_eid");
        DatongReportHelper.setElementIdAndParams(confirmButton, btnEid,
                buildButtonReportParams(reportInfo, 0, "left_btn_type"));
        DatongReportHelper.setElementIdAndParams(cancelButton, btnEid,
                buildButtonReportParams(reportInfo, 1, "right_btn_type"));
    }
}
