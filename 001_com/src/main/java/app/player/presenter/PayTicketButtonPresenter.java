/*
 * Drives the two pay-check buttons and the countdown label of a ticket check panel from the pay
 * data held in a shared view model. Pay data changes, observed from onOwnerEnter, and each start
 * both go through updateButtons. It picks one of three layouts from payStatus and updateStatus,
 * reports the buttons and reassigns focus. Status 3 starts a one-second countdown on the main
 * thread that ends in a listener callback. Stopping removes the pending tick and clears payStatus
 * so the next start rebuilds the layout. Button clicks and the end of the countdown are passed to
 * the owner when the owner implements ActionListener.
 */
package app.player.presenter;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckTicketViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayTicketPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.SinglePayCheckButtonComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PayTicketButtonPresenter extends PresenterBase {
    private final SinglePayCheckButtonComponent firstButtonComponent = new SinglePayCheckButtonComponent();
    private final SinglePayCheckButtonComponent secondButtonComponent = new SinglePayCheckButtonComponent();
    private HiveView firstButton;
    private HiveView secondButton;
    private TVCompatTextView countdownText;

    /**
     * Pay status of the last data applied by updateButtons; 2 and 3 are the states it lays out,
     * and 0 after a stop means nothing is applied yet.
     */
    private int payStatus;
    /**
     * Seconds left to display; set to 3 when the countdown layout is shown and decremented by each
     * tick.
     */
    private int countdown = 0;
    /**
     * Kept as one instance so the posted tick can be removed by identity in onPresenterStop.
     */
    private final Runnable countdownTask;
    /**
     * Null when the owner does not implement ActionListener, in which case every notify method
     * returns without effect.
     */
    private final ActionListener listener;

    public interface ActionListener {
        void onSecondAction();

        void onFirstAction();

        void onCountdownFinished();
    }

    public PayTicketButtonPresenter(PresenterOwner owner) {
        super(owner);
        countdownTask = this::tickCountdown;
        if (owner instanceof ActionListener) {
            listener = (ActionListener) owner;
        } else {
            listener = null;
        }
    }

    /**
     * Status 3 layout: only the second button is shown, and it takes the first panel text (index
     * 0) because it is the only visible button. The first tick runs at once, so the label shows 3
     * immediately.
     */
    private void showCountdownState(SinglePayData data) {
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.VISIBLE);
        secondButton.setClickable(true);
        secondButtonComponent.setChecked(true);
        secondButtonComponent.setText(getButtonText(data, 0));
        countdownText.setVisibility(View.VISIBLE);
        countdown = 3;
        tickCountdown();
    }

    /**
     * Status 2 without an update: the first button is shown but is neither clickable nor checked,
     * so it acts as a label.
     */
    private void showSingleButtonState(SinglePayData data) {
        firstButton.setVisibility(View.VISIBLE);
        firstButton.setClickable(false);
        firstButtonComponent.setChecked(false);
        firstButtonComponent.setText(getButtonText(data, 0));
        secondButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    /**
     * Status 2 with updateStatus 1: both buttons are clickable and checked, labelled with panel
     * texts 0 and 1.
     */
    private void showDoubleButtonState(SinglePayData data) {
        firstButton.setVisibility(View.VISIBLE);
        firstButton.setClickable(true);
        firstButtonComponent.setChecked(true);
        firstButtonComponent.setText(getButtonText(data, 0));
        secondButton.setVisibility(View.VISIBLE);
        secondButton.setClickable(true);
        secondButtonComponent.setChecked(true);
        secondButtonComponent.setText(getButtonText(data, 1));
        countdownText.setVisibility(View.GONE);
    }

    /**
     * Returns null when data, its panel or the button list is missing or too short; for a
     * one-entry list, index 1 yields null and the second button gets no text.
     */
    private String getButtonText(SinglePayData data, int index) {
        if (data == null) {
            return null;
        }
        SinglePayTicketPanelInfo panel = data.playerPanel;
        if (panel == null) {
            return null;
        }
        List<String> list = panel.buttons;
        if (list != null && list.size() > index) {
            return data.playerPanel.buttons.get(index);
        }
        return null;
    }

    /**
     * Records the click for event collection before passing it to the listener.
     */
    private void onFirstButtonClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        notifyFirstAction();
    }

    private void onSecondButtonClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        notifySecondAction();
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        // If the view model is absent, no observer is registered and the buttons refresh only on
        // start.
        SinglePayCheckTicketViewModel viewModel = getHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);
        if (viewModel != null) {
            viewModel.getPayDataLiveData().observe(getLifecycleAt(1), this::onPayStatusChanged);
        }
    }

    /**
     * The delivered value is ignored because updateButtons reads the current value from the view
     * model itself.
     */
    private void onPayStatusChanged(SinglePayData data) {
        updateButtons();
    }

    private void notifyCountdownFinished() {
        if (listener == null) {
            return;
        }
        listener.onCountdownFinished();
    }

    private void notifyFirstAction() {
        if (listener == null) {
            return;
        }
        listener.onFirstAction();
    }

    private void notifySecondAction() {
        if (listener == null) {
            return;
        }
        listener.onSecondAction();
    }

    /**
     * One countdown step: shows the count, decrements it and reposts itself one second later; at 0
     * it notifies the listener and stops reposting. Starting from 3 the label reads 3, 2, 1 at
     * one-second intervals, and the finish callback fires on the fourth tick, about three seconds
     * after the layout appears.
     */
    private void tickCountdown() {
        // Ends the chain when isAlive reports false, so no further tick is posted.
        if (!isAlive()) {
            return;
        }
        if (countdownText == null) {
            return;
        }
        if (countdown <= 0) {
            notifyCountdownFinished();
            return;
        }
        String tmpl = ApplicationConfig.getApplication().getString(R.string.pay_check_countdown_format);
        // Post-decrement: the value shown is the count before this tick.
        countdownText.setText(String.format(tmpl, countdown--));
        ThreadPoolUtils.postDelayRunnableOnMainThread(countdownTask, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        firstButton = findViewById(R.id.pay_check_first_button);
        // Each button is bound to its own component, and later layout calls change text and
        // checked state through that component.
        firstButton.setOnClickListener(this::onFirstButtonClick);
        firstButton.bind(firstButtonComponent, null);

        secondButton = findViewById(R.id.pay_check_second_button);
        secondButton.setOnClickListener(this::onSecondButtonClick);
        secondButton.bind(secondButtonComponent, null);

        countdownText = findViewById(R.id.pay_check_count_down);
        // Returns early unless already started; otherwise updateButtons reports later.
        reportButtons();
    }

    /**
     * Both buttons are reported as the same event with one shared map; btn_text is replaced before
     * the second call.
     */
    private void reportButtons() {
        if (!isStarted()) {
            return;
        }
        Map<String, String> info = new HashMap<>();
        // Maps payStatus 2 to "0", 3 to "1" and any other value to "-1".
        if (payStatus == 2) {
            info.put("status_str", "0");
        } else if (payStatus == 3) {
            info.put("status_str", "1");
        } else {
            info.put("status_str", "-1");
        }
        info.put("mod_id_tv", "check_panel");

        info.put("btn_text", firstButtonComponent.getText());
        DatongReportHelper.reportEvent(firstButton, "open_btn", info);

        info.put("btn_text", secondButtonComponent.getText());
        DatongReportHelper.reportEvent(secondButton, "open_btn", info);
    }

    @Override
    public void onPresenterStop() {
        super.onPresenterStop();
        // Removing the pending tick halts the countdown, and resetting payStatus lets the next
        // updateButtons get past the already-counting guard.
        ThreadPoolUtils.removeRunnableOnMainThread(countdownTask);
        payStatus = 0;
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        DatongReportHelper.traversePage(firstButton);
        DatongReportHelper.traversePage(secondButton);
        // The countdown removed in onPresenterStop starts again from the current pay data.
        updateButtons();
    }

    @Override
    public boolean requestInitialFocus() {
        // Tries the first button, then the second; in the countdown layout the first button is
        // GONE, so its focus request fails and the second takes focus.
        if (firstButton == null || !firstButton.requestFocus()) {
            return secondButton != null && secondButton.requestFocus();
        }
        return true;
    }

    public void updateButtons() {
        // All three views come from onViewCreated, so calls before it only log.
        if (countdownText == null || secondButton == null || firstButton == null) {
            TVCommonLog.w("PayTicketButtonPresenter", "updateButtons: not create view yet");
            return;
        }
        // While started in status 3, new pay data is ignored so a repeated update cannot reset the
        // running countdown to 3.
        if (isStarted() && payStatus == 3) {
            // we are counting down already
            return;
        }
        SinglePayCheckTicketViewModel viewModel = getPlayerHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);
        if (viewModel == null) {
            return;
        }
        SinglePayData data = viewModel.getPayDataLiveData().getValue();
        if (data == null) {
            return;
        }
        // Stored before the layout so reportButtons and the countdown guard see the new status; an
        // unknown status leaves the previous layout on screen.
        payStatus = data.payStatus;
        if (data.payStatus == 2) {
            if (data.updateStatus == 1) {
                showDoubleButtonState(data);
            } else {
                showSingleButtonState(data);
            }
        } else if (data.payStatus == 3) {
            showCountdownState(data);
        } else {
            TVCommonLog.w("PayTicketButtonPresenter", "updateButtons: invalid pay status: " + data.payStatus);
        }
        reportButtons();
        // Button visibility has just changed while started, so both buttons are traversed again
        // for reporting.
        if (data.payStatus == 3 && isStarted()) {
            DatongReportHelper.traversePage(firstButton);
            DatongReportHelper.traversePage(secondButton);
        }
        // Focus is reassigned after every layout change because the focused button may have just
        // been hidden.
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
    }
}
