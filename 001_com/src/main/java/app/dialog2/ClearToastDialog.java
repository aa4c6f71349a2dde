/*
 * Shows a full-screen dialog with an open button and a clear button, and passes the user's choice
 * to a ToastActionListener. onCreate inflates the layout, wires up both buttons, gives the clear
 * button initial focus and attaches reporting ids and parameters through VideoReport. A click
 * first records the view with EventCollector, then calls the matching listener method if one is
 * set, then dismisses the dialog. Focus changes switch a button between the shared bold typeface
 * and the default face.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

import com.lanvenex.video.R;
import app.core.ResourceIdHolder;

public class ClearToastDialog extends ReportDialog {

    /**
     * Callback pair for the two buttons: onClear fires from the clear button and onOpen from the
     * open button, each just before the dialog dismisses itself.
     */
    public interface ToastActionListener {
        void onClear();

        void onOpen();
    }

    /**
     * Created once when the class loads and shared by every instance; it is applied to whichever
     * button holds focus.
     */
    public static final Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

    private TextView titleView;
    public TextView clearButton;
    public TextView openButton;

    /**
     * May stay null, and a click then only dismisses the dialog.
     */
    public ToastActionListener listener;

    private Context context;

    public ClearToastDialog(Context context) {
        // Takes its theme from ResourceIdHolder.RES_ID.
        this(context, ResourceIdHolder.RES_ID);
        this.context = context;
    }

    public ClearToastDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Tags a button for reporting; the clear button gets id "clear_btn" and item_idx "1", and any
     * other view gets "open_btn" and item_idx "0", while the remaining parameters are fixed
     * values.
     */
    private void setReportParams(View view) {
        boolean isClearButton = view == clearButton;
        VideoReport.setElementId(view, isClearButton ? "clear_btn" : "open_btn");

        VideoReport.setElementParam(view, "mod_id_tv", "clear_toast");
        VideoReport.setElementParam(view, "mod_type", "");
        VideoReport.setElementParam(view, "mod_title", "");
        VideoReport.setElementParam(view, "mod_idx", "0");
        VideoReport.setElementParam(view, "group_idx", "0");
        VideoReport.setElementParam(view, "line_idx", "0");
        VideoReport.setElementParam(view, "component_idx", "0");
        VideoReport.setElementParam(view, "grid_idx", "0");
        VideoReport.setElementParam(view, "item_idx", isClearButton ? "1" : "0");
        VideoReport.setElementParam(view, "jump_to", "");
        VideoReport.setElementParam(view, "jump_to_extra", "");

        // A button missing from the layout is null, fails this check and gets no btn_text;
        // otherwise its label is reported.
        if (view instanceof TextView) {
            VideoReport.setElementParam(view, "btn_text", ((TextView)view).getText());
        }
    }

    public void setListener(ToastActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.CLEAR_TOAST);

        // Paints the window with the dialog background colour, then stretches it to -1
        // (MATCH_PARENT) in both width and height.
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                R.color.DIALOG_BACKGROUND)));

        // full screen
        window.setLayout(-1, -1);

        titleView = findViewById(R.id.TITLE);
        openButton = findViewById(R.id.OPEN_BUTTON);
        // Each button is optional in the layout; if one is absent, it gets no click or focus
        // listeners.
        if (openButton != null) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records the click before the listener runs and before dismissal.
                    EventCollector.getInstance().onViewClicked(v);

                    if (listener != null) {
                        listener.onOpen();
                    }

                    ClearToastDialog.this.dismiss();
                }
            });

            openButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A null typeface drops the bold face when focus leaves the button.
                    openButton.setTypeface(hasFocus ? boldTypeface : null);
                }
            });
        }

        clearButton = findViewById(R.id.CLEAR_BUTTON);
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventCollector.getInstance().onViewClicked(v);

                    if (listener != null) {
                        listener.onClear();
                    }

                    ClearToastDialog.this.dismiss();
                }
            });

            clearButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    clearButton.setTypeface(hasFocus ? boldTypeface : null);
                }
            });

            // Runs after the focus listener is attached, so the clear button starts out both
            // focused and bold.
            clearButton.requestFocus();
        }

        VideoReport.setPageId(this, "page_clear_toast");

        // Called after both lookups, so each button's text can already be read.
        setReportParams(clearButton);
        setReportParams(openButton);
    }

    @Override
    public boolean onSearchRequested() {

        // Any Throwable from the default search handling is swallowed and reported as false,
        // meaning the request was not handled.
        try {
            return super.onSearchRequested();
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {

        try {
            return super.onSearchRequested(searchEvent);
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is assigned only in onCreate, so a title can be set only after the dialog has
        // been created.
        titleView.setText(title);
    }
}
