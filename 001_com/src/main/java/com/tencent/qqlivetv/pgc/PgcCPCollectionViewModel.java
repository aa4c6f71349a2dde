/*
 * Drives a collection page from a PgcDataManager. It registers its callback on the manager, sends
 * requests to it, and turns the manager's status callbacks into bindable fields (title, menu
 * items, selected index, two visibility flags) and LiveData (group item list, last error).
 * setDataSource must be called first, and every public request method returns silently while no
 * source is set. Each error records whether the menu or the group request failed, so retryError
 * can send the same kind of request again with the manager's current request.
 */
package com.tencent.qqlivetv.pgc;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import app.lifecycle.LifecycleViewModel;
import com.tencent.qqlivetv.arch.observable.MenuItemData;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.Collections;
import java.util.List;

public class PgcCPCollectionViewModel extends LifecycleViewModel {
    /**
     * Handed to the data source in setDataSource. Its handlers read back from dataSource, so they
     * rely on a source having been set.
     */
    public final PgcDataManager.DataCallback callback = new PgcCollectionDataCallback();
    private PgcDataManager dataSource;
    /**
     * These two flags change only through showContentState, showErrorState and hideAllState, which
     * always set both together.
     */
    public final ObservableBoolean contentVisible = new ObservableBoolean(true);
    public final ObservableBoolean loadingVisible = new ObservableBoolean(false);
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableList<MenuItemData> menuItems = new ObservableArrayList<>();
    public final ObservableInt selectedIndex = new ObservableInt(0);

    /**
     * Holds the group item list. requestGroupData empties it before a request, and updateGroups
     * fills it from the manager after a success.
     */
    private final MutableLiveData<List<ItemInfo>> groupListData = new MutableLiveData<>();
    /**
     * The most recent error. retryError reads it to decide which request to send again, and
     * nothing here resets it after a later success.
     */
    private final MutableLiveData<ErrorData> errorData = new MutableLiveData<>();

    /**
     * Both handlers run synchronously from the manager. setValue requires the main thread, so the
     * manager must call back on that thread.
     */
    private class PgcCollectionDataCallback implements PgcDataManager.DataCallback {
        @Override
        public void onPgcDetailDataStatusChange(int status, TVRespErrorData errData) {
            TVCommonLog.i("PgcCPCollectionViewModel", "onPgcDetailDataStatusChange: status = " + status);
            switch (status) {
                // A successful detail load refreshes the title, the menu and the groups, then sets
                // both visibility flags to false.
                case 1: {
                    updateTitle();
                    updateMenu();
                    updateGroups();
                    hideAllState();
                    break;
                }
                // Detail statuses 3 and 4 are handled the same way: the error is always non-fatal
                // and tagged as a menu-list error.
                case 3:
                case 4: {
                    final TVErrorUtil.TVErrorData tvErrorData = TVErrorUtil.getCgiErrorData(2020, errData);
                    // The error is published before the flags change, so errorData observers see
                    // it ahead of the visibility change.
                    errorData.setValue(new ErrorData(false, tvErrorData, ErrorData.ErrorStatus.ERROR_MENU_LIST));
                    showErrorState();
                    break;
                }
            }
        }

        @Override
        public void onPgcGroupDataStatusChange(int status, TVRespErrorData errData) {
            TVCommonLog.i("PgcCPCollectionViewModel", "onPgcGroupDataStatusChange : status = " + status);
            switch (status) {
                // Group statuses 1 and 2 refresh only the group list. The title, menu and selected
                // index keep their values.
                case 1:
                case 2: {
                    updateGroups();
                    hideAllState();
                    break;
                }
                // Status 3 records a fatal group error and status 4 a non-fatal one. Both are
                // tagged ERROR_GROUP_LIST, so retryError calls requestGroupData for them.
                case 3: {
                    final TVErrorUtil.TVErrorData tvErrorData = TVErrorUtil.getCgiErrorData(
                            2020, errData);
                    errorData.setValue(new ErrorData(true, tvErrorData, ErrorData.ErrorStatus.ERROR_GROUP_LIST));
                    showErrorState();
                    break;
                }
                case 4: {
                    final TVErrorUtil.TVErrorData tvErrorData = TVErrorUtil.getCgiErrorData(
                            2020, errData);
                    errorData.setValue(new ErrorData(false, tvErrorData, ErrorData.ErrorStatus.ERROR_GROUP_LIST));
                    showErrorState();
                    break;
                }
            }
        }
    }

