/*
 * Loads a single product for a panel and exposes it, its id and the panel's display flags as
 * LiveData. refresh starts one request through ProductPanelDataModel and ignores calls while a
 * request is pending. The anonymous callback fills the shared ProductItemViewModel on success,
 * posts a display state, decides through updateContentState whether the panel content is ready for
 * the current layoutMode, and notifies a one-shot ProductShowListener. reset, also run from
 * onCleared, clears the item, the data model's product and most flags synchronously.
 * openProductList passes the data model's cid, vid, report info and title to the attached view.
 */
package com.tencent.qqlivetv.ecommercelive.viewmodel;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import com.tencent.qqlivetv.ecommercelive.data.ProductItem;
import com.tencent.qqlivetv.ecommercelive.data.ProductShowListener;
import com.tencent.qqlivetv.ecommercelive.data.datamodel.ProductPanelDataModel;
import com.tencent.qqlivetv.ecommercelive.view.ProductView;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class ProductPanelViewModel extends BaseAndroidViewModel {

    private final ProductPanelDataModel dataModel;
    /**
     * Supplied by the caller and filled with the loaded product on success; reset clears it.
     */
    private final ProductItemViewModel itemViewModel;

    private final MutableLiveData<ProductItem> product;
    private final MutableLiveData<String> productId;

    private final MutableLiveData<Boolean> showProduct;
    private final MutableLiveData<Boolean> showLoading;
    private final MutableLiveData<Boolean> showError;
    private final MutableLiveData<Boolean> showEmpty;
    private final MutableLiveData<Boolean> showRetry;
    private final MutableLiveData<Boolean> showContent;

    /**
     * Mirrors the last value posted to showProduct; isProductShowing combines it with ready.
     */
    private boolean productShown;
    /**
     * Set while a request is pending and cleared by either callback or by reset, so after a reset
     * a new refresh can start even if the old request has not returned.
     */
    private boolean refreshing;
    /**
     * Last value passed to showContent through setContentShown.
     */
    private boolean ready;
    private boolean fromPlayer;
    /**
     * Mode 1 shows content only on error or when dataModel.getProductId() is positive, mode 2
     * never shows it, and any other mode always shows it.
     */
    private int layoutMode = 0;

    private ProductView view;
    private ProductShowListener showListener;

    public ProductPanelViewModel(Application application, ProductItemViewModel itemViewModel, ProductPanelDataModel dataModel) {
        super(application);
        this.dataModel = dataModel;
        this.itemViewModel = itemViewModel;
        // product and productId start with no value, unlike the flags, which start as false.
        product = new MutableLiveData<>();
        productId = new MutableLiveData<>();
        showLoading = LiveDataUtils.createLiveDataWithValue(false);
        showError = LiveDataUtils.createLiveDataWithValue(false);
        showEmpty = LiveDataUtils.createLiveDataWithValue(false);
        showProduct = LiveDataUtils.createLiveDataWithValue(false);
        showRetry = LiveDataUtils.createLiveDataWithValue(false);
        showContent = LiveDataUtils.createLiveDataWithValue(false);

    }

    public void setShowListener(ProductShowListener showListener) {
        this.showListener = showListener;
    }

    public void refresh() {
        if (refreshing) {
            TVCommonLog.w("ProductPanelViewModel", "already refreshing, ignore this call");
            return;
        }

        refreshing = true;
        // The loading state is posted only when showError reads true; otherwise whatever is
        // displayed stays during the reload.
        if (LiveDataUtils.isTrue(showError)) {
            showLoadingState();
        }
        dataModel.a(new ITVResponse<ProductItem>() {
            @Override
            public void onSuccess(ProductItem product, boolean complete) {
                handleResult(product, complete);
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                // The panel is cleared to the error state only when the data model holds no
                // product, so a product loaded earlier stays on screen after a failed reload.
                if (dataModel.getProduct() == null) {
                    ProductPanelViewModel.this.productId.postValue((String) null);
                    ProductPanelViewModel.this.product.postValue((ProductItem) null);
                    showErrorState();
                }
                // Passing true means content is shown in layout mode 1 even though no product
                // id is known.
                updateContentState(true);

                TVCommonLog.e("ProductPanelViewModel", "refresh err = " + error);
                refreshing = false;
                notifyPanelShown();
            }

            public void handleResult(ProductItem product, boolean complete) {
                if (product == null) {
                    // An empty result posts the id "0" and no product. A non-empty result posts
                    // the data model's id as text, e.g. 57 becomes "57".
                    productId.postValue("0");
                    ProductPanelViewModel.this.product.postValue((ProductItem) null);
                    showEmptyState();
                } else {
                    productId.postValue(String.valueOf(dataModel.getProductId()));
                    ProductPanelViewModel.this.product.postValue(product);
                    // The shared item view model is filled before the content state is posted.
                    itemViewModel.setItem(product);
                    itemViewModel.b(dataModel.c());
                    itemViewModel.c(true);
                    itemViewModel.b("ProductPanelViewModel");
                    showContentState();
                }

                // Passing false means that in layout mode 1 content is ready only for a positive
                // product id, e.g. 57 shows it and 0 hides it.
                updateContentState(false);
                refreshing = false;
                notifyPanelShown();
            }

            // The listener is nulled after firing, so later refreshes stay silent until
            // setShowListener is called again.
            private void notifyPanelShown() {
                if (showListener != null) {
                    showListener.onShowProduct();
                    showListener = null;
                }
            }
        });
    }

    public void openProductList() {
        // Nothing happens when no view is attached.
        if (view != null) {
            view.showProductList(dataModel.getCid(), dataModel.getVid(), dataModel.getDtReportInfo(), dataModel.getTitle());
        }
    }

    public void setView(ProductView view) {
        this.view = view;
    }

    public void setLayoutMode(int layoutMode) {
        // Takes effect only at the next updateContentState, which runs when a refresh completes.
        this.layoutMode = layoutMode;
    }

    public void setFromPlayer(boolean inPlaying) {
        this.fromPlayer = inPlaying;
    }

    public boolean isFromPlayer() {
        return fromPlayer;
    }

    public boolean isProductShowing() {
        // True only when content is ready and the last display state marked the product as shown.
        return isReady() && productShown;
    }

    public boolean isReady() {
        return ready;
    }

    public ProductItemViewModel getItemViewModel() {
        return itemViewModel;
    }

    public ProductPanelDataModel getDataModel() {
        return dataModel;
    }

    public LiveData<ProductItem> getProduct() {
        return product;
    }

    public LiveData<String> getProductId() {
        return productId;
    }

    public LiveData<Boolean> getShowProduct() {
        return showProduct;
    }

    public LiveData<Boolean> getShowRetry() {
        return showRetry;
    }

    public LiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    public LiveData<Boolean> getShowError() {
        return showError;
    }

    public LiveData<Boolean> getShowEmpty() {
        return showEmpty;
    }

    public LiveData<Boolean> getShowContent() {
        return showContent;
    }

    /**
     * reset() runs before super.onCleared() so the data model and the item are cleared while the
     * base class is still active.
     */
    @Override
    protected void onCleared() {
        reset();
        super.onCleared();
    }

    /**
     * Uses setValue() rather than the postValue() used elsewhere; ready, productShown and showContent are
     * left unchanged.
     */
    public void reset() {
        // Because setValue is used, reset must be called on the main thread.
        itemViewModel.clear();
        dataModel.clearProduct();
        product.setValue((ProductItem) null);
        productId.setValue("");
        showLoading.setValue(false);
        showError.setValue(false);
        showEmpty.setValue(false);
        showProduct.setValue(false);
        showRetry.setValue(false);
        // Cleared so the next refresh is not rejected by the pending-request guard.
        refreshing = false;
    }

    private void showEmptyState() {
        showEmpty.postValue(false);
        showLoading.postValue(false);
        showError.postValue(false);
        updateProductShown(false);
        showRetry.postValue(true);
    }

    private void showErrorState() {
        showEmpty.postValue(false);
        showLoading.postValue(false);
        showError.postValue(true);
        updateProductShown(true);
        showRetry.postValue(false);
    }

    private void showLoadingState() {
        showEmpty.postValue(true);
        showLoading.postValue(false);
        showError.postValue(false);
        updateProductShown(true);
        showRetry.postValue(false);
    }

    private void showContentState() {
        showEmpty.postValue(false);
        showLoading.postValue(true);
        showError.postValue(false);
        updateProductShown(true);
        showRetry.postValue(true);
    }

    /**
     * The field changes at once, while the LiveData value arrives later through postValue.
     */
    private void updateProductShown(boolean productShown) {
        this.productShown = productShown;
        showProduct.postValue(productShown);
    }

    /**
     * error is true only when called from the failure callback. Outside mode 1, layoutMode 2 gives
     * false and e.g. 0 gives true.
     */
    private void updateContentState(boolean error) {
        if (layoutMode == 1) {
            // A positive product id shows content; zero or less hides it unless the request
            // failed.
            setContentShown(error || dataModel.getProductId() > 0);
        } else {
            setContentShown(layoutMode != 2);
        }
    }

    /**
     * Keeps the ready field and showContent in step; the field updates immediately and the
     * LiveData value is posted.
     */
    private void setContentShown(boolean ready) {
        this.ready = ready;
        showContent.postValue(ready);
    }
}
