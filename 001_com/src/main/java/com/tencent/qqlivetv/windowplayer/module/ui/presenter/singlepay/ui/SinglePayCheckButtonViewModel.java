/*
 * Binds a String to a SinglePayCheckButtonComponent and controls its root view: bound data becomes
 * the button text, setFocusEnabled turns the checked coloring and the view's focus and click flags
 * on or off together, and setVisible shows or removes the view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.view.View;

import app.viewmodel2.BaseComponentViewModel;

public class SinglePayCheckButtonViewModel extends BaseComponentViewModel<String, SinglePayCheckButtonComponent> {
    @Override
    protected Class<String> getDataClass() {
        return String.class;
    }

    public String getText() {
        return getComponent().getText();
    }

    @Override
    public SinglePayCheckButtonComponent createComponent() {
        return new SinglePayCheckButtonComponent();
    }

    @Override
    protected boolean bindData(String str) {
        getComponent().setText(str);
        // Returning true reports that the bind succeeded for any string.
        return true;
    }

    public void setFocusEnabled(boolean z) {
        getComponent().setChecked(z);
        // Without a root view only the label color changes and the focus flags stay as they were.
        if (getRootView() != null) {
            getRootView().setFocusable(z);
            getRootView().setFocusableInTouchMode(z);
            getRootView().setClickable(z);
        }
    }

    public void setVisible(boolean z) {
        if (getRootView() == null) {
            return;
        }
        // GONE also removes the button from layout, so the buttons beside it close the gap.
        getRootView().setVisibility(z ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        // The button does not enlarge on focus; focus shows only through the component's focused
        // elements.
        setFocusScaleEnabled(false);
    }
}
