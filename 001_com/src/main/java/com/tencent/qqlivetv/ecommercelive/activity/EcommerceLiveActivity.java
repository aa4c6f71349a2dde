/*
 * Hosts a live shopping page: it creates an EcommerceLiveDataModel, requests the live detail on
 * create and receives the result as the model's detail listener. The main fragment container swaps
 * among loading, error and product-panel fragments, with currentFragment recording the last one; a
 * side container holds an optional product list. A detail with product info builds a
 * ProductPanelViewModel that reports back through onShowProduct; a detail without it shows the
 * panel directly; a failure shows an error fragment whose retry waits until the page is resumed.
 * Showing the panel suppresses the player layer with suppressor 1, and committing the error
 * fragment releases it.
 */
package com.tencent.qqlivetv.ecommercelive.activity;

import android.app.Application;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.widget.TvErrorFragment;
import app.follow.event.TextHolder;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.ecommercelive.data.EcommerceReporter;
import com.tencent.qqlivetv.ecommercelive.data.ProductShowListener;
import com.tencent.qqlivetv.ecommercelive.data.datamodel.EcommerceLiveDataModel;
import com.tencent.qqlivetv.ecommercelive.data.datamodel.ProductPanelDataModel;
import com.tencent.qqlivetv.ecommercelive.data.detail.DetailResult;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.ecommercelive.fragment.FullScreenQRCodeFragment;
import com.tencent.qqlivetv.ecommercelive.fragment.ProductListFragment;
import com.tencent.qqlivetv.ecommercelive.fragment.ProductPanelFragment;
import com.tencent.qqlivetv.ecommercelive.view.ProductView;
import com.tencent.qqlivetv.ecommercelive.viewmodel.ProductItemViewModel;
import com.tencent.qqlivetv.ecommercelive.viewmodel.ProductPanelViewModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.input.InputBlocker;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PageReportProvider;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.tencent.qqlivetv.model.shortvideo.LoadingFragment;

