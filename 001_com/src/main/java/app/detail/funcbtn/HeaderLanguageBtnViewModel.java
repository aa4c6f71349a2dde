/*
 * Drives the language button in the detail header. setCoverInfo takes the header's cover id as the
 * selected cid and looks for the language entry with the same cid; a match sets the card layout
 * and reports an exposure. languageMatched records whether the lookup found an entry, and
 * isLanguageSelected exposes it. A throttled click opens the language switch dialog with the
 * current cid, a VIP flag and the full language list, then reports the click.
 */
package app.detail.funcbtn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LanguageInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.ThrottleTimer;

import app.detail2.CardLayouts;
import app.detail2.DetailReportManager;

import app.dialog3.LanguageSwitchDialogFragment;

import app.item.DetailReportSink;

import java.util.ArrayList;
import java.util.Map;

public class HeaderLanguageBtnViewModel extends DetailReportSink {
    private final String logTag = "HeaderLanguageBtnViewModel_" + hashCode();
    private DetailHeaderInfo coverInfo = null;
    private String selectedCid = null;
    /**
     * Reset to false at the start of every lookup; it is true only while some language's cid
     * equals selectedCid.
     */
    private boolean languageMatched = false;
    private String moduleId = "cover_details_header";
    private String reportArg1 = "";
    private String reportArg2 = "";

    private void updateSelectedLanguage() {
        languageMatched = false;
        if (coverInfo == null) {
            return;
        }
        ArrayList<LanguageInfo> languageInfos = coverInfo.languageInfos;

        if (languageInfos == null || languageInfos.isEmpty()) {
            return;
        }
        // The first matching entry wins. With no match, setData is not called, so the card keeps
        // whatever data it had before.
        for (int i = 0; i < languageInfos.size(); i++) {
            LanguageInfo languageInfo = languageInfos.get(i);
            if (TextUtils.equals(languageInfo.cid, selectedCid)) {
                languageMatched = true;
                setData(CardLayouts.createLanguageLayout(languageInfo, getUiType()));
                reportLanguageExposure(languageInfo);
                break;

            }
        }


    }

    /**
     * Binds the language's report data to the root view as the language element, then reads back
     * its dt_imp params and reports an impression.
     */
    private void reportLanguageExposure(LanguageInfo languageInfo) {
        if (languageInfo == null) {
            return;
        }
        if (languageInfo.dtReportInfo == null) {
            DatongReportHelper.setElementIdAndParams(getRootView(), "language", null);
        } else {
            Map<String, String> reportData = languageInfo.dtReportInfo.reportData;
            if (reportData != null) {
                // This map belongs to the language entry itself, not a copy, so the eid entry is
                // gone for every later use of it too.
                reportData.remove("eid");
            }
            DatongReportHelper.setElementIdAndParams(getRootView(), "language", reportData);
        }
        Map<String, Object> map = DatongReportHelper.getViewParamsOrNull("dt_imp", getRootView());
        DatongReportHelper.reportImpression(getRootView(), map);
    }

    private void showLanguageDialog() {
        if (coverInfo == null) {
            return;
        }
        TVCommonLog.isDebug();

        Bundle bundle = new Bundle();
        bundle.putString("arg.current.cid", selectedCid);
        // isCharge is true only for the VIP UI type.
        bundle.putBoolean("arg.isCharge", getUiType() == UiType.UI_VIP);
        bundle.putSerializable("arg.languageInfos", coverInfo.languageInfos);
        LanguageSwitchDialogFragment fragment = LanguageSwitchDialogFragment.newInstance(bundle);
        ShowDialogEvent.sendDialog(fragment);
        DetailReportManager.reportLanguageClick(moduleId, selectedCid, this.coverInfo, reportArg1, reportArg2);
    }

    /**
     * Reports only when there is more than one language. Each entry whose cid equals selectedCid
     * adds its report info, so duplicate cids add several entries and a single language adds none.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> list = new ArrayList<>();
        if (coverInfo == null) {
            return list;
        }
        ArrayList<LanguageInfo> languageInfos = coverInfo.languageInfos;
        if (languageInfos != null && languageInfos.size() > 1) {
            for (int i = 0; i < languageInfos.size(); i++) {
                LanguageInfo languageInfo = languageInfos.get(i);
                if (TextUtils.equals(languageInfo.cid, selectedCid)) {
                    ReportInfo reportInfo = languageInfo.reportInfo;
                    if (reportInfo != null) {
                        list.add(reportInfo);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onDataChanged(String arg1, UiType uiType, String arg2, String arg3) {
        super.onDataChanged(arg1, uiType, arg2, arg3);
        // Repeats the lookup so the language layout is rebuilt for the new UI type.
        updateSelectedLanguage();
    }

    public boolean isLanguageSelected() {
        return languageMatched;
    }

    public void setCoverInfo(DetailHeaderInfo target) {
        coverInfo = target;
        // Example: coverId "a" with languages whose cids are "b" and "a" matches the second entry;
        // a null header leaves selectedCid null and nothing matches.
        selectedCid = target == null ? null : target.coverId;
        if (target != null) {
            moduleId = target.id;
        }
        updateSelectedLanguage();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (!ThrottleTimer.shouldTriggerDefault()) {
            return;
        }
        showLanguageDialog();
        super.onClick(v);
    }

}
