/*
 * Renders a ticket panel in a HiveView from the SinglePayTicketPanelInfo held in the
 * activity-scoped SinglePayCheckTicketViewModel. onOwnerEnter observes that live data, and each
 * change and each onStart re-reads its current value and pushes the text, two images and a
 * rotation into PlayerTicketComponent. Nothing is drawn until onViewCreated has bound the
 * component to the view.
 */
package app.player.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckTicketViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayTicketPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.PlayerTicketComponent;

import com.bumptech.glide.request.transition.Transition;

public class TicketPanelPresenter extends PresenterBase {
    private HiveView ticketView;
    public final PlayerTicketComponent ticketComponent = new PlayerTicketComponent();

    public TicketPanelPresenter(PresenterOwner owner) {
        super(owner);
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        SinglePayCheckTicketViewModel ticketViewModel = getHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);
        if (ticketViewModel != null) {
            // The observer is bound to the lifecycle returned by getLifecycleAt(1), so its
            // delivery follows that lifecycle.
            ticketViewModel.getPlayerPanelLiveData().observe(getLifecycleAt(1), info -> onPanelInfoChanged(info));
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        this.ticketView = (HiveView) findViewById(R.id.ticket_panel_view);
        this.ticketView.bind(this.ticketComponent, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshTicketPanel();
    }

    /**
     * The delivered value is ignored; refreshTicketPanel reads the live data's current value
     * again.
     */
    private void onPanelInfoChanged(SinglePayTicketPanelInfo info) {
        refreshTicketPanel();
    }

    private void refreshTicketPanel() {
        SinglePayTicketPanelInfo info;
        if (this.ticketView == null) {
            return;
        }
        SinglePayCheckTicketViewModel viewModel = getHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);
        if (viewModel == null || (info = (SinglePayTicketPanelInfo) viewModel.getPlayerPanelLiveData().getValue()) == null) {
            return;
        }
        // The cancel call on the view is issued before the two new loads start.
        GlideServiceHelper.getGlideService().cancel(this.ticketView);
        // The ticketBackground image ends up in the component's close icon slot, not its banner.
        loadDrawableImage(info.ticketBackground);
        loadBitmapImage(info.ticketImage);
        this.ticketComponent.setTitle(info.mainTitle);
        this.ticketComponent.setSubtitle(info.mainContent);
        this.ticketComponent.setDescText(info.subContent);
        animateFlip(info.rotateCenter, info.rotateDegree);
    }

    private void loadBitmapImage(String url) {
        if (this.ticketView == null) {
            return;
        }
        // The bitmap is sized to 456 by 256 design pixels and given corners of 8 design pixels,
        // each converted through designpx2px.
        RequestBuilder<Bitmap> requestBuilder = GlideServiceHelper.getGlideService().with(this.ticketView).asBitmap().load(url).override(AutoDesignUtils.designpx2px(456.0f), AutoDesignUtils.designpx2px(256.0f));
        requestBuilder.sizeMultiplier(1.0f).transform(new RoundedCorners(AutoDesignUtils.designpx2px(8.0f))).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                TicketPanelPresenter.this.ticketComponent.setBannerBitmap(resource);
            }
        });
    }

    private void loadDrawableImage(String url) {
        if (this.ticketView == null) {
            return;
        }
        GlideServiceHelper.getGlideService().with(this.ticketView).load(url).override(-2, -2).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                TicketPanelPresenter.this.ticketComponent.setCloseIcon(resource);
            }
        });
    }

    /**
     * Maps the rotateCenter code to the x and y values for the banner transform: 0 gives (0,0), 1
     * gives (1,0), 2 gives (1,1), 3 gives (0,1) and any other code gives (0,0). The angle is
     * passed as 360 minus the given degree, so 30 becomes 330.
     */
    private void animateFlip(int centerX, float angle) {
        float xp = 1.0f;
        float yp = 0.0f;
        if (centerX != 0) {
            if (centerX != 1) {
                if (centerX != 2) {
                    if (centerX != 3) {
                        xp = 0.0f;
                    } else {
                        xp = 0.0f;
                        yp = 1.0f;
                    }
                } else {
                    yp = 1.0f;
                }
            }
        } else {
            xp = 0.0f;
        }
        this.ticketComponent.setBannerTransform(360.0f - angle, xp, yp);
    }
}