    /**
     * Carries a fatal flag, the error info built by TVErrorUtil, and a status that selects the
     * retry path. ERROR_NULL, like a null value, makes retryError do nothing.
     */
    public static class ErrorData {
        public boolean fatal;
        public TVErrorUtil.TVErrorData errorInfo;
        public ErrorStatus status;

        enum ErrorStatus {
            ERROR_NULL, ERROR_MENU_LIST, ERROR_GROUP_LIST
        }

        public ErrorData(boolean fatal, TVErrorUtil.TVErrorData errorInfo, ErrorStatus status) {
            this.fatal = fatal;
            this.errorInfo = errorInfo;
            this.status = status;
        }
    }

    public PgcCPCollectionViewModel(Application application) {
        super(application);
    }

    /**
     * Calls setDataCallback on the new value straight away, so passing null throws here.
     */
    public void setDataSource(PgcDataManager dataSource) {
        this.dataSource = dataSource;
        this.dataSource.setDataCallback(callback);
    }

    /**
     * Builds the request id by appending a fixed suffix. For example, "abc" becomes
     * "abc&req_type=personal". The content state is shown right after the request is sent.
     */
    public void requestPersonalData(final String pgcId) {
        if (dataSource == null) {
            return;
        }
        String requestId = pgcId + "&req_type=personal";
        dataSource.requestData(requestId);
        showContentState();
    }

    public void requestGroupData(final int bossGroupIndex) {
        TVCommonLog.i("PgcCPCollectionViewModel", "requestPgcGroupData : " + bossGroupIndex);
        if (dataSource == null) {
            return;
        }
        // The list is emptied before the request goes out, so observers stop showing the previous
        // group while the new one loads.
        groupListData.setValue(Collections.<ItemInfo>emptyList());
        // The manager's own group data is cleared as well, then the content state is shown, and
        // only then is the index requested.
        dataSource.clearGroupData();
        showContentState();
        dataSource.requestData(bossGroupIndex);
    }

    public void reload() {
        if (dataSource == null) {
            return;
        }
        // Asks the manager for more menu data and ignores the boolean that requestMoreMenu
        // returns.
        dataSource.requestMoreMenu();
    }

    public void retryError() {
        if (dataSource == null) {
            return;
        }
        // This is null until the first error callback, and the method returns in that case.
        ErrorData errorData = this.errorData.getValue();
        if(errorData == null || errorData.status == ErrorData.ErrorStatus.ERROR_NULL) {
            return;
        } else if(errorData.status == ErrorData.ErrorStatus.ERROR_MENU_LIST) {
            showContentState();
            // Menu-list errors send the full request again with the manager's current request;
            // group-list errors go through requestGroupData instead.
            dataSource.requestData(dataSource.getCurrentRequest());
        } else if(errorData.status == ErrorData.ErrorStatus.ERROR_GROUP_LIST) {
            showContentState();
            dataSource.requestGroupData(dataSource.getCurrentRequest());
        }
    }

    public LiveData<ErrorData> getErrorData(){
        return errorData;
    }

    public LiveData<List<ItemInfo>> getGroupListData() {
        return groupListData;
    }

    private void showContentState() {
        loadingVisible.set(false);
        contentVisible.set(true);
    }

    /**
     * On error, loadingVisible is set to true and contentVisible to false.
     */
    private void showErrorState() {
        loadingVisible.set(true);
        contentVisible.set(false);
    }

    /**
     * Used after every successful callback: both flags become false.
     */
    private void hideAllState() {
        loadingVisible.set(false);
        contentVisible.set(false);
    }

    private void updateMenu() {
        // The list is cleared and refilled in place, so bound views keep the same list object and
        // receive change events. The index is set after the items, so it refers to the new list.
        menuItems.clear();
        menuItems.addAll(dataSource.getMenuList());
        selectedIndex.set(dataSource.getCurrentIndex());
    }

    private void updateGroups() {
        groupListData.setValue(dataSource.getItemList());
    }

    private void updateTitle() {
        // A null or empty page title leaves the previous title in place.
        if (!TextUtils.isEmpty(dataSource.getPageTitle())) {
            title.set(dataSource.getPageTitle());
        }
    }
}
