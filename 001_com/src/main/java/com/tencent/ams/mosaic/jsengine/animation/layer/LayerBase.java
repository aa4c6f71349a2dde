package com.tencent.ams.mosaic.jsengine.animation.layer;

/**
 * An animation layer's box: its frame (x, y, width, height; -1 for a size means "fill the parent")
 * and its margins.
 */
public class LayerBase {

    private float x;

    private float y;

    private float width;

    private float height;

    private float marginLeft;

    private float marginRight;

    private float marginTop;

    private float marginBottom;

    public LayerBase(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setFrame(float x, float y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
