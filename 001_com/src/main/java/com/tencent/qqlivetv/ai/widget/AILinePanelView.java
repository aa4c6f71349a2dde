/*
 * Shows recognized keywords in a vertically scrolling grid inside an inflated layout. bindLineInfo
 * and setKeywords give the grid its data through an adapter created once and reused, set a style
 * on each keyword according to how many there are, make the panel visible and report an exposure.
 * Null or empty input hides the panel and returns false. A custom child drawing order draws the
 * focused cell last, so it appears over its neighbours.
 */
package com.tencent.qqlivetv.ai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.ai.adapter.AIKeywordAdapter;
import com.tencent.qqlivetv.ai.model.AIKeywordModel;
import com.tencent.qqlivetv.ai.model.AIRecognizeLineInfo;
import com.tencent.qqlivetv.ai.utils.AIRecognizeStateHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AILinePanelView extends TVCompatLinearLayout {

    private Context context;
    private VerticalScrollGridView keywordsGrid;
    private AIKeywordAdapter keywordAdapter;

    private List<AIKeywordModel> keywords;

    public AILinePanelView(Context context) {
        super(context);
        init(context);
    }

    public AILinePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AILinePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recognize_result_line_panel_layout, this, true);
        keywordsGrid = findViewById(R.id.ai_keywords_vertical_scroll);
        // 焦点所在的子View最后绘制，使其显示在最上层
        keywordsGrid.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                // The focused child and its index are both taken from the grid.
                View focusView = keywordsGrid.getFocusedChild();
                int focusIndex = keywordsGrid.indexOfChild(focusView);
                // indexOfChild returns -1 when no child has focus, and the normal drawing order is
                // then kept.
                if (focusIndex == -1) {
                    return i;
                }
                // Swaps the focused child with the last drawing slot. With 5 children and focus at
                // index 1, step 1 draws child 4 and step 4 draws child 1, so the focused cell is
                // drawn last; the others keep their order.
                if (focusIndex == i) {
                    return childCount - 1;
                }
                if (i == childCount - 1) {
                    return focusIndex;
                }
                return i;
            }
        });
    }

    private AIKeywordAdapter getAIKeywordAdapter() {
        // Created on first use and then reused, so each later bind replaces the data of the same
        // adapter.
        if (keywordAdapter == null) {
            keywordAdapter = new AIKeywordAdapter(context);
        }
        return keywordAdapter;
    }

    public boolean bindLineInfo(AIRecognizeLineInfo lineInfo) {
        if (lineInfo == null) {
            // INVISIBLE hides the panel but keeps its layout space.
            setVisibility(INVISIBLE);
            return false;
        }
        return setKeywords(lineInfo.keywords);
    }

    public boolean setKeywords(List<AIKeywordModel> keywordModels) {
        // Keeps the caller's list itself, and the loop below changes styleType on the caller's
        // models.
        keywords = keywordModels;
        if (keywords == null || keywords.isEmpty()) {
            setVisibility(INVISIBLE);
            return false;
        }
        // A single keyword gets style 0; with two or more, every keyword gets style 1.
        if (keywords.size() == 1) {
            keywords.get(0).styleType = 0;
        } else {
            for (AIKeywordModel model : keywords) {
                model.styleType = 1;
            }
        }
        getAIKeywordAdapter().setData(keywords);
        // The adapter is set on the grid again on every successful bind.
        keywordsGrid.setAdapter(getAIKeywordAdapter());
        setVisibility(VISIBLE);
        // An exposure is reported on every successful bind, so rebinding reports again.
        reportExposure();
        return true;
    }

    private void reportExposure() {
        // The exposure carries only the content tag marking it as the keyword panel.
        Map<String, String> vauleMap = new HashMap<>();
        vauleMap.put("ai_content", "ai_words");
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setReportData(vauleMap);
        AIRecognizeStateHelper.reportExposure(reportInfo);
    }

}
