/*
 * Turns the sections a PageLoader fetches into a list of CalleLorItem entries with a cursor over
 * them. fireRequest starts a load. The loader's callbacks fill the list through initData, append
 * later pages through updateData, and post failures or an empty result as error data. Each cursor
 * move posts true to the loading LiveData, and moveNext asks for the next page when few entries
 * remain ahead.
 */
package app.callelor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.detail2.ListUtils;
import app.pagedata.PageLoadListener;
import pagedata.PageLoader;

import java.util.ArrayList;
import java.util.List;

public class CalleLorDataModel {

    private final PageLoader pageLoader;
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    protected final MutableLiveData<TVErrorUtil.TVErrorData> errorLiveData = new MutableLiveData<>();

    /**
     * Index of the current entry in items. -1 means none: that is the value before initData adds
     * entries and after clearData.
     */
    private int currentIndex = -1;
    private final List<CalleLorItem> items = new ArrayList<>();
    private ActionValueMap actionValues;

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public CalleLorDataModel(String pageActionUrl, ActionValueMap actionValues) {
        this(pageActionUrl, actionValues, 7);
    }

    public CalleLorDataModel(String pageActionUrl, ActionValueMap actionValues, int pageType) {
        if (actionValues == null) {
            actionValues = new ActionValueMap();
        }
        this.actionValues = actionValues;
        pageLoader = new PageLoader(actionValues, pageActionUrl, new PageLoadListener() {
            @Override
            public void onSectionsLoaded(ArrayList<SectionInfo> sectionInfos, int i, int j, int k, int m, DTReportInfo extraData) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("CalleLorDataModel", "onPageDataGet() called with: sectionInfos = [" + (sectionInfos != null ? sectionInfos.size() : 0) + "], defaultFocusIndex = [" + i + "], defaultFocusLineIdx = [" + j + "], defaultFocusComponentIdx = [" + k + "]");
                }

                // An empty result goes to onLoadComplete below, which posts an error, so observers
                // see an empty page as a failed load.
                if (ListUtils.isEmpty(sectionInfos)) {
                    onLoadComplete();
                    return;
                }
                initData(sectionInfos);
            }

            @Override
            public void onLoadError(TVRespErrorData error) {
                TVCommonLog.i("CalleLorDataModel", "onError: " + error);
                CalleLorDataModel.this.onRequestError(error);
            }

            @Override
            public void onLoadComplete() {
                onRequestError(new TVRespErrorData());
            }

            @Override
            public void onSectionsUpdated(ArrayList<SectionInfo> allSections, ArrayList<SectionInfo> updatedSections) {
                // Only the newly loaded sections are used, because the earlier ones were added
                // when they arrived.
                updateData(updatedSections);
            }
        }, pageType);
    }

    private void clearError() {
        postError(null);
    }

    private void setLoading(boolean loading) {
        loadingLiveData.postValue(loading);
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorLiveData() {
        return errorLiveData;
    }

    private void postError(TVErrorUtil.TVErrorData errorData) {
        errorLiveData.postValue(errorData);
    }

    /**
     * postValue hands the error to the main thread, so loader callbacks may call this from any
     * thread.
     */
    public void onRequestError(TVRespErrorData errorData) {
        TVErrorUtil.TVErrorData error = TVErrorUtil.getCgiErrorData(2730, errorData, true);
        postError(error);
    }

    /**
     * Appends one entry per section that yields a floating grid, without clearing the entries
     * already there. next comes from the immediately following section only. For example, sections
     * A, B and C, where B has no grid, give [A, C] with A.next null, since B builds nothing.
     */
    public void initData(ArrayList<SectionInfo> sectionInfos) {
        TVCommonLog.i("CalleLorDataModel", "initData: ");
        if (ListUtils.isEmpty(sectionInfos)) {
            this.items.clear();
        }
        for (int i = 0; i < sectionInfos.size(); i++) {
            SectionInfo sectionInfo = sectionInfos.get(i);
            SectionInfo next = null;
            if (i < sectionInfos.size() - 1) {
                next = sectionInfos.get(i + 1);
            }
            CalleLorItem item = CalleLorDataUtils.buildItem(sectionInfo);
            if (item == null || item.floatingGrid == null) {
                continue;
            }
            if (next != null) {
                // next is built as a separate object, not the entry the list itself holds for that
                // section.
                item.next = CalleLorDataUtils.buildItem(next);
            }
            this.items.add(item);
        }
        if (!this.items.isEmpty()) {
            // Every call puts the cursor back on the first entry.
            this.currentIndex = 0;
        }
        setLoading(true);
    }

    public void clearData() {
        TVCommonLog.i("CalleLorDataModel", "clearData: ");
        currentIndex = -1;
        this.items.clear();
        setLoading(false);
    }


    public void fireRequest() {
        TVCommonLog.i("CalleLorDataModel", "fireRequest: ");
        // postValue keeps only the latest pending value, so an error posted soon after may replace
        // this null before observers see it.
        clearError();
        pageLoader.requestData();
    }

    public boolean isAtEnd() {
        if (ListUtils.isEmpty(items)) {
            return true;
        }
        return currentIndex >= items.size() - 1;
    }

    public boolean moveNext() {
        if (ListUtils.isEmpty(items)) {
            return false;
        }

        // There is no move while no entry is chosen (cursor -1) or from the last entry.
        if (currentIndex < 0 || currentIndex >= items.size() - 1) {
            return false;
        }
        currentIndex++;
        setLoading(true);

        // 预取数据
        if (items.size() - currentIndex < 5) {
            // This fires when fewer than five entries remain, counting the new current one. With
            // 10 items, moving to index 6 leaves 4 and requests a page, while index 5 leaves 5 and
            // does not. Each move inside that window requests again.
            pageLoader.loadNextPage();
        }
        return true;
    }

    public CalleLorItem getCurrentItem() {
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        return items.get(currentIndex);
    }

    public boolean movePrevious() {
        if (ListUtils.isEmpty(items)) {
            return false;
        }
        if (currentIndex <= 0 || currentIndex >= items.size()) {
            return false;
        }
        currentIndex--;
        setLoading(true);
        return true;
    }

    /**
     * Appends a later page the way initData does, but keeps the cursor and posts nothing. It also
     * points the last existing entry's next at the first new entry, so the chain crosses the page
     * boundary.
     */
    public void updateData(ArrayList<SectionInfo> updatedSections) {
        TVCommonLog.i("CalleLorDataModel", "updateDate: ");
        if (ListUtils.isEmpty(updatedSections)) {
            return;
        }
        boolean updated = false;
        for (int i = 0; i < updatedSections.size(); i++) {
            SectionInfo sectionInfo = updatedSections.get(i);
            SectionInfo next = null;
            if (i < updatedSections.size() - 1) {
                next = updatedSections.get(i + 1);
            }
            CalleLorItem item = CalleLorDataUtils.buildItem(sectionInfo);
            if (item == null || item.floatingGrid == null) {
                continue;
            }
            if (next != null) {
                item.next = CalleLorDataUtils.buildItem(next);
            }
            if (!updated && !this.items.isEmpty()) {
                  this.items.get(this.items.size() - 1).next = item;
                  updated = true;
            }
            this.items.add(item);
        }
    }
}
