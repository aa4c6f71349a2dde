/*
 * Binds a String title to a DetailCheckTicketTitleComponent. The given text becomes the main
 * title, and on each update the subtitle is built from the checkTicketSubTitle string resource
 * through TypedTagHelper.createPlaceholderText.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.content.Context;
import android.text.SpannableString;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;

import app.ui.TypedTagHelper;

import app.viewmodel2.BaseComponentViewModel;

public class DetailCheckTicketTitleViewModel extends BaseComponentViewModel<String, DetailCheckTicketTitleComponent> {

    public DetailCheckTicketTitleViewModel() {
    }

    @Override
    protected Class<String> getDataClass() {
        return String.class;
    }

    @Override
    public DetailCheckTicketTitleComponent createComponent() {
        return new DetailCheckTicketTitleComponent();
    }

    @Override
    protected boolean onUpdateUI(String title) {
        getComponent().setMainTitle(title);
        Context context = ApplicationConfig.getAppContext();
        // The subtitle does not depend on the title, so every update produces the same subtitle
        // text.
        SpannableString subTitle = TypedTagHelper.createPlaceholderText(
            context.getString(R.string.checkTicketSubTitle),
            30,
            false
        );
        getComponent().setSubTitle(subTitle);
        return true;
    }
}
