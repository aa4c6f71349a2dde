/*
 * Turns the floating layer reply into the first item of its section, ready for display. The public
 * constructor fixes player_scene to "0". extractInfo walks section, first item and view, and
 * decodes the raw viewData into a VideoPlayFloatingInfoView. It marks every tag button with style
 * extras, stores the decoded data back on the view, then decodes the select button's data the same
 * way. The item is changed in place. An item whose view already carries decoded data is returned
 * unchanged, so a second pass does not decode again.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.floatinginfo;

import app.batch.LineUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingInfoView;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.SafeJceCommonConvertor;

public class VideoPlayFloatingItemInfoRequest extends BaseVideoPlayFloatingInfoRequest<ItemInfo> {

    public VideoPlayFloatingItemInfoRequest(String cid) {
        this(cid, "0");
    }

    private VideoPlayFloatingItemInfoRequest(String cid, String playerScene) {
        super("VideoPlayFloatingItemInfoRequest", cid, playerScene);
    }

    /**
     * Decodes the select button's raw viewData into a LogoTextViewInfo stored in mData. Only the
     * view type and sub type pair 114 and 149 is handled; other types, or a missing button or
     * view, are logged and left as they are.
     */
    private static void convertSelectButton(ItemInfo selectButton) {
        if (selectButton == null || selectButton.view == null) {
            TVCommonLog.w("VideoPlayFloatingItemInfoRequest", "empty button");
            return;
        }

        if (selectButton.view.viewType != 114 || selectButton.view.subViewType != 149) {
            TVCommonLog.w("VideoPlayFloatingItemInfoRequest",
                    "unsupported select button type " + selectButton.view.viewType + " - " + selectButton.view.subViewType);
            return;
        }

        // Already decoded, so decoding again is skipped.
        if (selectButton.view.mData instanceof LogoTextViewInfo) {
            return;
        }

        SafeJceCommonConvertor<LogoTextViewInfo> text = new SafeJceCommonConvertor<>(LogoTextViewInfo.class);
        //noinspection unchecked
        selectButton.view.mData = text.fromBytes(selectButton.view.viewData);
    }

    @Override
    protected ItemInfo extractInfo(VideoPlayFloatingInfo info) {
        if (info == null) {
            TVCommonLog.e("VideoPlayFloatingItemInfoRequest", "extractInfo data is null");
            return null;
        }

        SectionInfo section = info.section;
        if (section == null) {
            TVCommonLog.e("VideoPlayFloatingItemInfoRequest", "extractInfo section is null");
            return null;
        }

        ItemInfo itemInfo = LineUtils.getFirstItemInSection(section);
        if (itemInfo == null) {
            TVCommonLog.e("VideoPlayFloatingItemInfoRequest", "extractInfo first item info is null");
            return null;
        }

        View view = itemInfo.view;
        if (view == null) {
            TVCommonLog.e("VideoPlayFloatingItemInfoRequest", "extractInfo view is null");
            return null;
        }

        // mData already holds the decoded view, meaning this item was converted before, so it is
        // returned as is.
        if (view.mData instanceof VideoPlayFloatingInfoView) {
            return itemInfo;
        }

        SafeJceCommonConvertor<VideoPlayFloatingInfoView> view_data = new SafeJceCommonConvertor<>(VideoPlayFloatingInfoView.class);
        //noinspection unchecked
        VideoPlayFloatingInfoView dataFromJce = view_data.fromBytes(itemInfo.view.viewData);
        if (dataFromJce == null) {
            TVCommonLog.e("VideoPlayFloatingItemInfoRequest", "extractInfo error parsing view info");
            return null;
        }

        // Each tag button gets a tag factory name and a rect style flag as extras, so it is drawn
        // with the double-row logo tag style.
        for (ItemInfo tag_button : dataFromJce.tag_button_list) {
            TvVideoUtils.setStringExtra(tag_button, "extra_data.tag_factory_name", "tag_factory.double_row_logo_tag");
            TvVideoUtils.setBoolExtra(tag_button, "extra_data.key.rect_style", true);
        }
        // The decoded data replaces mData only after the tag buttons are marked. The select button
        // is converted afterwards from this same decoded object.
        itemInfo.view.mData = dataFromJce;
        convertSelectButton(dataFromJce.select_button);
        return itemInfo;
    }
}