public class EcommerceLiveActivity extends BasePlayerActivity<EcommerceLiveDataModel> implements
        TvErrorFragment.RetryListener,
        ProductView, ProductShowListener, PageReportProvider {
    /**
     * Fetched lazily by the show methods, so whichever runs first initialises it.
     */
    private FragmentManager fragmentManager;
    /**
     * Last fragment put into fragment_container by a show method; the side product list never
     * lands here. It drives page reporting, the deferred retry and focus return.
     */
    private Fragment currentFragment;
    /**
     * Set when a retry arrives before RESUMED; cleared by a retry that runs and by onDestroy.
     */
    private boolean reloadWhenResume = false;
    /**
     * Set by showProductList and cleared only by removeProductList with checkFocus, so it limits
     * focus return to a list opened through showProductList.
     */
    private boolean productListShowing = false;
    /**
     * The product panel's view model, once a detail with product info has built it; the panel
     * fragment shows its data. Null while no detail had product info.
     */
    private ProductPanelViewModel productPanelViewModel;

    @Override
    protected String getPathName() {
        return getSimpleClassName();
    }

    /**
     * The page's own live data model (the base only looks one up for a declared single player
     * type).
     */
    @Override
    public EcommerceLiveDataModel createPlayModel() {
        return new EcommerceLiveDataModel();
    }

    @Override
    public Map<String, String> getPageReportInfo() {
        if (currentFragment != null) {
            if (currentFragment instanceof PageReportProvider) {
                return ((PageReportProvider) currentFragment).getPageReportInfo();
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since the background load and every fragment transaction
        // target views inside it.
        setContentLayout(R.layout.activity_ecommerce_live);
        // The background image comes from the config key "ecommerce_live_bg" and is applied
        // through setContentBackground when loaded.
        GlideServiceHelper.getGlideService().into(getContentView(),
                GlideServiceHelper.getGlideService().with(getContentView()).load(ConfigHelper.getInstance().getConfig("ecommerce_live_bg")),
                this::setContentBackground);
        enablePlayerLayer();
        // Action values from the intent extra "extra_data" are stored on the model before the
        // detail request is made.
        getPlayerModel().setActionValues(CommonUtils2.getActionValueMapExtra(getIntent(), "extra_data"));
        getPlayerModel().requestDetail(EcommerceLiveDataModel.EcommerceLiveDetailAct.init);
        getPlayerModel().setDetailListener(this);
        // Loading stays in the container until a detail callback replaces it.
        showLoadingFragment();
    }

    private void setContentBackground(Drawable drawable) {
        getContentView().setBackgroundDrawable(drawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check matters because EventBus rejects registering one subscriber twice;
        // registration lasts from resume to pause, so the screenshot event is handled only while
        // resumed.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        TVCommonLog.d("EcommerceLiveActivity", "onPostResume() called");
        // Deferred retries run here, after the resume work, rather than in onResume.
        reloadPageIfNeed2();
    }

    private void reloadPageIfNeed2() {
        TVCommonLog.i("EcommerceLiveActivity",
                "reloadPageIfNeed() called. mReloadWhenResume: " + reloadWhenResume + ", state: " + getTVLifecycle().getCurrentState());
        // Both conditions are needed: the error page must still be current and a retry must have
        // been deferred, e.g. the user pressed retry while a dialog kept the page paused.
        if (currentFragment instanceof TvErrorFragment
                && reloadWhenResume) {
            onRetryButtonClicked(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops late detail callbacks from reaching a destroyed page.
        reloadWhenResume = false;
        getPlayerModel().setDetailListener(null);
    }

    public ProductPanelViewModel getProductPanelViewModel() {
        return productPanelViewModel;
    }

    void showPanelFragment() {
        // Repeated onShowProduct calls don't recreate the panel or stack another suppressor.
        if (currentFragment instanceof ProductPanelFragment) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer != null) {
            // Suppressed with 1 until released; resumePlayerLayer releases the same suppressor.
            playerLayer.addSuppressor(1, () -> true);
        }

        ProductPanelFragment panelFragment = ProductPanelFragment.newInstance();
        // No transition (the maker's library took -1, unset, as none; androidx looks -1 up as an
        // animation resource and fails).
        fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragment_container, panelFragment, ProductPanelFragment.FRAGMENT_TAG)
                .setTransition(0)
                .commitNowAllowingStateLoss();
        currentFragment = panelFragment;
    }

    void showLoadingFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        LoadingFragment fragment = LoadingFragment.createInstance();
        // commitNow makes the swap immediate, so currentFragment matches the container right
        // after.
        fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragment_container, fragment, "TvLoadingFragment")
                .setTransition(0).commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    void showError2(TVRespErrorData errorData) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // Playback is stopped before the error page replaces the content.
        BasePlayerFragment playerFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (playerFragment != null) {
            playerFragment.stopPlayer();
        }
        TVCommonLog.i("EcommerceLiveActivity", "showError() called with: errorData = [" + errorData + "]");
        // The error code, business code and message come from the response; the remaining
        // arguments are passed as fixed values.
        TvErrorFragment fragment = TvErrorFragment
                .newInstance(errorData.errCode, errorData.bizCode, errorData.errMsg,
                        null, 2450, true);
        fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragment_container, fragment, "TvErrorFragment")
                .setTransition(0)
                .runOnCommit(() -> resumePlayerLayer())
                .commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    private void resumePlayerLayer() {
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer != null) {
            playerLayer.releaseSuppressor(1);
        }
    }

    @Override
    public void onRetryButtonClicked(Bundle from) {
        // A retry below RESUMED is not run; it is recorded and replayed by reloadPageIfNeed2 from
        // onPostResume.
        if (!getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
            TVCommonLog.i("EcommerceLiveActivity", "onRetryButtonClicked: not resumed! retry when resumed，current: " + getTVLifecycle().getCurrentState());
            reloadWhenResume = true;
            return;
        }
        TVCommonLog.i("EcommerceLiveActivity", "onRetryButtonClicked: mReloadWhenResume: " + reloadWhenResume + ", current: " + getTVLifecycle().getCurrentState());
        // Clearing the flag stops onPostResume from repeating a retry that already ran.
        reloadWhenResume = false;
        showLoadingFragment();
        getPlayerModel().requestDetail(EcommerceLiveDataModel.EcommerceLiveDetailAct.init);
    }

    @Override
    public void onLiveDetailSuccess(DetailResult data) {
        // A detail arriving while finishing, or a null one, is ignored, and the current fragment
        // stays.
        if (isFinishing() || data == null) {
            return;
        }
        if (data.hasProductInfo()) {
            ProductItemViewModel productItemViewModel = new ProductItemViewModel();
            EcommerceItem item = data.getCurrentItem();
            ProductPanelDataModel dataModel = new ProductPanelDataModel(item.cid, item.vid, item.dtReportInfo,
                    item.title);
            // ViewModelProviders returns the model already stored for this activity when there is
            // one, so the factory and its dataModel are used only on the first detail; the setters
            // below write the current item's values into whichever instance comes back.
            productPanelViewModel = ViewModelProviders.of(this, new ProductPanelViewModelFactory(getApplication(), productItemViewModel, dataModel)).get(ProductPanelViewModel.class);
            productPanelViewModel.getDataModel().setCid(item.cid);
            productPanelViewModel.getDataModel().setVid(item.vid);
            productPanelViewModel.getDataModel().setDtReportInfo(item.dtReportInfo);
            productPanelViewModel.getDataModel().setTitle(item.title);
            productPanelViewModel.setLayoutMode(item.layoutMode);
            // This activity is the show listener, so onShowProduct is where the panel is displayed
            // on this path.
            productPanelViewModel.setShowListener(this);
            productPanelViewModel.refresh();
            productPanelViewModel.setFromPlayer(true);
        } else {
            // Without product info, any open list is closed without moving focus, and the panel is
            // shown at once.
            removeProductList(false);
            showPanelFragment();
        }
    }

    @Override
    public void onShowProduct() {
        showPanelFragment();
    }

    @Override
    public void onFailure(TVRespErrorData data) {
        if (isFinishing()) {
            return;
        }
        // A failure closes the side list before the error page replaces the main content.
        removeProductList(false);
        showError2(data);
    }

    @Override
    public void showFullScreenQRCode(String qrUrl) {
        FullScreenQRCodeFragment qrFragment = FullScreenQRCodeFragment.newInstance(R.style.ProductFullScreenQRStyle, qrUrl);
        Map<String, Object> params = new HashMap<>();
        // pid and vcuid go into the report params only when a current cp exists; otherwise the
        // fragment gets an empty map.
        if (getPlayerModel() != null && getPlayerModel().getCurrentCp() != null) {
            params.put("pid", getPlayerModel().getCurrentCp().pid);
            params.put("vcuid", getPlayerModel().getCurrentCp().vcUid);
        }
        qrFragment.setReportParams(params);
        qrFragment.show(getSupportFragmentManager(), "FullScreenQRCodeFragment");
        // The report uses the current fragment's page info, which may be null.
        EcommerceReporter.reportQRCodeShow(getPageReportInfo());
    }

    @Override
    public void showProductList(String cid, String vid, String dtReportInfo, String titleStr) {
        FragmentManager fm = getSupportFragmentManager();
        productListShowing = true;
        // A list already under the tag is left in place, but productListShowing is set either way.
        if (!(fm.findFragmentByTag("ProductListFragment") instanceof ProductListFragment)) {
            ProductListFragment commodityListFragment = ProductListFragment.newInstance(cid, vid, dtReportInfo, titleStr,
                    getPageReportInfo());
            commodityListFragment.setAutoFocus(true);
            fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out).replace(R.id.fragment_side_container, commodityListFragment, "ProductListFragment").show(commodityListFragment).disallowAddToBackStack().commitAllowingStateLoss();
        }
    }

    /**
     * Returns true only when a visible product list was found and its removal committed. With
     * checkFocus and a list opened by showProductList, focus held in the side container is first
     * moved to the panel's default, so it doesn't stay on views being removed.
     */
    private boolean removeProductList(boolean checkFocus) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("ProductListFragment");
        if (f != null && f.isVisible()) {
            if (checkFocus && productListShowing) {
                TVCommonLog.d("EcommerceLiveActivity", "removeProductList checkFocus");
                productListShowing = false;
                boolean checkFocus2 = findViewById(R.id.fragment_side_container).hasFocus();
                if (currentFragment instanceof ProductPanelFragment && checkFocus2) {
                    ((ProductPanelFragment) currentFragment).requestDefaultFocus();
                }
            }
            fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out).remove(f).disallowAddToBackStack().commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (removeProductList(true)) {
            // After a back press that closes the list, keys are swallowed for 1000 ms, so a
            // repeated back press doesn't also leave the page.
            InputBlocker.blockFor(1000L);
            return;
        }
        // No visible list to close, so back behaves as usual.
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are dropped while the block set in onBackPressed lasts.
        if (InputBlocker.isBlocked()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void initView() {

    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getDTReportPageId() {
        // A fixed report page id, not derived from the class name.
        return "page_self_live";
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder event) {
        TVMediaPlayerUtils.handleScreenshotEvent(this, event);
    }

    /**
     * Lets the view model be built with the application, the item view model and the product data;
     * the provider calls it only when no ProductPanelViewModel is stored for this activity yet.
     */
    private static class ProductPanelViewModelFactory implements ViewModelProvider.Factory {
        private final Application application;
        private final ProductItemViewModel panelState;
        private final ProductPanelDataModel productInfo;

        private ProductPanelViewModelFactory(Application application,
                ProductItemViewModel panelState,
                ProductPanelDataModel productInfo) {
            this.application = application;
            this.panelState = panelState;
            this.productInfo = productInfo;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Always builds a ProductPanelViewModel; cast throws ClassCastException if any other
            // class is requested.
            return modelClass.cast(new ProductPanelViewModel(application, panelState, productInfo));
        }
    }
}
