/*
 * A panel with two label/value rows, one for AID and one for TID. The constructor builds both rows
 * once, with equal padding on all sides taken from AdCoreUtils. updateText does not touch the
 * views itself: it hands an AidTidTextUpdater to AdTaskMgr.runOnUIThread, and that updater writes
 * into the package-visible aidText and tidText fields.
 */
package com.tencent.tads.policy;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreUtils;

/**
 * 展示 AID 和 TID 的广告信息页
 */
public class AidTidView extends FrameLayout {
    /**
     * These hold the value views, not the labels, and are package-visible so AidTidTextUpdater can
     * set their text.
     */
    TextView aidText;
    TextView tidText;

    public AidTidView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(0xCC0A1117);
        int padding = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sAbsHeight);
        setPadding(padding, padding, padding, padding);

        aidText = addRow(context, "AID:", 0);
        // The second row is 100 px lower and rows are 50 px high, so a gap is left between them.
        tidText = addRow(context, "TID:", 100);
    }

    private TextView createLabel(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private TextView addRow(Context context, String label, int top) {
        TextView labelView = createLabel(context, label, 0xFFFFFFFF);
        LayoutParams llps = new LayoutParams(100, 50);
        llps.topMargin = top;
        addView(labelView, llps);

        // The value starts empty until updateText runs, and sits at leftMargin 100, where the
        // 100-wide label ends.
        TextView textView = createLabel(context, "", 0xFF00FFFF);
        llps = new LayoutParams(LayoutParams.WRAP_CONTENT, 50);
        llps.topMargin = top;
        llps.leftMargin = 100;
        addView(textView, llps);

        return textView;
    }

    public void updateText(String aid, String tid) {
        AdTaskMgr.runOnUIThread(new AidTidTextUpdater(this, aid, tid));
    }
}
