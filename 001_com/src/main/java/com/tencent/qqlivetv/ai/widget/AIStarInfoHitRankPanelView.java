/*
 * Holds an AIStarHitRankView and an AISmallStarInfoView from one layout and feeds both the same
 * model. setData fills the rank view and reports its vote exposure, then fills the info view and
 * reports its doki exposure, each as a separate reportShow carrying the person's id and name.
 */
package com.tencent.qqlivetv.ai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.ai.model.AIRecognizeStarModel;
import com.tencent.qqlivetv.ai.utils.AIRecognizeStateHelper;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import java.util.HashMap;
import java.util.Map;

public class AIStarInfoHitRankPanelView extends AutoConstraintLayout {

    private AIStarHitRankView hitRankView;
    private AISmallStarInfoView smallInfoView;

    public AIStarInfoHitRankPanelView(Context context) {
        super(context);
        initView(context);
    }

    public AIStarInfoHitRankPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AIStarInfoHitRankPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_recognize_star_hit_rank_panel_layout, this, true);
        hitRankView = findViewById(R.id.star_hit_rank);
        smallInfoView = findViewById(R.id.small_star_info);
    }

    /**
     * A null model returns before any view changes or report; each non-null call reports both
     * exposures again, even for a model shown before.
     */
    public void setData(AIRecognizeStarModel model) {
        if (model == null) {
            return;
        }
        hitRankView.setData(model);

        //上报曝光 点击投票
        reportInfo("vote", model.nameId, model.name);

        smallInfoView.setData(model);

        //上报曝光 点击doki
        reportInfo("doki", model.nameId, model.name);

    }

    /**
     * 上报投票和 doki 曝光
     */
    private void reportInfo(String type, String nameId, String name) {
        // The type argument becomes the ai_content value, and passing "vote" or "doki" is what
        // tells the two exposure events apart.
        Map<String, String> dmap = new HashMap<>();
        dmap.put("ai_content", type);
        dmap.put("nameid", nameId);
        dmap.put("name", name);
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setReportData(dmap);
        AIRecognizeStateHelper.reportShow(reportInfo);
    }
}
