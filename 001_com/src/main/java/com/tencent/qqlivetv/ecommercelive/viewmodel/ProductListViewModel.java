/*
 * Exposes a paged product list to a view through LiveData, backed by a ProductListDataModel that
 * holds a window of items starting at an offset into the full list. refresh resets the data model
 * and requests 20 items around the last focused position. Focus changes reported through
 * updateItemState record that position and may call loadMoreIfNeeded to extend the window forward
 * or backward. The loading flag stops loadMoreIfNeeded from starting another page while one it
 * started is pending, and ProductListCallback clears it when a result or failure arrives. Results
 * and state flags go out with postValue, which delivers them on the main thread.
 */
package com.tencent.qqlivetv.ecommercelive.viewmodel;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.ecommercelive.data.ProductItem;
import com.tencent.qqlivetv.ecommercelive.data.datamodel.ProductListDataModel;
import com.tencent.qqlivetv.ecommercelive.view.ProductView;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.Collections;
import java.util.List;

/**
 * 商品列表页面的ViewModel
 */
public class ProductListViewModel extends BaseAndroidViewModel {

    /**
     * Holds the loaded items, their offset and paging state; the inner callback reads it when
     * results arrive.
     */
    private final ProductListDataModel dataModel;

    private final MutableLiveData<String> title;
    private final MutableLiveData<List<ProductItem>> products;

    private final MutableLiveData<Boolean> showLoading;
    private final MutableLiveData<Boolean> showEmpty;
    private final MutableLiveData<Boolean> showError;
    private final MutableLiveData<Boolean> showRetry;

    private final MutableLiveData<Boolean> hasPrevious;
    private final MutableLiveData<Boolean> canLoadMore;

    /**
     * Absolute position (window index plus offset, as set in bindItem) of the most recently
     * selected item, starting at 0; refresh reloads around it.
     */
    private int lastPosition;
    /**
     * True while a page request started by loadMoreIfNeeded is pending; refresh, onCleared and the
     * callback clear it.
     */
    private boolean loading;

    private ProductView view;
    private ActionValueMap actionValueMap;

    public ProductListViewModel(Application application, ProductListDataModel dataModel) {
        super(application);
        this.dataModel = dataModel;

        title = LiveDataUtils.createLiveDataWithValue("");
        products = LiveDataUtils.createLiveDataWithValue(Collections.emptyList());

        showLoading = LiveDataUtils.createLiveDataWithValue(false);
        showEmpty = LiveDataUtils.createLiveDataWithValue(false);
        showError = LiveDataUtils.createLiveDataWithValue(false);
        showRetry = LiveDataUtils.createLiveDataWithValue(false);

        hasPrevious = LiveDataUtils.createLiveDataWithValue(false);
        canLoadMore = LiveDataUtils.createLiveDataWithValue(false);
    }

    public void refresh() {
        // The loading state is posted only when nothing is displayed yet, so refreshing over an
        // existing list leaves it on screen.
        if (products.getValue() == null || products.getValue().size() == 0) {
            showLoadingState();
        }

        dataModel.reset();
        // Cleared so that focus can page again once the new window arrives. Example: with
        // lastPosition 35 the request below asks for 20 items starting at 25.
        loading = false;
        // reload a page starting a little before the last focused position
        dataModel.a(lastPosition - 10, 20, new ProductListCallback());
        reportShow();
    }

    private void reportShow() {
        ReportHelper.traverseExposure();
    }

    private void loadMoreIfNeeded(ProductItemViewModel itemViewModel) {
        if (loading) {
            return;
        }

        // offset is the absolute index of the first loaded item, and size is how many items are
        // loaded.
        int offset = dataModel.getOffset();
        int size = dataModel.getItems().size();
        final int position = itemViewModel.getPosition();
        // load the next or previous page when focus comes within 6 items of the loaded range's edge
        if (position + 6 >= offset + size) {
            // Example: offset 20 and size 20 cover positions 20 to 39; focus at 34 gives 40 >= 40,
            // so 20 items after the window are requested, and the returned flag becomes loading.
            loading = dataModel.a(20, false, new ProductListCallback());
        }

        // Checked only if no forward request started. With offset 20, focus at 25 gives 19 < 20,
        // so 20 items before the window are requested.
        if (!loading && position - 6 < offset) {
            loading = dataModel.a(20, true, new ProductListCallback());
        }
    }

    public void setView(ProductView view) {
        this.view = view;
    }

    public void showQrCode(ProductItemViewModel productItemViewModel) {
        String qrCode = productItemViewModel.H().a();
        // Nothing happens for an empty code or when no view is attached.
        if (!TextUtils.isEmpty(qrCode) && view != null) {
            view.showFullScreenQRCode(qrCode);
        }
    }

