/*
 * Subclass of LogoTextViewInfo that adds no fields and defines className and fullClassName to
 * return this type's short and full names.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/**
 * 全部应用入口数据结构
 */
public final class AllAppEntryViewInfo extends LogoTextViewInfo {

    public String className() {
        return "TvVideoSuper.AllAppEntryViewInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.tvVideoSuper.AllAppEntryViewInfo";
    }

    private static final long serialVersionUID = 0L;
}
