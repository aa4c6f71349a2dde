/*
 * Decides whether to pop up a half-screen panel when the user backs out of a cover detail page,
 * and shows it. needShowPanel runs a chain of guards, then asks DetailCoverPageBackLogicUtils for
 * an IP operation panel (scene 1) and, if none qualifies, a content-completed panel (scene 2). All
 * daily state lives in one MMKV store that it shares with the utils class. showPanel writes that
 * state only after the dialog actually appears.
 */
package com.lanvenex.video.logic.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.HalfScreenPanelShowInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;

import java.util.ArrayList;

import playmodel.DetailCoverPlayModel;

/**
 * 详情页返回拉起面板
 *
 */
public class DetailCoverPageBackLogic {

    /**
     * The holder class creates the singleton on the first getInstance call, and class loading
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final DetailCoverPageBackLogic sInstance = new DetailCoverPageBackLogic();
    }

    public static DetailCoverPageBackLogic getInstance() {
        return DetailCoverPageBackLogic.InstanceHolder.sInstance;
    }

    private volatile MMKV mKV = MMKV.mmkvWithID("detail_cover_page_back_logic", 1);
    /**
     * The daily cap comes from config with a default of 3. It is read once when the singleton is
     * built, so later config changes do not reach this instance.
     */
    private int mTodayShowMaxCount = ConfigManager.getInstance().getConfigIntValue("detail_page_back_show_recommend_max_count_one_day", 3);


    /**
     * 判断是否需要显示面板
     * @param activity 当前的页面
     * @param cid 当前视频的cid
     * @param model 视频的model信息
     * @return 返回是否成功拉起面板
     */
    public boolean needShowPanel(Activity activity, String cid, DetailCoverPlayModel model) {
        logD("begin detail cover page back logic, cid = " + cid);
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        if (model == null) {
            logI("model = null, return false");
            return false;
        }

        CoverControlInfo coverControlInfo = model.getCoverControlInfo();
        if (coverControlInfo == null) {
            logI("coverControlInfo = null, return false");
            return false;
        }

        ArrayList<HalfScreenPanelShowInfo> list = coverControlInfo.halfScreenPanelShowInfoList;
        if (list == null || list.size() == 0) {
            logD("halfScreenPanelShowInfoList = null, return false");
            return false;
        }

        // Each cid gets at most one panel per day, and all cids together get at most
        // mTodayShowMaxCount. With the default of 3, a fourth show on the same day is refused.
        if(DetailCoverPageBackLogicUtils.isShowPanelByCid(mKV, cid)) {
            logD("cid already show today, return false");
            return false;
        }

        if(DetailCoverPageBackLogicUtils.isShowPanelReachMaxCount(mKV, mTodayShowMaxCount)) {
            logD("cid show count reach max today " + mTodayShowMaxCount + ", return false");
            return false;
        }

        // IP panels take precedence; the content panel is looked up only when no IP panel
        // qualifies.
        HalfScreenPanelShowInfo ipOperatePanel = DetailCoverPageBackLogicUtils.findIpOperatePanelToShow(mKV, list, cid);
        if (ipOperatePanel != null) {
            logD("ip, panel id = " + ipOperatePanel.id + ", need show");
            return showPanel(activity, cid, 1, ipOperatePanel);
        }
        HalfScreenPanelShowInfo contentCompletedPanel = DetailCoverPageBackLogicUtils.findContentCompletedToShow(mKV, model, list, coverControlInfo.type);
        if (contentCompletedPanel != null) {
            logD("content, panel id = " + contentCompletedPanel.id + ", need show");
            return showPanel(activity, cid, 2, contentCompletedPanel);
        }

        logD("end detail cover page back logic, return");
        return false;
    }

    private boolean showPanel(Activity activity, String cid, int scene, HalfScreenPanelShowInfo panel) {
        // Sets back_press_finish to false in the panel's action before showing it. Storage is
        // updated only on success, so a failed dialog uses up neither the daily quota nor the
        // panel's count.
        TvVideoUtils.setBoolArg(panel.action, "back_press_finish", false);
        boolean result = DetailPageUtils.showDialogForCover(activity, panel.action, cid);
        if (result) {
            DetailCoverPageBackLogicUtils.saveToStorage(mKV, cid, scene, panel);
        } else {
            logI("showPanel, pullUpDialog error");
        }
        return result;
    }

    private DetailCoverPageBackLogic() {

    }

    public static void logD(String msg) {
    }

    public static void logI(String msg) {
        TVCommonLog.i("DetailCoverPageBackLogic", msg);
    }
}
