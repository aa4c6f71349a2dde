/*
 * Abstract base for one detail-page group. setData decodes a GroupInfo's extend data, splits its
 * group ad key by type into a sponsor, hint or banner key, passes the title to the subclass and
 * rebuilds the child line models, reusing some old ones by line id. Sponsor ads are requested
 * through requestSponsorAd, which registers an AdRequestListener and calls ADProxy. The answer
 * arrives at onAdReady, which drops empty or outdated answers and hands an ItemInfo to the
 * subclass's updateSponsorAd. sponsorAdKey and adRequested tie these paths together, so each key
 * is requested at most once until it changes.
 */
package app.detail.model;

import android.text.TextUtils;

import app.batch.LineUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailExtendInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.data.DataNode;
import datamodel.KeyedDataModelGroup;
import app.model.line.BannerWrapperDataModel;
import app.model.line.FeedsCardDataModel;
import app.model.line.HeaderDataModel;
import app.model.line.ItemBannerDataModel;
import app.model.line.LineDataModel;
import app.model.line.LineModelFactory;
import app.model.line.StarHeaderDataModel;
import app.model.line.VideoHeaderDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.JceStructConverter;

/**
 * 详情页组数据 DataModel
 *
 */
public abstract class GroupDataModel extends KeyedDataModelGroup implements AdRequestListener.RequestCallback {

    /**
     * Log tag, made distinct per instance by the hash code.
     */
    private final String tag11 = "GroupDataModel_" + hashCode();
    private String version = null;
    /**
     * Key of the sponsor ad this group wants; onAdReady drops answers for any other key.
     */
    private String sponsorAdKey = "";
    /**
     * Set once a request for sponsorAdKey is sent; cleared only when the key changes, which lets a
     * new request through.
     */
    private boolean adRequested = false;
    /**
     * Extra data of the last GroupInfo, copied onto plain LineDataModel rows, so it must be set
     * before setLines runs.
     */
    private Map<String, String> groupExtraData = null;
    /**
     * Decoded from GroupInfo.extendData on every setData; null until the first call.
     */
    private DetailExtendInfo extendInfo = null;

    GroupDataModel(String name) {
        super(name);
    }

    /**
     * 创建行 DataModel
     */
    private DataNode createLineModel(String lineId, ItemInfo dataKey, LineInfo lineInfo, DataNode current) {
        DataNode updated;
        // lineFillInfo is read without a null check, so every line must carry it. Banner list
        // types 4 and 6 take priority over any line type.
        int clientListType = lineInfo.lineFillInfo.clientListType;
        if (clientListType == 4 || clientListType == 6) {
            updated = new ItemBannerDataModel(name, dataKey, lineInfo);
        } else {
            int lineType = lineInfo.lineType;
            if (lineType == 1005) {
                LineModelFactory model;
                // Types 1005 and the header types reuse an old model of the matching class and
                // update it in place; banner, star header, video header, feeds and plain lines are
                // built new each time.
                if (current instanceof LineModelFactory) {
                    model = (LineModelFactory) current;
                    updated = model;
                } else {
                    model = new LineModelFactory(name, lineId);
                    updated = model;
                }

                model.setData(lineInfo);
            } else if (lineType == 1003 || lineType == 1004 || lineType == 1010) {
                HeaderDataModel headerModel;
                if (current instanceof HeaderDataModel) {
                    headerModel = (HeaderDataModel) current;
                    updated = headerModel;
                } else {
                    headerModel = new HeaderDataModel(lineId);
                    updated = headerModel;
                }

                headerModel.updateLine(name, lineInfo);
            } else if (lineType == 1007) {
                updated = new StarHeaderDataModel(name, lineId, lineInfo);
            } else if (lineType == 1011) {
                updated = new VideoHeaderDataModel(lineId, lineInfo);
            } else if (lineType == 1012) {
                updated = new FeedsCardDataModel(name, lineInfo);
            } else {
                LineDataModel model = new LineDataModel(name, lineInfo);
                updated = model;
                // Only plain rows get the group's extra data.
                model.setExtras(groupExtraData);
            }
        }

        return updated;
    }

    private void updateSponsorAdKey(String sponsorAdKey) {
        TVCommonLog.i(tag11, "setSponsorAdKey: sponsorAdKey = [" + sponsorAdKey + "]");
        // Before any request this only stores the key and clears the shown ad; the request itself
        // comes from requestSponsorAd. After a request, a changed key clears the ad and requests
        // again at once, while the same key does nothing.
        if (!adRequested) {
            this.sponsorAdKey = sponsorAdKey;
            updateSponsorAd(null);
        } else if (!TextUtils.equals(this.sponsorAdKey, sponsorAdKey)) {
            this.sponsorAdKey = sponsorAdKey;
            updateSponsorAd(null);
            // Reset so requestSponsorAd passes its once-per-key check for the new key.
            adRequested = false;
            requestSponsorAd();
        }
    }

