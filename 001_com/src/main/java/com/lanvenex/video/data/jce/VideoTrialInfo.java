package com.lanvenex.video.data.jce;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.ArrayList;

/**
 * Answer of the play-trial query: whether a trial activity applies (hasAct, tvActId), its text and
 * buttons. The i-th button has the i-th text, action id and action values.
 */
public class VideoTrialInfo {
    public int ret;
    public int tvActId;
    public int hasAct;
    public String text;
    public String buttonText;
    public String msg;
    public final ArrayList<String> buttonTexts = new ArrayList<>();
    public final ArrayList<Integer> actionIds = new ArrayList<>();
    public final ArrayList<ActionValueMap> actionValueMaps = new ArrayList<>();
}