    public void updateItemState(ProductItemViewModel viewModel, boolean selected) {
        if (viewModel.i()) {
            return;
        }

        viewModel.setSelected(selected);
        viewModel.c(isSupportedDevice() || selected);
        // Only a selection records the position and may trigger paging; a deselection just updates
        // the item.
        if (selected) {
            lastPosition = viewModel.getPosition();
            loadMoreIfNeeded(viewModel);
        }
    }

    public void bindItem(int position, ProductItemViewModel itemViewModel) {
        // position is the index inside the loaded window; adding the offset gives the absolute
        // position, e.g. index 3 with offset 20 becomes 23.
        itemViewModel.setPosition(position + dataModel.getOffset());
        itemViewModel.setCurrent(isCurrentProduct(position));
    }

    public ActionValueMap getActionValueMap() {
        // Built once on first use and cached, so every caller gets the same map instance.
        if (actionValueMap == null) {
            actionValueMap = new ActionValueMap();
            actionValueMap.put("main_tab_id", "order");
            actionValueMap.put("history_type", "0");
            actionValueMap.put("sub_tab_id", "order_check");
        }
        return actionValueMap;
    }

    public boolean isCurrentProduct(int position) {
        List<ProductItem> items = dataModel.getItems();
        // An index outside the loaded window returns false instead of throwing.
        if (position < 0 || position >= items.size()) {
            return false;
        }
        // Compares the item's id with the id of the product now introduced.
        return items.get(position).getId() == dataModel.getCurrentProductId();
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<List<ProductItem>> getProducts() {
        return products;
    }

    public LiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    public LiveData<Boolean> getShowEmpty() {
        return showEmpty;
    }

    public LiveData<Boolean> getShowError() {
        return showError;
    }

    public LiveData<Boolean> getShowRetry() {
        return showRetry;
    }

    public LiveData<Boolean> getHasPrevious() {
        return hasPrevious;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The data model and the loading flag are reset so no paging state outlives the ViewModel.
        dataModel.reset();
        loading = false;
    }

    /**
     * A new instance is passed with each request; both outcomes write through the enclosing
     * ViewModel's LiveData and fields.
     */
    private class ProductListCallback extends ITVResponse<List<ProductItem>> {

        @Override
        public void onSuccess(List<ProductItem> items, boolean complete) {
            applyProducts(items, complete);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            // With nothing loaded, a failure clears the list, title and paging flags and shows the
            // empty state. With items already loaded, the list stays as it is and only the loading
            // flag is cleared.
            if (dataModel.getItems().isEmpty()) {
                products.postValue(dataModel.getItems());
                title.postValue((String) null);
                hasPrevious.postValue(false);
                canLoadMore.postValue(false);

                showEmptyState();
            } else {
                TVCommonLog.e("ProductListViewModel", "refresh err = " + error);
                showContentState();
                loading = false;
            }
        }

        /**
         * Posts the given list as is, with the title and paging flags taken from the data model; a
         * null or empty list goes to showErrorState, any other list to showContentState.
         */
        public void applyProducts(List<ProductItem> viewModels, boolean complete) {
            products.postValue(viewModels);
            // The title shows the data model's title as text, not a fixed string.
            title.postValue(String.valueOf(dataModel.getTitle()));
            hasPrevious.postValue(dataModel.hasPrevious());
            canLoadMore.postValue(dataModel.hasMore());

            if (viewModels == null || viewModels.isEmpty()) {
                showErrorState();
            } else {
                showContentState();
            }
            loading = false;
        }
    }

    private void showLoadingState() {
        showError.postValue(true);
        showLoading.postValue(false);
        showEmpty.postValue(false);
        showRetry.postValue(false);
    }

    private void showContentState() {
        showError.postValue(false);
        showLoading.postValue(true);
        showEmpty.postValue(false);
        showRetry.postValue(false);
    }

    private void showEmptyState() {
        showError.postValue(false);
        showLoading.postValue(false);
        showEmpty.postValue(true);
        showRetry.postValue(false);
    }

    private void showErrorState() {
        showError.postValue(false);
        showLoading.postValue(false);
        showEmpty.postValue(false);
        showRetry.postValue(true);
    }

    /**
     * True unless the device level reported by AndroidNDKSyncHelper is 2. updateItemState uses it
     * so that on such devices the item call gets true whatever the selection.
     */
    private static boolean isSupportedDevice() {
        return AndroidNDKSyncHelper.getDevLevelStatic() != 2;
    }
}
