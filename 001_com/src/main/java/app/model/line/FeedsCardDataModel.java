/*
 * Data node for one feeds card line: it reads the line's first item as a FeedsCardViewInfo and, on
 * attach, turns it into a single list unit, one layout and a Video that carries menu items and
 * report data. onAttach builds all of this at most once, and only when the card has a video with a
 * vid. Until then getItems and getCards return empty lists and getVideo returns null. Short-video
 * support is read from the root node as a three-state Boolean; it sets the unit's report flag and
 * filters the buttons. handleEvent adds reporting on event 8 and logging on event 4 to the base
 * handling.
 */
package app.model.line;

import android.text.TextUtils;

import app.batch.LineUtils;
import app.data.DataGroup;
import app.data.DataNode;
import app.detail2.DetailPageUtils;
import app.detail2.DetailReportManager;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import ad2.TVMediaPlayerUtils;
import app.refresh.RefreshItemHolder;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.search3.ContainerContent;
import app.viewconvert.ViewTypeCodec;
import playback.control.VideoProvider;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;
import com.tencent.qqlivetv.shortvideo.SeamlessRefreshable;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模型节点类
 * 当有对应事件触发的时候，该节点会被调用对应的方法<br/>
 * <h3>关键名词</h3>
 * 1、model: 模型，节点在树中的对应的方位。<br/>
 * 2、event: 事件，当前节点可处理的事件。<br/>
 */
public class FeedsCardDataModel extends DataNode implements ContainerContent, VideoProvider {
    private final LineInfo lineInfo;
    private final ItemInfo itemInfo;
    private final FeedsCardViewInfo cardInfo;

    private List<Unit2> unitList = Collections.emptyList();
    private List<AbstractItemLayout> layoutList = Collections.emptyList(); //用于排列unitList中的item的布局
    private Video video = null;

    public FeedsCardDataModel(String appId, LineInfo line) {
        super(appId);
        lineInfo = line;
        // Only the line's first item is used; cardInfo may be null, which onAttach checks.
        itemInfo = LineUtils.getFirstItemInLine(line);
        cardInfo = LineUtils.convertItemViewData(itemInfo, FeedsCardViewInfo.class);

    }

    //根节点为左右布局时返回true
    private boolean isTinyPlaying() {
        DataNode root = getRoot();
        // A null root is flagged by DevAssertion and counts as not left-right.
        if (DevAssertion.mustNot(root == null)) return false;
        if (root instanceof CoverDetailRootModel) {
            CoverDetailRootModel rt = (CoverDetailRootModel) root;
            return rt.isLeftRightLayout();
        }
        return false;
    }

