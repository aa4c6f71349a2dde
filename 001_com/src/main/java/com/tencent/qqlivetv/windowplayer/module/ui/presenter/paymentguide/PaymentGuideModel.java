/*
 * Drives the payment guide overlay by wiring the view's left button to a PreViewButtonPresenter
 * once, at construction. Each setPreAuthData call then fills that button from the first server
 * button, sets the guide text with a string-resource fallback, and shows the down-guide image only
 * when the presenter reports switching is possible. Clicks are reported to EventCollector and then
 * forwarded to PaymentGuidePresenter.handlePaymentClick. The suspended flag is only stored and
 * read here; nothing in this class checks it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.paymentguide;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.windowplayer.module.PaymentGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PaymentGuideView;

import app.viewmodel2.PreViewButtonPresenter;

public class PaymentGuideModel {

    private final PaymentGuidePresenter presenter;
    private final PaymentGuideView view;

    private boolean suspended = false;

    private PreViewButtonPresenter guideButton;

    /**
     * Action of the last first-button seen; it is not cleared when later data has no buttons.
     */
    private Action action;

    public PaymentGuideModel(PaymentGuidePresenter presenter, PaymentGuideView view) {
        this.presenter = presenter;
        this.view = view;

        initButton();
    }

    private void onGuideClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        presenter.handlePaymentClick();
    }

    private void bindButton(PreAuthData preAuthData) {
        PreViewButton button = null;
        // Only the first server button is used; with null data or no buttons the presenter gets
        // null but is still focused.
        if (preAuthData != null && preAuthData.buttons != null && !preAuthData.buttons.isEmpty()) {
            button = preAuthData.buttons.get(0);
            action = button.getAction();
        }
        guideButton.setFocused(true);
        guideButton.updateViewData(button);
    }

    private void setGuideText(PreAuthData preAuthData) {
        if (view.getGuideText() == null) {
            TVCommonLog.i("PaymentGuideModel", "setPreAuthData find no guide textview");
            return;
        }

        // Server text wins when non-empty; otherwise the default guide string resource is shown.
        if (preAuthData != null && !TextUtils.isEmpty(preAuthData.trial_end_text_feeds)) {
            view.getGuideText().setText(preAuthData.trial_end_text_feeds);
        } else {
            TVCommonLog.i("PaymentGuideModel", "setPayGuide: pay guide text is null, using default guide");
            view.getGuideText().setText(R.string.payment_guide_default_text);
        }
    }

    private void initButton() {
        guideButton = new PreViewButtonPresenter();
        // Without a left button the presenter still exists but has no view, binding or click
        // listener.
        if (view.getLeftButton() == null) {
            TVCommonLog.i("PaymentGuideModel", "setUpModel: find no leftButton");
        } else {
            guideButton.initView(view.getLeftButton());
            guideButton.bind();
            guideButton.setOnClickListener(this::onGuideClicked);
        }
    }

    public void suspend() {
        suspended = true;
    }

    public Action getAction() {
        return action;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void resume() {
        suspended = false;
    }

    public void setPreAuthData(PreAuthData data) {
        bindButton(data);
        setGuideText(data);

        ImageView downGuideImage = view.getDownGuideImage();
        if (downGuideImage != null) {
            downGuideImage.setVisibility(presenter.isSwitchable() ? View.VISIBLE : View.GONE);
        }
    }

}
