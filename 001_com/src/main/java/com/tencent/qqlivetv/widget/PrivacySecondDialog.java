package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import h5.CommonDialog;

/**
 * The privacy agreement's second window, which PrivacyAgreementActivity opens when back is pressed
 * on its buttons: it shows the agreement's configured second-window text, and back closes it.
 */
public class PrivacySecondDialog extends CommonDialog {

    private final String secondWindowText;

    public PrivacySecondDialog(Activity activity, String secondWindowText) {
        super(activity);
        this.secondWindowText = secondWindowText == null ? "" : secondWindowText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setText(secondWindowText);
        setContentView(textView);
    }
}
