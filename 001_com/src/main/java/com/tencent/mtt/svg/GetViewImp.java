package com.tencent.mtt.svg;

/**
 * An SVG view that keeps its drawing state in a BaseViewImp.
 */
public interface GetViewImp {
    BaseViewImp getViewImp();
}
