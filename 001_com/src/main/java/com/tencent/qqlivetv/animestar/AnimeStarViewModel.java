/*
 * Backs a paged screen with observable flags, a title and an item list that a data-bound view
 * reads. Requests go to an AnimeStarDataSource, which reports back through the two StatusListener
 * methods; those copy the source's item list and header title into the observables and notify the
 * Callback. setDataSource must be called before refresh, selectPage, loadMore, retry or the index
 * and group queries, because they dereference the source. Each error records which kind of request
 * failed, so retry can reissue the matching menu or group request.
 */
package com.tencent.qqlivetv.animestar;

import android.app.Application;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.newAnimeStar.HeaderInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import com.tencent.qqlivetv.modules.ott.network.NetworkError;

import java.util.List;
import java.util.Map;
import com.lanvenex.video.data.jce.tvChannelList.MenuItem;

public class AnimeStarViewModel extends BaseAndroidViewModel implements AnimeStarDataSource.StatusListener {
    private static final String DEFAULT_TITLE = "动漫明星";
    private static final String TAG = "AnimeStarViewModel";
    private Callback callback;
    /**
     * Key matched against the menu by findMenuIndex; it stays empty unless setCategory is called.
     */
    private String category = "";
    private AnimeStarDataSource dataSource;
    /**
     * 0 means no pending error, 1 a page or menu failure, 2 a group failure. showError sets it and
     * resetState clears it.
     */
    private int errorType = 0;
    public final ObservableBoolean dataLoaded = new ObservableBoolean(false);
    public final ObservableBoolean errorVisible = new ObservableBoolean(false);
    public final ObservableList<ItemInfo> items = new ObservableArrayList();
    public final ObservableBoolean loading = new ObservableBoolean(true);
    public final ObservableBoolean menuReady = new ObservableBoolean(false);
    public final ObservableField<String> title = new ObservableField<>("");

