/*
 * Fills a knowledge-style detail header component from DetailHeaderInfo and opens a profile dialog
 * when it is clicked. onUpdateUI stores each update in currentData, and onClick and
 * getDtReportInfo read that field later, so both act on the latest update. A click turns the
 * header's descriptionCoverKnowledge into a CoverKnowledgeIntroViewInfo and posts the dialog
 * through ShowDialogEvent.
 */
package com.tencent.qqlivetv.detail.vm;

import android.view.View;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverKnowledgeIntroViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DisplayRoleName;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.detail.dialog.KnowledgeProfileDialog;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.view.KnowledgeHeaderIntroWithReportersComponent;
import com.tencent.qqlivetv.uikit.UiType;

import app.ui.text.ImageComponent;

import app.viewmodel2.BaseComponentViewModel;

public class KnowledgeHeaderIntroPresenter extends BaseComponentViewModel<DetailHeaderInfo, KnowledgeHeaderIntroWithReportersComponent> {
    /**
     * Holds the last value passed to onUpdateUI, including null.
     */
    private DetailHeaderInfo currentData;

    public KnowledgeHeaderIntroPresenter() {
        setFocusScale(1.02f);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    public KnowledgeHeaderIntroWithReportersComponent createComponent() {
        return new KnowledgeHeaderIntroWithReportersComponent();
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo data) {
        super.onUpdateUI(data);
        currentData = data;
        // currentData is assigned before this check, so a null update also clears what clicks and
        // reporting see, while the component keeps its old content.
        if (data == null) return false;
        KnowledgeHeaderIntroWithReportersComponent component = getComponent();
        component.setCompact(false);
        // Only the first display role is shown: with two roles, the first one's name and role are
        // used and the second is ignored.
        if (data.displayRoleNames != null && !data.displayRoleNames.isEmpty()) {
            DisplayRoleName name = data.displayRoleNames.get(0);
            component.setPrimaryAndSecondaryText(name.name, name.role);
        } else {
            component.setPrimaryAndSecondaryText(null, null);
        }
        component.setLeadText(data.score);
        component.setTitle(data.description);
        component.setTrailingText(data.subTitle);
        // Tags are cleared first so that repeated updates don't stack tags left from earlier data.
        component.clearTags();
        if (data.squareTags != null) {
            for (SquareTag squareTag : data.squareTags) {
                ImageComponent imageComponent = component.addTag(squareTag);
                // Each tag's picUrl is loaded into the ImageComponent that addTag just created for
                // it.
                GlideServiceHelper.getGlideService().into(this, squareTag.picUrl, imageComponent, imageComponent);
            }
        }
        return true;
    }


    /**
     * Copies title, intro contents and long pictures from descriptionCoverKnowledge; when that
     * field is null an empty object is returned. info must not be null.
     */
    public static CoverKnowledgeIntroViewInfo toCoverKnowledgeInfo(DetailHeaderInfo info) {
        CoverKnowledgeIntroViewInfo coverKnowledgeIntroViewInfo = new CoverKnowledgeIntroViewInfo();
        if (info.descriptionCoverKnowledge != null) {
            coverKnowledgeIntroViewInfo.title = info.descriptionCoverKnowledge.title;
            coverKnowledgeIntroViewInfo.introContents = info.descriptionCoverKnowledge.introContents;
            coverKnowledgeIntroViewInfo.longPictures = info.descriptionCoverKnowledge.longPictures;
        }
        return coverKnowledgeIntroViewInfo;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // Click reporting and base handling run first; the dialog opens only when there is a
        // knowledge description.
        if (currentData == null || currentData.descriptionCoverKnowledge == null) return;
        ShowDialogEvent.sendDialog(KnowledgeProfileDialog.newInstance(toCoverKnowledgeInfo(currentData), getUiType() == UiType.UI_VIP));
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // While currentData is set, the description's report info is returned even if it is null.
        return currentData != null ? currentData.descriptionDtReport : super.getDtReportInfo();
    }
}
