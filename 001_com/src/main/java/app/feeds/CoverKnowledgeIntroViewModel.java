/*
 * Shows a focusable card that presents a cover's knowledge introduction and opens a profile dialog
 * when clicked. Bound data is split across two steps: onUpdateUI keeps the whole info object, and
 * onBindData copies the first one or two intro entries into the component. Each data, state, focus
 * or bind change calls refreshFocusIcon so the background follows focus. Exposure reports
 * (reportElement) capture the page name, position and extra properties, and the later click report
 * reuses them.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverKnowledgeIntroViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.IntroContent;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPCoverKnowledgeProfileComponent;
import com.tencent.qqlivetv.detail.dialog.KnowledgeProfileDialog;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.vm.ReportAware;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.UiType;

import app.detail2.DetailReportManager;
import app.viewmodel2.BaseComponentViewModel;

import java.util.ArrayList;
import java.util.Properties;

public class CoverKnowledgeIntroViewModel extends BaseComponentViewModel<CoverKnowledgeIntroViewInfo, CPCoverKnowledgeProfileComponent> implements ReportAware {
    /**
     * Collects the properties from every exposure report through putAll, so keys from later
     * reports overwrite earlier ones; reportClickStat uses it as the base of the click report.
     */
    private Properties statProperties = new NullableProperties();
    /**
     * Set in onUpdateUI and null until the first update; onClick checks it before it opens the
     * dialog or reports.
     */
    private CoverKnowledgeIntroViewInfo introInfo;
    /**
     * pageName and position are filled only once, by the first exposure report that carries a
     * non-empty value for each; after that they are not replaced.
     */
    private String pageName = "";
    private String position = "";

    /**
     * Draws a background only while the item view has focus and clears it otherwise; the guard
     * skips everything until the component exists and is created, so early callbacks do nothing.
     */
    private void refreshFocusIcon() {
        if (getComponent() != null && getComponent().isCreated()) {
            if (getItemView().hasFocus()) {
                // selectQuad picks one of four focus backgrounds for the current UI type, so one
                // card serves normal, VIP, doki and kids styles.
                getComponent().setBackgroundImage(DrawableGetter.getDrawable(
                        getUiType().selectQuad(R.drawable.knowledge_intro_focus_bg_normal, R.drawable.knowledge_intro_focus_bg_vip,
                                R.drawable.knowledge_intro_focus_bg_doki, R.drawable.knowledge_intro_focus_bg_kids)));
            } else {
                getComponent().setBackgroundImage(null);
            }
        }
    }

    @Override
    public void onDataChanged(String itemId, UiType uiType, String reportParams, String reportData) {
        super.onDataChanged(itemId, uiType, reportParams, reportData);
        refreshFocusIcon();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);

        // Fixed card size of 1740 by 230, enlarged to 1.05 times on focus.
        setViewSize(1740, 230);
        setFocusScale(1.05f);
    }

    @Override
    protected Class<CoverKnowledgeIntroViewInfo> getDataClass() {
        return CoverKnowledgeIntroViewInfo.class;
    }

    @Override
    public CPCoverKnowledgeProfileComponent createComponent() {
        CPCoverKnowledgeProfileComponent component = new CPCoverKnowledgeProfileComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(CoverKnowledgeIntroViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        introInfo = itemInfo;
        return true;
    }

    @Override
    protected void onBindData(CoverKnowledgeIntroViewInfo introViewInfo) {
        super.onBindData(introViewInfo);
        ArrayList<IntroContent> introContentList = introViewInfo.introContents;
        // With an empty or null list nothing from the list is set and the component keeps its
        // previous title and texts; only the tag text and background below are applied.
        if (introContentList != null && introContentList.size() > 0) {
            // A single entry fills the title and the main text (flag true) and removes the more
            // icon; with two or more entries the first fills title and text (flag false), the
            // second fills info text and description, and the more icon is shown. Entries after
            // the second are ignored.
            if (introViewInfo.introContents.size() == 1) {
                if (introViewInfo.introContents.get(0) != null) {
                    getComponent().setTitle(introViewInfo.introContents.get(0).contentName);
                    getComponent().setContentText(introViewInfo.introContents.get(0).contentDesc, true);
                }
                getComponent().setIconImage(null);
            } else {
                if (introViewInfo.introContents.get(0) != null) {
                    getComponent().setTitle(introViewInfo.introContents.get(0).contentName);
                    getComponent().setContentText(introViewInfo.introContents.get(0).contentDesc, false);
                }
                if (introViewInfo.introContents.get(1) != null) {
                    getComponent().setInfoText(introViewInfo.introContents.get(1).contentName);
                    getComponent().setDescription(introViewInfo.introContents.get(1).contentDesc);
                }
                getComponent().setIconImage(DrawableGetter.getDrawable(R.drawable.knowledge_intro_more_icon));
            }
        }
        // The tag text is set on every bind, whatever the number of entries.
        getComponent().setTagText("查看更多");
        refreshFocusIcon();
    }

    /**
     * Sends the click report. Its properties are built in layers: the stored exposure properties
     * first, then componentid, then every non-empty key of the item's own report data, so on a
     * clash the item's value wins.
     */
    public void reportClickStat() {
        Properties properties = new NullableProperties();
        properties.putAll(statProperties);
        properties.put("componentid", "cover_details_introduction");
        if (introInfo.reportInfo != null
                && introInfo.reportInfo.reportData != null) {
            for (String key : introInfo.reportInfo.reportData.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    properties.put(key, introInfo.reportInfo.reportData.get(key));
                }
            }
        }
        UniformStatData baseReportData = StatUtil.getInitedStatData();
        baseReportData.setElementData(pageName,
                DetailReportManager.getComponentName("cover_details_introduction"),
                "cover_details_introduction", "", position, "",
                "detailpage_component_clicked");
        // Uses the "click" event with a fixed knowledge pay introduction tag, where the exposure
        // report passes null here.
        StatUtil.setUniformStatData(baseReportData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                "click", "knowledge_pay_introduction");
        StatUtil.reportUAStream(baseReportData);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        refreshFocusIcon();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);

        super.onClick(v);
        if (introInfo != null) {
            // The dialog gets the VIP flag only when the UI type equals UI_VIP; any other type
            // opens it in normal mode.
            ShowDialogEvent.sendDialog(KnowledgeProfileDialog.newInstance(introInfo, getUiType() == UiType.UI_VIP));
            reportClickStat();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        refreshFocusIcon();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    public boolean isReportEnabled3() {
        return true;
    }

    /**
     * Sends the exposure report for this card and records page name and position for later click
     * reports.
     */
    @Override
    public void reportElement(ReportInfo reportInfo, boolean isFocus) {
        Properties properties = new NullableProperties();
        if (reportInfo != null) {
            for (String key : reportInfo.reportData.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    // The page name key is taken into pageName and left out of the properties,
                    // while the position key is both stored and sent. Example: with reportData
                    // {key_page_name: A, position: 3, x: 1} and both fields empty, pageName
                    // becomes A, position becomes 3, and the properties are {position: 3, x: 1}.
                    // On a second report the page name key falls to the last branch and is sent as
                    // a plain property.
                    if (TextUtils.isEmpty(pageName) && TextUtils.equals("key_page_name", key)) {
                        pageName = reportInfo.reportData.get(key);
                    } else if (TextUtils.isEmpty(position) && TextUtils.equals("position", key)) {
                        position = reportInfo.reportData.get(key);
                        properties.put(key, reportInfo.reportData.get(key));
                    } else {
                        properties.put(key, reportInfo.reportData.get(key));
                    }
                }
            }
        }
        // Keeps this report's properties for reportClickStat; the show report itself sends only
        // this call's properties.
        statProperties.putAll(properties);
        UniformStatData baseReportData = StatUtil.getInitedStatData();
        baseReportData.setElementData(pageName, DetailReportManager.getComponentName("cover_details_introduction"),
                "cover_details_introduction", "", position, "",
                "detailpage_component_show");
        StatUtil.setUniformStatData(baseReportData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                "elementShow", null);
        StatUtil.reportUAStream(baseReportData);
    }

    public boolean isElementReportEnabled() {
        return true;
    }

    public boolean isAllowFocus() {
        return true;
    }

}