    @Override
    public void handleEvent(int event, int unit, int len, Unit2 model) {
        // Base handling runs first for every event.
        super.handleEvent(event, unit, len, model);
        if (event == 8) {
            // Reports a status show only when the unit index is valid and the model is non-null.
            if (DevAssertion.must(unit > -1) && DevAssertion.must(model != null)) {
                DetailReportManager.reportShortVideoStatusShow(model.getReportData());
            }
        } else if (event == 4) {
            if (DevAssertion.must(unit > -1)) {
                TVCommonLog.i("FeedsCardDataModel", "onCallbackNotified: " + unit + " - "
                        + (cardInfo == null ? null : cardInfo.title));
            }
        }
    }

    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);
        // Builds at most once: a non-empty unitList means the build already ran, and a card
        // without a video vid leaves the model empty.
        if (unitList.isEmpty() && cardInfo != null
                && cardInfo.video != null && !TextUtils.isEmpty(cardInfo.video.vid)) {
            RefreshItemHolder vm = new RefreshItemHolder<>(
                    this, cardInfo, ViewTypeCodec.keepType(11), itemInfo);
            // null means support can't be decided; DevAssertion flags it and the report gets
            // false.
            Boolean isSupportShortVideo = isShortVideoSupported();
            if (DevAssertion.must(isSupportShortVideo != null)) {
                vm.updateReport("extra_data_key.is_support_tiny_play", isSupportShortVideo);
            } else {
                vm.updateReport("extra_data_key.is_support_tiny_play", false);
            }
            // Index 0 holds the small buttons and index 1 the filtered function buttons;
            // mergeItemsToJson reads them in that order.
            List[] buttonLists = new List[2];
            buttonLists[0] = cardInfo.smallButtons;
            // Function buttons are filtered with the same support flag, and null counts as false.
            buttonLists[1] = DetailPageUtils.filterFeedsButtons(cardInfo.functionButtons,
                    isSupportShortVideo == null ? false : isSupportShortVideo.booleanValue(), true);
            vm.putReportData("boxes", DetailReportManager.mergeItemsToJson(buttonLists));

            ///一个组件和Unit2对应
            UnitStateHelper.assignGroup(unitList = Collections.singletonList(vm));

            WidgetItemLayout layout = new WidgetItemLayout(false, 1,
                    Collections.emptyList(), 0, 0, -1, -2);
            // The layout's padding depends on whether the root uses the left-right layout.
            LineUtils.applyLinePadding(lineInfo, layout, isTinyPlaying());
            layoutList = Collections.<AbstractItemLayout>singletonList(layout);

            //计算需要上报的参数
            Video video = TvVideoUtils.toVideo(cardInfo.video, 0, 0, 0);
            // Menu order: PGC and FOLLOW together when a PGC button exists, then POSITIVE and
            // SHARE when present, then LIKE and DISLIKE always, so the list holds two to six
            // items.
            List<FirstMenuDynamicItemInfo> dynamicItemInfos = new ArrayList<>(0);
            //1. 添加关注
            if (!DetailPageUtils.isButtonEmpty(cardInfo.pgcButton)) {
                dynamicItemInfos.add(DetailPageUtils.buildMenuItem(cardInfo.pgcButton,
                        FirstMenuDynamicItemInfo.MenuItemType.PGC));
                dynamicItemInfos.add(DetailPageUtils.buildMenuItem(null,
                        FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
            }
            //2. 正片按钮
            if (!DetailPageUtils.isButtonEmpty(cardInfo.positiveBUtton)) {
                dynamicItemInfos.add(DetailPageUtils.buildMenuItem(cardInfo.positiveBUtton,
                        FirstMenuDynamicItemInfo.MenuItemType.POSITIVE));
            }

            //3. 转发分享
            if (!DetailPageUtils.isButtonEmpty(cardInfo.shareButton)) {
                dynamicItemInfos.add(DetailPageUtils.buildMenuItem(cardInfo.shareButton,
                        FirstMenuDynamicItemInfo.MenuItemType.SHARE));
            }
            dynamicItemInfos.add(DetailPageUtils.buildMenuItem(null,
                    FirstMenuDynamicItemInfo.MenuItemType.LIKE));
            dynamicItemInfos.add(DetailPageUtils.buildMenuItem(null,
                    FirstMenuDynamicItemInfo.MenuItemType.DISLIKE));

            video.menuItems = dynamicItemInfos;
            // Both values come from ancestors through findExtraUp, with defaults of null and an
            // empty string.
            ReportInfo reportInfo = findExtraUp("shared_data.report_info", null, ReportInfo.class);
            String main_vid = findExtraUp("shared_data.main_vid", "", String.class);
            // page_type is set only for a non-empty main_vid; an empty one is flagged by
            // DevAssertion.
            if (DevAssertion.must(!TextUtils.isEmpty(main_vid))) {
                TVMediaPlayerUtils.putReportData(video, "page_type", main_vid);
            }

            vm.putReportData("vid", video.vid);
            vm.putReportData("main_vid", main_vid);
            vm.putReportData("pgc_id", DetailPageUtils.getPgcIdFromButton(cardInfo.pgcButton)); // 额外上报pgc_id
            vm.putReportData("componentid", lineInfo.groupId);
            // The same ReportInfo goes to both the unit and the video.
            vm.addReportInfo(reportInfo);
            TVMediaPlayerUtils.putReportInfo(video, reportInfo);
            // 增加 scene 信息
            TVMediaPlayerUtils.putReportData(video, "scene", "feeds");

            this.video = video;

        }
    }

    /**
     * 是否支持短视频
     *
     * @return null - 无法判断，Boolean-是否支持
     */
    public Boolean isShortVideoSupported() {
        DataNode root = getRoot();
        // Returns null when there is no root, when the root has no parent, or when the root is not
        // a SeamlessRefreshable; DevAssertion also flags the last case.
        if (root != null && root.hasParent() && DevAssertion.must(root instanceof SeamlessRefreshable)) {
            return ((SeamlessRefreshable) root).isSeamlessRefresh();
        }
        return null;
    }

    @Override
    public List<Unit2> getItems() {
        return unitList;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return layoutList;
    }

    @Override
    public Video getVideo() {
        // null until onAttach has built the card.
        return video;
    }
}
