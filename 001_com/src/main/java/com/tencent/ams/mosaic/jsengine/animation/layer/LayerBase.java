package com.tencent.ams.mosaic.jsengine.animation.layer;

public class LayerBase {

    private float width;

    private Object marginLeft;

    private Object marginRight;

    private float height;

    private Object marginTop;

    private Object marginBottom;

    public float getWidth() {
        return width;
    }

    public Object getMarginLeft() {
        return marginLeft;
    }

    public Object getMarginRight() {
        return marginRight;
    }

    public float getHeight() {
        return height;
    }

    public Object getMarginTop() {
        return marginTop;
    }

    public Object getMarginBottom() {
        return marginBottom;
    }

    public void setFrame(float ratio, float ratio1, int value2, int value3) {
    }
}