    /**
     * 重置 line 数据
     *
     * @param lineInfoList line 数据
     */
    private void setLines(ArrayList<LineInfo> lineInfoList, ItemInfo dataKey, String hintAdKey, String bannerAdKey) {
        // The hint goes to the first plain LineDataModel only; with no hint key the search counts
        // as done from the start.
        boolean findFirstLineModel = TextUtils.isEmpty(hintAdKey);
        // 取出旧的 line data model
        Map<String, DataNode> lineModels = removeAllDataModels();
        // A banner ad wrapper, when its key is given, is always the first child, and it stays even
        // when the line list is empty.
        if (!TextUtils.isEmpty(bannerAdKey)) {
            addDataModel(new BannerWrapperDataModel(bannerAdKey));
        }

        if (lineInfoList == null || lineInfoList.isEmpty()) {
            TVCommonLog.i(tag11, "setData: lineInfoList = [" + (lineInfoList != null ? lineInfoList.size() + "]" : null));
            return;
        }

        for (LineInfo lineInfo : lineInfoList) {
            if (lineInfo == null) {
                TVCommonLog.w(tag11, "setData: lineInfo is NULL");
                continue;
            }

            String lineId = lineInfo.lineId;
            if (TextUtils.isEmpty(lineId)) {
                TVCommonLog.w(tag11, "setData: lineId is empty");
                continue;
            }

            DataNode old = lineModels == null ? null : lineModels.get(lineInfo.lineId);
            DataNode updated = createLineModel(lineId, dataKey, lineInfo, old);
            if (updated != null) {
                // E.g. lines [header, plain, plain] with a hint key: only the second line gets
                // setHint.
                if (!findFirstLineModel && updated instanceof LineDataModel) {
                    ((LineDataModel) updated).setHint(hintAdKey);
                    findFirstLineModel = true;
                }

                addDataModel(updated);
            } else {
                TVCommonLog.w(tag11, "updateDataModel: fail to create model[" + lineId + "]");
            }
        }
    }

    @Override
    public void onAdReady(String key, String adParams) {
        DevAssertion.assertDataThread();
        // Must run on the data thread, like requestSponsorAd.
        if (TextUtils.isEmpty(adParams)) {
            TVCommonLog.w(tag11, "onAdResponse: don't any have sponsor ad.");
            return;
        }

        // A reply for an earlier key, arriving after updateSponsorAdKey switched keys, is dropped.
        if (!TextUtils.equals(sponsorAdKey, key)) {
            TVCommonLog.w(tag11, "onAdResponse: outdated ad request");
            return;
        }

        TVCommonLog.isDebug();

        // The ad parameters travel in an otherwise empty ItemInfo; the subclass gets them back
        // from the "ad_params" string extra.
        ItemInfo item = new ItemInfo(
                new View(118, new byte[0], "", 0),
                new Action(0, new HashMap<>()),
                new ReportInfo(new HashMap<>(0), false),
                new HashMap<>(0));

        TvVideoUtils.setStringExtra(item, "ad_params", adParams);
        updateSponsorAd(item);
    }

    /**
     * 该组是否要隐藏（needHide）
     *
     * @return boolean
     */
    protected boolean isGroupHidden() {
        // True only when extend data has been decoded and its hideGroup flag is set.
        return extendInfo != null && extendInfo.hideGroup;
    }

    protected void requestSponsorAd() {
        // A parent is needed because the enable flag is looked up in ancestor extras; an absent
        // flag counts as enabled.
        if (!hasParent()) {
            return;
        }

        if(!findExtraUp("shared_data.enable_group_ad", true, Boolean.class)) {
            return;
        }

        DevAssertion.assertDataThread();
        // At most one request per key: adRequested blocks repeats, and an empty key sends nothing.
        // The listener is registered before the request goes out, so the reply has a receiver.
        if (!adRequested && !TextUtils.isEmpty(sponsorAdKey)) {
            adRequested = true;
            InterfaceTools.getEventBus().register(new AdRequestListener(this, sponsorAdKey));
            ADProxy.requestDetailSponsoredAD(sponsorAdKey);
        }
    }

    protected abstract void updateSponsorAd(ItemInfo adItem);

    protected abstract void updateTitle(ItemInfo titleItem);

    public void setData(GroupInfo groupInfo, boolean hideTitle, boolean dark) {
        version = groupInfo.version;
        JceStructConverter.decodeInto(extendInfo = new DetailExtendInfo(), groupInfo.extendData);
        // The title is dropped when the caller hides it, the group disables it, or the item is
        // empty.
        ItemInfo titleItem = (hideTitle
                || !groupInfo.showTitle || LineUtils.isEmptyItem(groupInfo.titleItem))
                ? null : groupInfo.titleItem;

        TVCommonLog.i(tag11, "setData: groupAdKey = [" + extendInfo.groupAdkey + "]");
        String sponsorAdKey = null, hintAdKey = null, bannerAdKey = null;
        // The type parameter of the group ad key picks its role: "2" sponsor, "3" hint on the
        // first plain line, "4" banner child; any other value leaves all three keys null.
        String adType = TvVideoUtils.getTypeParam(extendInfo.groupAdkey);
        if (TextUtils.equals(adType, "2")) {
            sponsorAdKey = extendInfo.groupAdkey;
            hintAdKey = null;
            bannerAdKey = null;
        } else if (TextUtils.equals(adType, "3")) {
            sponsorAdKey = null;
            hintAdKey = extendInfo.groupAdkey;
            bannerAdKey = null;
        } else if (TextUtils.equals(adType, "4")) {
            sponsorAdKey = null;
            hintAdKey = null;
            bannerAdKey = extendInfo.groupAdkey;
        }

        updateTitle(titleItem);
        // A sponsor ad is kept only with a visible title; otherwise the key becomes null, which
        // clears the shown ad and blocks any new request.
        updateSponsorAdKey(titleItem == null ? null : sponsorAdKey);
        // Set before setLines, since plain rows created there copy it.
        groupExtraData = groupInfo.groupExtraData;
        // The title item is passed as dataKey, which banner-type lines receive.
        setLines(groupInfo.lines, titleItem, hintAdKey, bannerAdKey);
    }
}
