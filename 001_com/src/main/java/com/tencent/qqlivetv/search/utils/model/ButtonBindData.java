package com.tencent.qqlivetv.search.utils.model;

import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;

import java.util.ArrayList;

/**
 * What a DetailTextViewModel shows: a text line, a tag line (square tag pictures followed by a
 * text) or a button (its text comes from the button's item). DetailViewDataFactory builds it; the
 * height is the line's height in pixels.
 */
public class ButtonBindData {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_TAG = 1;
    public static final int TYPE_BUTTON = 2;

    private final int type;
    private final CharSequence text;
    private final ArrayList<SquareTag> tags;
    private final int height;

    public ButtonBindData(int type, CharSequence text, ArrayList<SquareTag> tags, int height) {
        this.type = type;
        this.text = text;
        this.tags = tags;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public CharSequence getText() {
        return text;
    }

    public ArrayList<SquareTag> getTags() {
        return tags;
    }

    public int getHeight() {
        return height;
    }
}
