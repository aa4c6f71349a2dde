package app.detail.funcbtn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BrandInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.GridBinding;

import app.detail2.DetailViewPool;

import app.viewconvert.ViewTypeCodec;

import app.home.layout.TvViewJceConvert;

import app.player2.DetailPageEvents;

import evmedor.EvmeDor;

public class DetailHeaderViewModel extends MultiBindingViewModel<DetailHeaderInfo> {
    private GridBinding binding = null;
    private DetailHeaderInfo pageData = null;

    private final CoverPageTitleViewModel titleComponent = new CoverPageTitleViewModel();
    private final DoubleRowLogoListViewModel subtitleComponent = new DoubleRowLogoListViewModel();
    /**
     * This is the intro view model, whose focus handling loads the play model and whose clicks
     * open the profile dialog.
     */
    private final CoverPageIntroViewModel posterComponent = new CoverPageIntroViewModel();
    private final RectStyleListViewModel copyrightComponent = new RectStyleListViewModel();

    /**
     * Created lazily on the first banner with a positive subType and reused afterwards, even if a
     * later banner carries a different subType.
     */
    private ItemViewModel<?> embedPosterViewModel = null;
    private Object exposureToken = null;

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // onViewCreated runs before the children's initView, so the root is set up before children
        // are bound into its slots.
        binding = DetailViewPool.obtainGridBinding(LayoutInflater.from(parent.getContext()), parent);
        onViewCreated(binding.getRoot());
        titleComponent.initView((View) binding.viewThree);
        addChild(titleComponent);
        subtitleComponent.initView((View) binding.gridTwo);
        addChild(subtitleComponent);
        posterComponent.initView((View) binding.viewTwo);
        addChild(posterComponent);
        copyrightComponent.initView((View) binding.gridOne);
        addChild(copyrightComponent);
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo data) {
        if (data == null || binding == null) {
            return super.onUpdateUI(data);
        }
        // pageData is stored only for non-null data with a created binding, and triggerExposure
        // reads it as its readiness signal.
        pageData = data;

        // bind sub components
        final BrandInfo brandInfo = data.brandInfo;
        if (brandInfo != null) {
            // record brand info
            DetailInfoManager.getInstance().setDetailCopyRightInfo(brandInfo.logoWidth, brandInfo.logoHeight,
                brandInfo.brandDesc, brandInfo.brandLogo, data.coverId, brandInfo.brandName);
        }
        titleComponent.setItemInfo(getItemInfo());
        titleComponent.updateData(data);

        subtitleComponent.setItemInfo(getItemInfo());
        subtitleComponent.updateData(data);

        posterComponent.setItemInfo(getItemInfo());
        posterComponent.updateData(data);

        copyrightComponent.setItemInfo(getItemInfo());
        copyrightComponent.updateData(data);

        int embedPosterCount = 0;
        ItemInfo intoInfo = data.emptyIntroBannerInfo;
        if (intoInfo != null) {
            // The banner is converted into EmbedPosterViewInfo only to read subType. The child
            // receives the original ItemInfo.
            EmbedPosterViewInfo jceInfo = TvViewJceConvert.convertItemInfo(EmbedPosterViewInfo.class, intoInfo);
            if (jceInfo != null && jceInfo.subType > 0) {
                if (embedPosterViewModel == null) {
                    embedPosterViewModel = TVViewModelFactory.createViewModel(ViewTypeCodec.encodeWithParams(0, 124, jceInfo.subType), binding.viewOne);
                    addChild(embedPosterViewModel);
                }
                // If the factory returns no view model, the count stays 0, viewOne is hidden, and
                // the next update tries to create one again.
                if (embedPosterViewModel != null) {
                    embedPosterViewModel.updateItemInfo(data.emptyIntroBannerInfo);
                    embedPosterCount++;
                }
            }
        }
        // The count is only ever 0 or 1, so viewOne is visible exactly when the embedded poster
        // was updated in this pass.
        binding.viewOne.setVisibility(embedPosterCount != 0 ? View.VISIBLE : View.GONE);

        triggerExposure();

        return super.onUpdateUI(data);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The root view is passed upward instead of the clicked child view, so clicks on any part
        // of the header are handled as root clicks.
        super.onClick(getRootView());
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);

        setEnabled(false);

        EvmeDor.trackEvent("event_detail_header_on_bind");
        triggerExposure();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        exposureToken = null;
    }

    /**
     * Called from both update and attach. Whichever of data and binding arrives second triggers
     * the registration, and the token keeps it to once per attach cycle.
     */
    private void triggerExposure() {
        if (pageData == null) {
            return;
        }

        if (!isBound()) {
            return;
        }
        if (exposureToken == null) {
            exposureToken = DetailPageEvents.watchDetailHeaderDraw(getRootView());
        }
    }
}
