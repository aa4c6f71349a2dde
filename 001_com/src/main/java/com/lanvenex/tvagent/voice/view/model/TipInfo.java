package com.lanvenex.tvagent.voice.view.model;

/**
 * One tip of the voice tips list: an optional icon URL and its text.
 */
public class TipInfo {
    public String icon;
    public String text;

    public TipInfo() {
    }

    public TipInfo(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
