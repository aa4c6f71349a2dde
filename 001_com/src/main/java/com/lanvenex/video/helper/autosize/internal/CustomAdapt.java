package com.lanvenex.video.helper.autosize.internal;

/**
 * Contract for a target that gives its own design size in dp, read as width or height per
 * isBaseOnWidth.
 */
public interface CustomAdapt {
    /** 返回设定的 UI 设计图的尺寸, 单位为 dp */
    float getSizeInDp();

    /** 是否以宽度为基准进行适配, 如果传入的尺寸是高度, 请返回 {@code false} */
    boolean isBaseOnWidth();
}
