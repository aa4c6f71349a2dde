/*
 * Describes one side-menu tab by its integer id, display name, selection flag, optional new-tag
 * holder and description. Static lookups turn a tab id into a display title or a string code, and
 * each lookup builds its table on first use. The create factories feed getTabName into the
 * constructor when no name is given. Equality and hashing both depend on id and name together.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab;

import android.util.SparseArray;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 侧边栏Menu的TAB
 */
public class MenuTab {
    /**
     * These three names are read from the app's string resources during class initialization, so
     * the application context must exist before MenuTab is first touched.
     */
    public static final String SWITCH_TAB_NAME = ApplicationConfig.getAppContext().getString(
            R.string.switchTabName);
    public static final String CIRCLE_TAB_NAME = ApplicationConfig.getAppContext().getString(
            R.string.circleTabName);
    public static final String LANGUAGE_TAB_NAME = ApplicationConfig.getAppContext().getString(
            R.string.languageTabName);

    public final int tabId;
    public final String tabName;

    public boolean selected;
    private VersionBasedNewTagHolder newTagHolder;
    private String description;


    public MenuTab(int tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    /**
     * Uses its own id mapping, separate from getTabName: here 1 gives a literal title, while
     * getTabName(1) gives a different one. Unknown ids return null rather than "".
     */
    public static String getTabTitle(int tabId) {
        switch (tabId) {
            case 1:
                return "往期正片";
            case 2:
                return SWITCH_TAB_NAME;
            case 3:
                return CIRCLE_TAB_NAME;
            default:
                return null;
        }
    }

    /**
     * Builds the id-to-title table once and reuses it. Ids 0, 26 and 30 share one title. An id
     * with no entry, for example 2, yields "".
     */
    public static String getTabName(@MenuTabID int tabId) {
        if (sCacheTitles == null) {
            SparseArray<String> cacheTitles = new SparseArray<>();
            cacheTitles.put(0, "播放列表");
            cacheTitles.put(1, "清晰度");
            cacheTitles.put(3, "单片循环");
            cacheTitles.put(10, "往期正片");
            cacheTitles.put(11, "更多");
            cacheTitles.put(12, "多倍速");
            cacheTitles.put(15, "帧率");
            cacheTitles.put(32, "其他");
            cacheTitles.put(24, LANGUAGE_TAB_NAME);

            cacheTitles.put(26, "播放列表");
            cacheTitles.put(30, "播放列表");
            sCacheTitles = cacheTitles;
        }
        return sCacheTitles.get(tabId, "");
    }

    /**
     * Ids 0 and 30 map to the same "EPISODE" code. Id 22 has a code but no title, so
     * getTabCode(22) is "THUMBS-UP" while getTabName(22) is "".
     */
    public static String getTabCode(@MenuTabID int tabId) {
        if (sCacheCodes == null) {
            SparseArray<String> cacheCodes = new SparseArray<>();
            cacheCodes.put(0, "EPISODE");
            cacheCodes.put(1, "DEFINATION");
            cacheCodes.put(3, "CIRCLEMODE");
            cacheCodes.put(10, "SERIES");
            cacheCodes.put(11, "MORE");
            cacheCodes.put(12, "PLAY_SPEED");
            cacheCodes.put(15, "PLAY_FPS");
            cacheCodes.put(32, "OTHER");
            cacheCodes.put(22, "THUMBS-UP");
            cacheCodes.put(24, "SWITCH_LANGUAGE");

            cacheCodes.put(26, "PLAY_LIST");
            cacheCodes.put(30, "EPISODE");
            sCacheCodes = cacheCodes;
        }
        return sCacheCodes.get(tabId, "");
    }

    /**
     * Both tables stay null until the first getTabName or getTabCode call fills them.
     */
    private static SparseArray<String> sCacheTitles = null;
    private static SparseArray<String> sCacheCodes= null;

    /**
     * With SOURCE retention the annotation only marks int parameters in source and is dropped when
     * compiled. It lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuTabID {
    }

    /**
     * The name comes from getTabName, so an id absent from that table produces a tab named "".
     */
    static MenuTab create(@MenuTabID int tabId) {
        return new MenuTab(tabId, getTabName(tabId));
    }

    static MenuTab create(@MenuTabID int tabId, String tabName) {
        return new MenuTab(tabId, tabName);
    }

    public VersionBasedNewTagHolder getNewTagHolder() {
        return newTagHolder;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MenuTab) {
            final MenuTab other = (MenuTab) obj;
            // Two tabs are equal only when both id and name match. A tab with the same id but a
            // custom name from create(id, name) is a different tab.
            return this.tabId == other.tabId && this.tabName.equals(other.tabName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal tabs hash alike.
        return this.tabId ^ this.tabName.hashCode();
    }

    /**
     * Returns this so a call can be chained onto create.
     */
    public MenuTab setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public void setNewTagHolder(VersionBasedNewTagHolder newTagHolder) {
        this.newTagHolder = newTagHolder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "MenuTab{" +
                "id=" + tabId +
                ", name='" + tabName + '\'' +
                '}';
    }
}
