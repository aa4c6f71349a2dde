/*
 * Builds the sectioned list for a match detail page and pages in more content as the user nears
 * its end. Every response goes through addPageContent, which updates the paging context, turns
 * sections into SectionDataModel nodes, and records the pay action and mini image URL from header
 * sections. Events 1, 4 and 9 from child nodes call maybeLoadMore. That fires one follow-up
 * request at a time, using pageUrl plus the encoded context. A failed request or an exhausted
 * context clears pageUrl and stops paging.
 */
package app.matchdetail;

import android.text.TextUtils;

import app.data.DataNode;
import app.batch.LineUtils;
import app.detail2.DetailPageUtils;
import app.detail2.DetailSectionConverter;
import app.detail2.EmptyPageRetryConfig;
import app.config2.PlayerUtils;
import app.home.layout.TvViewJceConvert;
import app.pagecheck.PageContentUtils;
import app.refresh.Unit2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.StringUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import datamodel.ArrayDataModelGroup;

import app.data.DataMessenger;

import app.section2.SectionDataModel;

import java.net.URLEncoder;
import java.util.List;

public class MatchPageModel extends ArrayDataModelGroup {
    /**
     * Base URL for follow-up requests; null once paging has ended.
     */
    public String pageUrl;
    /**
     * URL-encoded page_context for the next request; null or empty means there are no more pages.
     */
    public String encodedPageContext;
    /**
     * Non-null while a follow-up request is in flight; fireMoreRequest does nothing until it is
     * cleared.
     */
    private ITVRequest<MatchDetailPageContent> moreRequest = null;
    /**
     * Last node that triggered a load check. It is checked again after each new batch, so loading
     * goes on while it stays near the end.
     */
    private DataNode currentPage = null;
    private String miniImageUrl = null;
    private final String asyncDataPageId;
    /**
     * Counts empty pages that still carried a context; once it reaches the retry limit, the
     * context is dropped.
     */
    private int contextUsageCount;

    /**
     * Reads content.reportInfo directly, so content must be non-null; the root model builds this
     * only after a null check.
     */
    protected MatchPageModel(String url, MatchDetailPageContent content) {
        super("MatchPageModel");

        pageUrl = url;
        asyncDataPageId = PlayerUtils.identityHex(this);
        contextUsageCount = 0;
        addPageContent(content);
        putExtra("shared_data.async_data_page_id", asyncDataPageId);
        putExtra("shared_data.report_info", content.reportInfo);
    }

