/*
 * Shows the ticket check panel's title: the main title follows the title field of the pay data in
 * the shared view model, and the subtitle is a fixed string resource set on every start.
 * updateTitle reads the view model's current value directly and runs both on start and whenever
 * the observed pay data changes. The title is therefore current whichever of the two happens
 * first.
 */
package app.player.presenter;

import android.content.Context;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckTicketViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.PlayerCheckTicketTitleComponent;

import app.config2.TVViewModelStore;
import app.ui.TypedTagHelper;

public class PayTicketTitlePresenter extends PresenterBase {
    private final PlayerCheckTicketTitleComponent titleComponent = new PlayerCheckTicketTitleComponent();
    private HiveView titleView;

    public PayTicketTitlePresenter(PresenterOwner owner) {
        super(owner);
    }

    /**
     * The delivered value is ignored; updateTitle reads the current value itself.
     */
    private void onPayDataChanged(SinglePayData data) {
        updateTitle();
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        TVViewModelStore<?> host = getPlayerHelper();
        SinglePayCheckTicketViewModel viewModel = host.getActivityViewModel(SinglePayCheckTicketViewModel.class);
        if (viewModel != null) {
            viewModel.getPayDataLiveData().observe(getLifecycleAt(1), this::onPayDataChanged);
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        titleView = findViewById(R.id.pay_check_title);
        titleView.bind(titleComponent, null);
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        Context ctx = ApplicationConfig.getAppContext();
        // The subtitle is rebuilt from the resource on each start and passed through the
        // placeholder helper before it is set.
        String subtitle = ctx.getString(R.string.pay_check_subtitle);
        CharSequence check = TypedTagHelper.createPlaceholderText(subtitle, 30, false);
        titleComponent.setSubTitle(check);

        updateTitle();
    }

    private void updateTitle() {
        TVViewModelStore<?> host = getPlayerHelper();
        SinglePayCheckTicketViewModel viewModel = host.getActivityViewModel(SinglePayCheckTicketViewModel.class);
        if (viewModel == null) {
            // Without the view model or pay data the previous main title stays in place.
            return;
        }
        SinglePayData data = viewModel.getPayDataLiveData().getValue();
        if (data == null) {
            return;
        }
        String title = data.title;
        titleComponent.setMainTitle(title);
    }
}
