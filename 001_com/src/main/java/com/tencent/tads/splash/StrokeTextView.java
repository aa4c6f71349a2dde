package com.tencent.tads.splash;

import android.content.Context;

public class StrokeTextView {

    public StrokeTextView(Context context) {
    }

    private int strokeColor;

    private String text;

    private int visibility;

    private int textSize;

    private int textColor;

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setPadding(int value, int value1, int value2, int value3) {
    }
}
