/*
 * Screen operations the presenter drives: loading state, the error page and data binding, plus the
 * root view that the activity sets as its content.
 */
package com.tencent.qqlivetv.widget.popup;

import android.view.View;

import com.lanvenex.video.data.jce.comm_page.PopupPageData;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.List;

interface PopupView {
    void setPresenter(PopupPresenter presenter);

    void hideLoading();

    void showLoading();

    View getView();

    void onDestroy();

    void showError(TVRespErrorData cgiErrorData);

    void updateData(PopupPageData data, List<SectionInfo> sectionList);
}
