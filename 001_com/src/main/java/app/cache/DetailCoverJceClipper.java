/*
 * Strips report, ad-key, version and batch fields from cover detail page JCE structures, so the
 * cached page takes less memory. The constructor hands one clipper per type to the JceClipper
 * base. The struct clippers null or blank fields in place. The View clipper returns NO_CHANGED or
 * VALUE_CHANGED and re-encodes the view's byte payload from its clipped mData. Where a field holds
 * nested bytes, as in GroupInfo's extend data, the payload is decoded, clipped and encoded again.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailExtendInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailGroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;

/************************
 * 详情页数据只保留必要的，减少内存占用
 */
public class DetailCoverJceClipper extends JceClipper {

    /**
     * View uses registerClipper rather than registerStructClipper because its handler returns a
     * change marker and may replace mData.
     */
    public DetailCoverJceClipper() {
        registerStructClipper(CoverDetailPageContent.class, info -> clipCoverDetailPage(info));
        registerStructClipper(CoverControlInfo.class, info -> clipCoverControlInfo(info));
        registerStructClipper(LineInfo.class, info -> clipLineInfo(info));
        registerStructClipper(VideoDataListViewInfo.class, info -> clipVideoListInfo(info));
        registerStructClipper(Video.class, video -> clipVideo(video));
        registerStructClipper(DetailGroupInfo.class, info -> clipDetailGroupInfo(info));
        registerStructClipper(GroupInfo.class, info -> clipGroupInfo(info));
        registerStructClipper(CoverHeaderViewInfo.class, info -> clipCoverHeaderInfo(info));
        registerStructClipper(ItemInfo.class, info -> clipItemInfo(info));
        registerStructClipper(StarInfo.class, info -> clipStarInfo(info));
        registerClipper(View.class, view -> clipView(view));
    }

    /**
     * The video list is cut through TvVideoUtils.takeFirst with a limit of 10, then copied into a
     * new ArrayList, so the field holds its own list.
     */
    private static void clipVideoListInfo(VideoDataListViewInfo listViewInfo) throws IllegalAccessException {
        listViewInfo.commDTReportInfo = null;
        listViewInfo.commReportInfo = null;
        listViewInfo.batchData = null;
        if (listViewInfo.videoList != null) {
            listViewInfo.videoList = new ArrayList<>(TvVideoUtils.takeFirst(listViewInfo.videoList, 10));
        }
        listViewInfo.navigations = null;
    }

    private static void clipVideo(Video video) throws IllegalAccessException {
        video.dtReportInfo = null;
        video.reportInfo = null;
    }

    private static void clipDetailGroupInfo(DetailGroupInfo groupInfo) throws IllegalAccessException {
        groupInfo.version = null;
        groupInfo.groupAdkey = null;
    }

    /**
     * The extend bytes are decoded as DetailExtendInfo only when extendType is 1 and the bytes are
     * present. Its groupAdkey is cleared and the bytes are encoded again. If decoding returns
     * null, the original bytes stay as they are.
     */
    private static void clipGroupInfo(GroupInfo groupInfo) throws IllegalAccessException {
        groupInfo.version = null;
        if (groupInfo.extendType == 1 && groupInfo.extendData != null) {
            DetailExtendInfo info = decode(DetailExtendInfo.class, groupInfo.extendData);
            if (info != null) {
                info.groupAdkey = null;
                groupInfo.extendData = encode(info);
            }
        }
    }

    private static void clipCoverHeaderInfo(CoverHeaderViewInfo headerViewInfo) throws IllegalAccessException {
        headerViewInfo.followReportInfo = null;
        headerViewInfo.followDTReportInfo = null;
        headerViewInfo.descriptionReportInfo = null;
        headerViewInfo.descriptionDTReportInfo = null;
    }

    private static void clipItemInfo(ItemInfo itemInfo) throws IllegalAccessException {
        itemInfo.dtReportInfo = null;
        itemInfo.reportInfo = null;
    }

    private static void clipStarInfo(StarInfo starInfo) throws IllegalAccessException {
        starInfo.dtReportInfo = null;
    }

    /**
     * These two fields are set to empty strings, whereas the other clippers here set fields to
     * null.
     */
    private static void clipCoverDetailPage(CoverDetailPageContent pageContent) throws IllegalAccessException {
        pageContent.pageContext = "";
        pageContent.statusBarAdKey = "";
    }

    private static void clipCoverControlInfo(CoverControlInfo controlInfo) throws IllegalAccessException {
        controlInfo.dtReportInfo = null;
        controlInfo.reportInfo = null;
    }

    /**
     * With no mData, the view is only checked and logged. Otherwise clipValue runs on mData.
     * VALUE_CHANGED means mData was edited in place. Any other non-NO_CHANGED return is taken as a
     * replacement, if it is a JceStruct. The bytes are re-encoded only when viewData was
     * non-empty, so a view that held only mData keeps its empty viewData.
     */
    private Object clipView(View view) throws IllegalAccessException {
        JceStruct data = view.mData;
        if (data == null) {
            checkViewType(view);
            return NO_CHANGED;
        }
        Object changed = clipValue(view.mData);
        if (changed == NO_CHANGED) {
            return NO_CHANGED;
        }
        JceStruct updated = changed == VALUE_CHANGED ? view.mData : TvVideoUtils.castIfInstance(changed,
                JceStruct.class);
        if (updated == null) {
            return NO_CHANGED;
        }
        view.mData = updated;
        if (view.viewData == null || view.viewData.length == 0) {
            return VALUE_CHANGED;
        }
        // Here view.mData already equals updated, set just above. The picture menu is re-encoded
        // as a TextMenuViewInfo that holds only its default text.
        if (view.viewType == 102 &&
                updated instanceof PicMenuViewInfo) {
            // 图片菜单只保留默认文字，按文字菜单重新编码
            TextMenuViewInfo info = new TextMenuViewInfo();
            info.menuText = ((PicMenuViewInfo) view.mData).defaultMenuText;
            view.viewData = encode(info);
        } else {
            view.viewData = encode(updated);
        }
        return VALUE_CHANGED;
    }

    private static void clipLineInfo(LineInfo lineInfo) throws IllegalAccessException {
        lineInfo.batchData = null;
    }

    /**
     * Logs when a view has raw bytes, no parsed mData, and a viewType other than -1. Nothing
     * inside such a payload was clipped.
     */
    protected void checkViewType(View view) {
        if (view.mData == null && view.viewData != null && view.viewData.length != 0 && view.viewType != -1) {
            TVCommonLog.e("DetailCoverJceClipper", "checkViewType: not pre-parsed data " + view.viewType + " " +
                    view.subViewType);
        }
    }
}