    /**
     * Returns null for null or empty input and on failure. For example, the context "a b" becomes
     * "a+b".
     */
    private static String urlEncode(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                return URLEncoder.encode(input, "UTF-8");
            } catch (Exception ignore) {
            }
        }
        return null; // always null for failure
    }

    /**
     * Keeps the first non-empty mini image URL. Only the first item of a section whose view type
     * is 147 is converted to a header, and once the URL is set, later headers are skipped.
     */
    private void captureMiniImage(SectionInfo section) {
        if (!TextUtils.isEmpty(miniImageUrl)) {
            return;
        }
        ItemInfo item = LineUtils.getFirstItemInSection(section);
        if (item == null) {
            return;
        }
        View view = item.view;
        if (view == null || view.viewType != 147) {
            return;
        }

        MatchHeaderViewInfo header = TvViewJceConvert.convertItemInfo(MatchHeaderViewInfo.class, item);
        if (header != null) {
            miniImageUrl = header.imageUrlMini;
        }
    }

    private void fireMoreRequest(String url, String encodedContext) {
        if (moreRequest != null) {
            return;
        }

        // The request is tagged "more" and carries the context as the page_context parameter.
        MatchDetailRequest request = new MatchDetailRequest(url + "&page_context=" + encodedContext);
        request.setRequestMode(3);
        request.setMatchId("more");
        moreRequest = request;
        TVCommonLog.i("MatchPageModel", "fireRequest: fired");
        InterfaceTools.netWorkService().getOnSubThread(moreRequest, new MorePageResponse());
        notifyChanged();
    }

    /**
     * Fires a load when the node is within the last five models. With 20 models, index 15 leaves 5
     * and triggers a load, while index 14 leaves 6 and does not. currentPage is recorded before
     * the index check, even for a node that is not in this group.
     */
    private void maybeLoadMore(DataNode dataNode) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(encodedPageContext)) {
            return;
        }

        currentPage = dataNode;

        int position = indexOfDataModel(dataNode);
        if (position < 0) {
            return;
        }

        int nodes = getDataModelCount() - position;
        if (nodes <= 5) {
            fireMoreRequest(pageUrl, encodedPageContext);
        }
    }

    /**
     * Runs for every matching header section, so the last one wins, unlike captureMiniImage.
     */
    private void savePayAction(SectionInfo section) {
        ItemInfo item = LineUtils.getFirstItemInSection(section);
        if (item == null) {
            return;
        }
        View view = item.view;
        if (view == null || view.viewType != 147) {
            return;
        }

        MatchHeaderViewInfo header = TvViewJceConvert.convertItemInfo(MatchHeaderViewInfo.class, item);
        if (header != null) {
            putExtra("shared_data.page_pay_action",
                    DetailPageUtils.getBuyActionFromLists(null, header.buttonTipsMsgList, header.buttonList));
        }
    }

    /**
     * Every event reaches the base class first; only codes 1, 4 and 9 also run the near-end check.
     */
    @Override
    public void dispatchEvent(DataNode dataNode, int eventCode, int arg1, int arg2, Unit2 unit) {
        super.dispatchEvent(dataNode, eventCode, arg1, arg2, unit);

        switch (eventCode) {
            case 1:
            case 4:
            case 9:
                maybeLoadMore(dataNode);
                break;
        }
    }

    public void addPageContent(MatchDetailPageContent content) {
        // Null content ends paging.
        if (content == null) {
            pageUrl = null;
            encodedPageContext = null;
            return;
        }

        // An empty page that still has a context is retried up to the configured count for
        // "match". After that its context is set to null, which ends paging. With a limit of 2,
        // the first two empty pages raise the count and keep paging, and the third ends it.
        if (!TextUtils.isEmpty(content.pageContext) && PageContentUtils.isMatchDetailEmpty(content)) {
            if (contextUsageCount >= EmptyPageRetryConfig.getRetryCount("match")) {
                content.pageContext = null;
            } else {
                ++contextUsageCount;
            }
        }

        // A null context becomes "", which urlEncode turns into null, and that clears pageUrl.
        encodedPageContext = urlEncode(StringUtils.toNotNull(content.pageContext));
        if (TextUtils.isEmpty(encodedPageContext)) {
            pageUrl = null;
        }

        List<SectionInfo> sections = DetailSectionConverter.convertMatchSections(content);
        int sectionCount = sections.size();
        TVCommonLog.i("MatchPageModel", "addData: size = [" + sectionCount + "]");
        for(int i = 0; i < sectionCount; i++){
            SectionInfo section = sections.get(i);
            if(section == null){
                TVCommonLog.w("MatchPageModel", "addData: sectionInfo is NULL");
                continue;
            }
            savePayAction(section);
            captureMiniImage(section);
            SectionDataModel node = SectionDataModel.fromSectionInfo(section);
            if (node != null) {
                addDataModel(node);
            } else {
                TVCommonLog.w("MatchPageModel", "addData: failed to create SectionDataModel");
            }
        }

        // New sections change the distance to the end, so the last triggering node is checked
        // again.
        if (currentPage != null) {
            maybeLoadMore(currentPage);
        }

        notifyChanged();
    }

    /**
     * Also releases the single-request guard, so fireMoreRequest can run again.
     */
    public void cancelMoreRequest() {
        if (moreRequest != null) {
            TVCommonLog.i("MatchPageModel", "clearRequest: cleared");
            moreRequest.cancel();
            moreRequest = null;
        }
    }

    public String getMiniImageUrl() {
        return miniImageUrl;
    }

    /**
     * Cached results are ignored; both paths clear the in-flight request through DataMessenger.
     */
    private class MorePageResponse extends ITVResponse<MatchDetailPageContent> {
        @Override
        public void onSuccess(MatchDetailPageContent content, boolean cache) {
            TVCommonLog.i("AppResponseHandler", "onSuccess: ");
            if (!cache) {
                DataMessenger.post(() -> applyMoreContent(content));
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("AppResponseHandler", "onFailure: " + error);
            DataMessenger.post(() -> resetPaging());
        }

        /**
         * Clears the guard before adding, so the check inside addPageContent can fire the next
         * page.
         */
        private void applyMoreContent(MatchDetailPageContent content) {
            cancelMoreRequest();
            addPageContent(content);
        }

        /**
         * A failure ends paging for this model: with pageUrl null, maybeLoadMore never fires
         * again.
         */
        private void resetPaging() {
            cancelMoreRequest();
            encodedPageContext = null;
            pageUrl = null;
        }
    }
}
