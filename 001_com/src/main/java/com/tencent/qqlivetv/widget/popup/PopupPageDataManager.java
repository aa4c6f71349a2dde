/*
 * Holds the result of one popup page request and tells a PopupDataListener once it is ready. The
 * constructor builds a PageDataLoader with this object as its PageLoadListener, and requestData
 * starts the load. The loader then calls back onSectionsLoaded, onLoadError, onLoadComplete or
 * onSectionsUpdated. Each of these, except an empty sections load, marks the data loaded and calls
 * onPopupReady. A listener attached after that point gets onPopupReady at once from setListener,
 * so attaching a listener and loading can happen in either order.
 */
package com.tencent.qqlivetv.widget.popup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.comm_page.PopupPageData;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

import pagedata.PageDataLoader;
import app.pagedata.PageLoadListener;
import app.popup.PopupDataListener;

public class PopupPageDataManager implements PageLoadListener, PopupSelection {
    /**
     * The -1 defaults stay until a non-empty onSectionsLoaded replaces pageIndex and totalCount,
     * so getIndex and getSubIndex report -1 before then.
     */
    private int pageIndex = -1;
    private int totalCount = -1;
    private int sectionIndex = -1;
    private int sectionCount;
    private int pageSize;
    private ArrayList<SectionInfo> sections;
    private DTReportInfo reportInfo;
    private final int popupType;
    private final int popupId;
    private TVRespErrorData errorData;
    private PopupPageData popupPageData;
    private final PageDataLoader loader;
    /**
     * Set by notifyListener and never cleared, so a listener attached later through setListener is
     * told straight away.
     */
    private boolean dataLoaded;
    private PopupDataListener listener;

    public PopupPageDataManager(int type, int id, ActionValueMap paramMap, PopupDataListener listener) {
        popupType = type;
        popupId = id;
        // The popup id is handed to the loader as a string, and this manager receives its
        // callbacks.
        loader = new PageDataLoader(paramMap, String.valueOf(id), this, 1);
        this.listener = listener;
    }

    @Override
    public int getSubIndex() {
        // Returns totalCount from the last non-empty onSectionsLoaded, or -1 before one arrives.
        return totalCount;
    }

    @Override
    public void onSectionsLoaded(ArrayList<SectionInfo> sections, int sectionCount, int pageIndex, int totalCount, int pageSize, DTReportInfo reportInfo) {
        TVCommonLog.i("PopupPageDataMgr", "PopupPageDataMgr data get");
        // A null or empty list leaves every field as it was and does not notify, so the listener
        // hears only from a later callback, if any.
        if (sections == null || sections.isEmpty()) {
            TVCommonLog.i("PopupPageDataMgr", "PopupPageDataMgr data is null");
            return;
        }
        this.sections = sections;
        this.sectionCount = sectionCount;
        this.pageIndex = pageIndex;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.reportInfo = reportInfo;
        // Read after the fields are stored and before notifying, so onPopupReady can already call
        // getPopupPageData and the other getters.
        popupPageData = loader.getData(PopupPageData.class);
        notifyListener();
    }

    @Override
    public int getIndex() {
        return pageIndex;
    }

    public TVRespErrorData getErrorData() {
        return errorData;
    }

    public DTReportInfo getReportInfo() {
        return reportInfo;
    }

    public PopupPageData getPopupPageData() {
        return popupPageData;
    }

    private void notifyListener() {
        dataLoaded = true;
        if (listener != null) {
            listener.onPopupReady(this);
        }
    }

    @Override
    public void onLoadError(TVRespErrorData errorData) {
        // The error is kept for getErrorData and the listener is still notified; the section
        // fields keep whatever an earlier load left.
        this.errorData = errorData;
        notifyListener();
    }

    public ArrayList<SectionInfo> getSections() {
        return sections;
    }

    /**
     * 请求数据，如果不是初始状态，则直接忽略
     */
    public boolean requestData() {
        boolean isLoading = loader.isLoading();
        // Returns false without calling load when a load is running or has finished, so repeated
        // calls do not restart it.
        if (isLoading || loader.isLoaded()) {
            return false;
        }
        loader.load();
        return true;
    }

    public void setListener(PopupDataListener listener) {
        this.listener = listener;
        // Replays readiness for a load that finished before this listener was set; the listener
        // must be non-null here once data has loaded, as it is called directly.
        if (dataLoaded) {
            listener.onPopupReady(this);
        }
    }

    public void setPageData(PageData pageData) {
        // A null page is ignored and the loader keeps its current data.
        if (pageData != null) {
            loader.setPageData(pageData);
        }
    }

    @Override
    public void onLoadComplete() {
        // Completion and section updates both just mark the data loaded and notify; the listener
        // rereads state through the getters.
        notifyListener();
    }

    @Override
    public void onSectionsUpdated(ArrayList<SectionInfo> oldSections, ArrayList<SectionInfo> newSections) {
        notifyListener();
    }
}
