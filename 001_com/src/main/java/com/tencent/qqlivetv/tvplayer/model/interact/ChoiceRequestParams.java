package com.tencent.qqlivetv.tvplayer.model.interact;

/**
 * One option of an interaction point: its text, the choice it leads to, and whether it is taken
 * when the viewer does not choose.
 */
public class ChoiceRequestParams {
    public String id;
    public String text;
    public boolean isDefault;
    public String targetId;
    public String choiceId;
    public int nextIndex;
}
