/*
 * Base class for record-list data sources. Subclasses supply the type id, the item list, the
 * action text and the accepted classes. This class keeps the two entry image URLs and falls back
 * to default assets when either one is empty. isSupported relies on each subclass's
 * getSupportedClasses.
 */
package app.datasource;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.List;

/**
 * 记录列表数据源提供者抽象类
 */
public abstract class RecordListProvider {

    private String normalImageUrl;
    private String focusedImageUrl;

    public RecordListProvider(String normalImageUrl, String focusedImageUrl) {
        this.normalImageUrl = normalImageUrl;
        this.focusedImageUrl = focusedImageUrl;
    }

    /**
     * s2 is returned when s1 is null or empty, otherwise s1.
     */
    public static String firstNonEmpty(String s1, String s2) {
        return TextUtils.isEmpty(s1) ? s2 : s1;
    }

    /**
     * 提供的数据类型
     * @return 整形标识
     */
    public abstract int getTypeId();

    /**
     * 构建用于展示的条目列表
     * @return 条目列表，无数据时可能为 null
     */
    public abstract List<ItemInfo> buildItems(String passThroughData, DTReportInfo dtReportInfo);

    public abstract CharSequence getActionText();

    public String getNormalImageUrl() {
        // An empty normalImageUrl, for example from EmptyListProvider's "", resolves to this
        // default asset.
        return firstNonEmpty(normalImageUrl, "https://assets.example/material/entrance_more_normal.png");
    }

    public String getFocusedImageUrl() {
        return firstNonEmpty(focusedImageUrl, "https://assets.example/material/entrance_more_focused.png");
    }

    // ===== 支持的类类型 =====
    /**
     * 获取支持的数据类型
     * @return 支持的类型列表
     */
    public abstract List<Class<?>> getSupportedClasses();

    public boolean isSupported(Object target) {
        List<Class<?>> supportedClasses = getSupportedClasses();
        // Matching is by exact runtime class, so a subclass of a listed class is not supported; a
        // null target or a null list gives false.
        return target != null && supportedClasses != null && supportedClasses.contains(target.getClass());
    }
}
