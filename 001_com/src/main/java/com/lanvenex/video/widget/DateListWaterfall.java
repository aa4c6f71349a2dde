/*
 * Loads a date-list waterfall page by page through the CommonHomeLineDataAdapter machinery.
 * createRequest builds a DateListRequest in request mode 3 that can fall back to cached data.
 * createResponse tags each request with a freshly incremented page counter, and the response
 * passes the page content to setData. Replies whose tag no longer matches the counter are dropped,
 * so only the latest request can change the data. Items are grouped into sections by their section
 * version string.
 */
package com.lanvenex.video.widget;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.DateList.PageContent;
import com.lanvenex.video.data.jce.hp_waterfall.BackGroundPic;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.home.data.DateListRequest;

import home.channel.CommonHomeLineDataAdapter;

import app.home.layout2.LayoutHelperFinder;

public class DateListWaterfall extends CommonHomeLineDataAdapter {

    /**
     * Background picture of the last accepted page. It is overwritten on every accepted success
     * and kept as it was on a failure or a stale reply.
     */
    public BackGroundPic backGroundPic;

    public DateListWaterfall(ActionValueMap action, String pageKey, LayoutHelperFinder layoutHelperFinder) {
        super(action, pageKey, layoutHelperFinder, "");
    }

    public void setActionValues(ActionValueMap action) {
        this.actionValues = action;
    }

    @Override
    public BaseJceRequest createRequest(String pageKey, ActionValueMap action) {
        DateListRequest request = new DateListRequest(pageKey, action);
        request.setRequestMode(3);
        request.setEnableFallbackWithCache(true);
        return request;
    }

    @Override
    public ITVResponse createResponse(int pageNo, boolean isAppend) {
        // The pageNo argument is not used; the shared counter is pre-incremented instead. For
        // example, a counter of 2 yields a response tagged 3 and leaves the counter at 3, so any
        // older reply still in flight carries a smaller tag and is ignored in onSuccess.
        return new DateListWaterfallResponse(++this.pageNo, isAppend);
    }

    @Override
    protected String getSectionIdOf(Item item) {
        // Stays empty when the item or any link in item.lineData.section.version is null.
        String sectionId = "";
        if (item != null && item.lineData != null && item.lineData.section != null
                && item.lineData.section.version != null) {
            sectionId = item.lineData.section.version;
        }
        return sectionId;
    }

    class DateListWaterfallResponse extends ITVResponse<PageContent> {


        private final long requestId;
        private final boolean isAppend;

        public DateListWaterfallResponse(long requestId, boolean append) {
            this.requestId = requestId;
            isAppend = append;

        }

        @Override
        public void onSuccess(PageContent pageContent, boolean fromCache) {
            TVCommonLog.i("AppResponseHandler", "DateListWaterfallResponse.onSuccess");
            // Cleared before the stale check, so even a discarded reply ends the in-flight state.
            requesting = false;
            if (pageNo != requestId) {
                return;
            }
            // A null page leaves the current data untouched.
            if (null != pageContent) {
                backGroundPic = pageContent.backGroundPic;
                setData(pageContent.curPageContent, isAppend, pageContent.pageContext, pageContent.isEnd);
            }
        }


        @Override
        public void onFailure(TVRespErrorData respErrorData) {
            TVCommonLog.w("AppResponseHandler", "DateListWaterfallResponse.onFailure respErrorData=" + respErrorData);
            // Unlike onSuccess, nothing compares requestId here, so any failure clears the flag
            // and reports an error with an empty id to the data callback, if one is set.
            requesting = false;
            if (null != dataCallback) {
                dataCallback.onDataInfoError("", null, false);
            }

        }

    }
}
