/*
 * Plain filter button whose side padding equals the stored textSize value (28 by default) and
 * whose text size is fixed at 28.
 */
package com.tencent.qqlivetv.arch.yjview;

/**
 * 纯文字的水平筛选按钮
 */
public class HorizontalFilterText28ItemComponent extends HorizontalFilterItemComponent {

    private int textSize = 28;

    public void setTextSize(int width) {
        textSize = width;
    }

    @Override
    protected int getDefaultWidth() {
        return textSize;
    }

    @Override
    protected int getTextSize() {
        return 28;
    }

}