    public AnimeStarViewModel(Application application) {
        super(application);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Registers this model as the status listener, so both StatusListener methods below receive
     * the source's results.
     */
    public void setDataSource(AnimeStarDataSource animeStarDataSource) {
        this.dataSource = animeStarDataSource;
        this.dataSource.setStatusListener(this);
    }

    public void refresh() {
        this.errorVisible.set(false);
        this.loading.set(true);
        this.dataSource.requestPageData();
    }

    /**
     * Clears the items and the source's group data before requesting menu i, so stale items are
     * not shown while the new page loads.
     */
    public void selectPage(int i) {
        this.errorVisible.set(false);
        this.dataLoaded.set(false);
        this.items.clear();
        this.loading.set(true);
        this.dataSource.clearGroupData();
        this.dataSource.requestMenuData(i);
    }

    /**
     * Keeps the current items and turns the loading flag off rather than on, so more data is
     * appended without the full loading state.
     */
    public void loadMore() {
        this.loading.set(false);
        this.errorVisible.set(false);
        this.dataSource.requestMoreData();
    }

    /**
     * With errorType 1 the menu is requested again at the source's last request index; with 2 the
     * group is requested instead. With 0 only the flags change and no request is sent, and the
     * type is reset only after a request is reissued.
     */
    public void retry() {
        this.loading.set(true);
        this.errorVisible.set(false);
        int i = this.errorType;
        if (i == 1) {
            AnimeStarDataSource animeStarDataSource = this.dataSource;
            animeStarDataSource.requestMenuData(animeStarDataSource.getRequestIndex());
            resetState();
        } else if (i == 2) {
            AnimeStarDataSource source = this.dataSource;
            source.requestGroupData(source.getRequestIndex());
            resetState();
        }
    }

    /**
     * Falls back to the selected menu index when the category is not found (-1).
     */
    public int getCategoryIndex() {
        int index = this.dataSource.findMenuIndex(this.category);
        return index == -1 ? this.dataSource.getSelectedMenuIndex() : index;
    }

    /**
     * True when the category maps to a different menu than the selected one; e.g. category at
     * index 2 with menu 0 selected gives true.
     */
    public boolean isSelectionChanged() {
        return getCategoryIndex() != getCurrentIndex();
    }

    public int getCurrentIndex() {
        AnimeStarDataSource animeStarDataSource = this.dataSource;
        if (animeStarDataSource == null) {
            return 0;
        }
        return animeStarDataSource.getSelectedMenuIndex();
    }

    public List<MenuItem> getMenuItems() {
        AnimeStarDataSource animeStarDataSource = this.dataSource;
        if (animeStarDataSource == null) {
            return null;
        }
        return animeStarDataSource.getMenuList();
    }

    public Map<String, String> getGroupParams(int i) {
        return this.dataSource.getGroupParams(i);
    }

    public boolean hasGroupData() {
        return this.dataSource.getItemList() != null && this.dataSource.getItemList().size() > 0;
    }

    void resetState() {
        this.errorType = 0;
    }

    @Override // com.tencent.qqlivetv.animestar.AnimeStarDataSource.StatusListener
    public void onAnimeStarPageDataStatusChange(int i, NetworkError networkError) {
        TVCommonLog.i(TAG, "onAnimeStarPageDataStatusChange status=" + i + ", errorData:" + networkError);
        if (i == 1) {
            this.loading.set(false);
            this.errorVisible.set(false);
            this.dataLoaded.set(true);
            Callback callback = this.callback;
            if (callback != null) {
                callback.onMenuDataReady();
            }
            this.items.clear();
            // Items are replaced wholesale from the source, so getItemList() must not be null
            // here.
            this.items.addAll(this.dataSource.getItemList());
            String str = "";
            HeaderInfo headerInfo = this.dataSource.getHeaderInfo();
            if (headerInfo != null && !TextUtils.isEmpty(headerInfo.title)) {
                str = headerInfo.title;
            }
            if (TextUtils.isEmpty(str)) {
                str = DEFAULT_TITLE;
            }
            this.title.set(str);
            this.menuReady.set(true);
        } else if (i == 3) {
            // On a failure before any success, the menu-ready callback and the title are still set
            // once; menuReady stops this from repeating.
            if (!this.menuReady.get()) {
                this.dataLoaded.set(false);
                Callback callback = this.callback;
                if (callback != null) {
                    callback.onMenuDataReady();
                }
                String pageTitle = "";
                HeaderInfo headerInfo = this.dataSource.getHeaderInfo();
                if (headerInfo != null && !TextUtils.isEmpty(headerInfo.title)) {
                    pageTitle = headerInfo.title;
                }
                if (TextUtils.isEmpty(pageTitle)) {
                    pageTitle = DEFAULT_TITLE;
                }
                this.title.set(pageTitle);
                this.menuReady.set(true);
            }
            this.loading.set(false);
            showError(1, true, TVErrorUtil.getCgiErrorData(2380, networkError));
        } else if (i == 4) {
            this.loading.set(false);
            showError(1, false, TVErrorUtil.getCgiErrorData(2380, networkError));
        }
    }

    @Override // com.tencent.qqlivetv.animestar.AnimeStarDataSource.StatusListener
    public void onGroupDataStatusChange(int i, NetworkError networkError) {
        TVCommonLog.i(TAG, "onAnimeStarPageDataStatusChange status=" + i + ", errorData:" + networkError);
        // Status 1 replaces the items and fires onGroupDataReady. Status 2 replaces the items and
        // hides the error without any callback. Statuses 3 and 4 record error type 2 so retry
        // reissues the group request.
        if (i == 1) {
            this.loading.set(false);
            this.dataLoaded.set(true);
            this.items.clear();
            this.items.addAll(this.dataSource.getItemList());
            Callback callback = this.callback;
            if (callback != null) {
                callback.onGroupDataReady();
            }
        } else if (i == 2) {
            this.loading.set(false);
            this.errorVisible.set(false);
            this.dataLoaded.set(true);
            this.items.clear();
            this.items.addAll(this.dataSource.getItemList());
        } else if (i == 3) {
            showError(2, true, TVErrorUtil.getCgiErrorData(2380, networkError));
        } else if (i == 4) {
            showError(2, false, TVErrorUtil.getCgiErrorData(2380, networkError));
        }
    }

    /**
     * Stores the error type for retry before the view is told, and passes z through unchanged to
     * onShowErrorView.
     */
    private void showError(int i, boolean z, TVErrorUtil.TVErrorData errorData) {
        this.errorType = i;
        this.loading.set(false);
        this.errorVisible.set(true);
        Callback callback = this.callback;
        if (callback != null) {
            callback.onShowErrorView(z, errorData);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onGroupDataReady();

        void onMenuDataReady();

        void onShowErrorView(boolean z, TVErrorUtil.TVErrorData errorData);
    }
}
