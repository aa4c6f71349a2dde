package com.tencent.qqlivetv.ai.model;

import java.util.List;

/**
 * A recognized line: the keywords found in it, shown by AILinePanelView.
 */
public class AIRecognizeLineInfo {
    public List<AIKeywordModel> keywords;
}
