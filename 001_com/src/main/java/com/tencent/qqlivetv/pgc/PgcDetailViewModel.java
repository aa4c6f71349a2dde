/*
 * Drives a detail page, and is itself the PgcDataManager callback. On the first successful detail
 * load it saves the report key and info and connects two LifecyclePresenters to the manager's item
 * and page observers. Every success refreshes text fields and lists. Where the item list goes
 * depends on moduleInfo.moduleType: type 1 goes to videoListData, any other type goes to
 * groupItems and groupListData, and type 4 also publishes menuData. Errors record whether the
 * detail or the group request failed, so retry can send it again. onDestroy removes the callback
 * and detaches both presenters. setDataSource must come before any method that touches dataSource,
 * since none of them checks for null.
 */
package com.tencent.qqlivetv.pgc;

import android.app.Application;
import androidx.lifecycle.MutableLiveData;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.pgc.PgcPageDetailInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import app.lifecycle.LifecycleViewModel;
import com.tencent.qqlivetv.arch.observable.CpAuthInfo;
import com.tencent.qqlivetv.arch.observable.MenuItemData;
import com.tencent.qqlivetv.arch.presenter.LifecyclePresenter;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.List;

public class PgcDetailViewModel extends LifecycleViewModel implements PgcDataManager.DataCallback {

    private PgcDataManager dataSource;
    public final ObservableBoolean contentVisible = new ObservableBoolean(true);
    /**
     * showError sets this to true and contentVisible to false. retry reverses that. A successful
     * detail callback, or group status 1, sets both to false.
     */
    public final ObservableBoolean errorVisible = new ObservableBoolean(false);
    /**
     * Set once, on the first successful detail callback. It guards the one-time presenter setup.
     */
    public final ObservableBoolean dataLoaded = new ObservableBoolean(false);
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<CharSequence> description = new ObservableField<>();
    public final ObservableList<MenuItemData> videoItems = new ObservableArrayList<>();
    /**
     * The same list object is cleared, refilled and posted to groupListData each time, so
     * observers always receive this instance.
     */
    public final ObservableList<ItemInfo> groupItems = new ObservableArrayList<>();

    /**
     * These are updated with postValue, which delivers on the main thread later, so the updaters
     * may run on any thread.
     */
    public final MutableLiveData<List<ItemInfo>> groupListData = new MutableLiveData<>();
    public final MutableLiveData<List<ItemInfo>> videoListData = new MutableLiveData<>();
    public final MutableLiveData<PgcDetailData> menuData = new MutableLiveData<>();
    public final MutableLiveData<CpAuthInfo> detailData = new MutableLiveData<>();

    /**
     * Updated only when moduleType is 4. It is true when the detail data has no entries.
     */
    public final ObservableBoolean moreVisible = new ObservableBoolean(false);
    public final MutableLiveData<String> descriptionData = new MutableLiveData<>();

    public final LifecyclePresenter videoPresenter = new LifecyclePresenter();
    public final LifecyclePresenter groupPresenter = new LifecyclePresenter();

    /**
     * Optional. It is called from showError when present and cleared in onDestroy.
     */
    private ErrorViewListener errorListener;
    private String reportKey = "";
    private ReportInfo reportInfo = null;
    private int errorType = 0; // 0-无错误 1-详情数据错误 2-分组数据错误

    public PgcDetailViewModel(Application application) {
        super(application);
    }

    public void setErrorListener(ErrorViewListener listener) {
        this.errorListener = listener;
    }

    public void setDataSource(PgcDataManager dataSource) {
        this.dataSource = dataSource;
        this.dataSource.setDataCallback(this);
    }

    /**
     * For example, "abc" is sent as "abc&req_type=detail". There is no null check on dataSource
     * here.
     */
    public void requestDetailData(String pgcId) {
        final String requestId = pgcId + "&req_type=detail";
        dataSource.requestData(requestId);
    }

    /**
     * Delegates to requestMoreMenu and returns its result unchanged. hasGroupMore does the same
     * with requestMoreGroup.
     */
    public boolean hasMenuMore() {
        return dataSource.requestMoreMenu();
    }

    public boolean hasGroupMore() {
        return dataSource.requestMoreGroup();
    }

    /**
     * Resets the flags first. With errorType 0 nothing is requested. errorType is not cleared, so
     * a second retry sends the same kind of request again.
     */
    public void retry() {
        errorVisible.set(false);
        contentVisible.set(true);
        if (errorType == 1) {
            dataSource.requestData(dataSource.getCurrentRequest());
        } else if (errorType == 2) {
            dataSource.requestGroupData(dataSource.getCurrentRequest());
        }
    }

    private void showError(int errorType, boolean fatal, TVErrorUtil.TVErrorData errorInfo) {
        // errorType is stored before anything else, so a retry made from inside the listener
        // already sees the new type.
        this.errorType = errorType;
        contentVisible.set(false);
        errorVisible.set(true);

        if (errorListener != null) {
            errorListener.onShowErrorView(fatal, errorInfo);
        }
    }


    public String getReportKey() {
        return reportKey;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public final String getCid() {
        return dataSource.getCid();
    }

    public final String getCoverId() {
        return dataSource.getCoverId();
    }

    public final String getPageId() {
        return dataSource.getPageId();
    }

    /**
     * Returns the manager's current index; nothing is counted here.
     */
    public int getPageCount() {
        return dataSource.getCurrentIndex();
    }

    @Override
    public void onPgcDetailDataStatusChange(int status, TVRespErrorData errData) {
        TVCommonLog.i("PgcDetailViewModel", "onPgcDetailDataStatusChange status=" + status);
        switch (status) {
            case 1: {
                // Without this guard, each detail refresh would call addObserver and attach on
                // both presenters again.
                if (!dataLoaded.get()) {
                    reportKey = dataSource.getReportKey();
                    reportInfo = dataSource.getReportInfo();
                    videoPresenter.addObserver(dataSource.getItemObserver());
                    videoPresenter.addObserver(dataSource.getPageObserver());
                    // If there is no owner reference, attach receives null.
                    videoPresenter.attach(getOwner() == null ? null : getOwner().get());
                    groupPresenter.addObserver(dataSource.getItemObserver());
                    groupPresenter.addObserver(dataSource.getPageObserver());
                    groupPresenter.attach(getOwner() == null ? null : getOwner().get());
                    dataLoaded.set(true);
                }

                // Both flags are set to false on every success, including the first.
                contentVisible.set(false);
                errorVisible.set(false);

                // descriptionData receives the page title, and only when that title is non-empty.
                if (!TextUtils.isEmpty(dataSource.getPageTitle())) {
                    descriptionData.setValue(dataSource.getPageTitle());
                }

                // Header logo = the creator's avatar, header extra = the certification logo.
                CpAuthInfo detailData = new CpAuthInfo(dataSource.getHeaderLogo(), dataSource.getHeaderName(),
                        dataSource.getHeaderExtra());
                // This LiveData uses postValue, not setValue, unlike descriptionData just above.
                this.detailData.postValue(detailData);

                title.set(dataSource.getTitleText());
                // The subtitle field shows the page id rather than a text value.
                subtitle.set(dataSource.getPageId());
                description.set(dataSource.getDescription());
                videoItems.clear();
                videoItems.addAll(dataSource.getMenuList());

                // The group, video and menu updaters run in this order. Each one checks moduleType
                // itself, so at most two of them publish.
                updateGroupList();
                updateVideoList();
                updateMenuData();
                break;
            }
            // Statuses 3 and 4 both report a non-fatal detail error, type 1.
            case 3:
            case 4: {
                showError(1, false, TVErrorUtil.getCgiErrorData(
                        2020, errData));
                break;
            }
        }
    }

    @Override
    public void onPgcGroupDataStatusChange(int status, TVRespErrorData errData) {
        TVCommonLog.i("PgcDetailViewModel", "onPgcGroupDataStatusChange status=" + status);
        switch (status) {
            case 1: {
                // Group status 1 resets both flags before refreshing. Status 2 refreshes without
                // touching them.
                errorVisible.set(false);
                contentVisible.set(false);
                updateGroupList();
                updateVideoList();
                updateMenuData();
                break;
            }
            case 2: {
                updateGroupList();
                updateVideoList();
                updateMenuData();
                break;
            }
            // Status 3 reports a fatal group error and status 4 a non-fatal one, both type 2.
            case 3: {
                showError(2, true, TVErrorUtil.getCgiErrorData(
                        2020, errData));
                break;
            }
            case 4: {
                showError(2, false, TVErrorUtil.getCgiErrorData(
                        2020, errData));
                break;
            }
        }
    }

    private void updateVideoList() {
        final PgcPageDetailInfo pageDetailInfo = dataSource.getPageDetailInfo();

        // Nothing is published when the page detail info or its moduleInfo is null.
        if(pageDetailInfo != null && pageDetailInfo.moduleInfo != null){
            int moduleType = pageDetailInfo.moduleInfo.moduleType;

            if(moduleType == 1){
                if(TVCommonLog.isDebug()){
                    TVCommonLog.d("PgcDetailViewModel", "updateVideoDataList");
                }

                videoListData.postValue(dataSource.getItemList());
            }
        }
    }

    private void updateGroupList() {
        final PgcPageDetailInfo pageDetailInfo = dataSource.getPageDetailInfo();
        if(pageDetailInfo != null && pageDetailInfo.moduleInfo != null) {
            int moduleType = pageDetailInfo.moduleInfo.moduleType;

            // This is the complement of updateVideoList. For example, moduleType 4 publishes here
            // and again in updateMenuData.
            if(moduleType != 1){
                if(TVCommonLog.isDebug()){
                    TVCommonLog.d("PgcDetailViewModel", "updateGroupDataList");
                }

                groupItems.clear();
                groupItems.addAll(dataSource.getItemList());
                groupListData.postValue(groupItems);
            }
        }
    }

    private void updateMenuData(){
        final PgcPageDetailInfo pageDetailInfo = dataSource.getPageDetailInfo();
        if(pageDetailInfo != null && pageDetailInfo.moduleInfo != null) {
            int moduleType = pageDetailInfo.moduleInfo.moduleType;

            if(moduleType == 4){
                if(TVCommonLog.isDebug()){
                    TVCommonLog.d("PgcDetailViewModel", "updateGroupDataList");
                }
                // The result is read without a null check, so getDetailData must return an object
                // whenever moduleType is 4.
                PgcDetailData data = dataSource.getDetailData();

                menuData.postValue(data);

                // A null or empty dataList sets moreVisible to true. One or more entries set it to
                // false.
                if(data.dataList == null || data.dataList.isEmpty()){
                    moreVisible.set(true);
                }else{
                    moreVisible.set(false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        TVCommonLog.i("PgcDetailViewModel", "onDestroy");
        // The base cleanup runs first. Then the listener and the callback are cleared so later
        // manager events no longer reach this model, and the presenters are detached from the same
        // owner they were attached to.
        super.onDestroy();
        errorListener = null;
        dataSource.setDataCallback((PgcDataManager.DataCallback)null);
        videoPresenter.detach(getOwner() == null ? null : getOwner().get());
        groupPresenter.detach(getOwner() == null ? null : getOwner().get());
    }

    public boolean isLastPage(){
        return dataSource.isLastPage();
    }

    public interface ErrorViewListener {
        void onShowErrorView(boolean fatal, TVErrorUtil.TVErrorData errorInfo);
    }
}
