/*
 * Models one tab of the player menu as an immutable pair of an integer id and a display name, with
 * fixed id constants and matching title strings. Tabs are created only through the package-level
 * menuEntry factories, because the constructor is private. One factory takes an explicit name, and
 * the other looks the name up from the id through getMenuTabName. Equality and hashing use both
 * the id and the name, so tabs compare by value in collections.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.tab;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MenuTab {
    /**
     * Value for "no tab". It is not among the values the MenuTabID annotation lists.
     */
    public static final int ID_INVALID = -1;

    public static final int ID_EPISODE = 0;
    public static final int ID_DEFINITION = 1;
    public static final int ID_CIRCLEMODE = 3;

    public static final int ID_MULTI_ANGLE = 5;
    public static final int ID_CHILD_CLOCK = 6;
    public static final int ID_BLACK_LIST = 7;
    public static final int ID_DANMAKU = 8;
    public static final int ID_KANTA = 9;
    public static final int ID_SERIES = 10;
    public static final int ID_MORE = 11;
    public static final int ID_PLAY_SPEED = 12;
    public static final int ID_SOUND = 13;

    public static final String EPISODE_TITLE = "播放列表";
    public static final String HIGHLIGHT_TITLE = "看点";
    public static final String DEFINATION_TITLE = "清晰度";
    public static final String CIRCLEMODE_TITLE = "单片循环";

    public static final String MULTI_ANGLE_TITLE = "视角切换";
    public static final String CHILD_CLOCK_TITLE = "少儿闹钟";
    public static final String BLACK_LIST_TITLE = "黑名单";
    public static final String DANMAKU_TITLE = "弹幕";
    public static final String KANTA_TITLE = "只看TA";
    public static final String SERIES_TITLE = "往期";
    public static final String MORE_TITLE = "更多";
    public static final String PLAY_SPEED_TITLE = "多倍速";
    public static final String SOUND_TITLE = "音效";
    public final int id;
    @NonNull
    public final String name;

    @NonNull
    private static String getMenuTabName(@MenuTabID int id) {
        String name = "";
        switch (id) {
            case ID_EPISODE:
                name = EPISODE_TITLE;
                break;
            case ID_DEFINITION:
                name = DEFINATION_TITLE;
                break;
            case ID_CIRCLEMODE:
                name = CIRCLEMODE_TITLE;
                break;
            case ID_CHILD_CLOCK:
                name = CHILD_CLOCK_TITLE;
                break;
            case ID_BLACK_LIST:
                name = BLACK_LIST_TITLE;
                break;
            case ID_DANMAKU:
                name = DANMAKU_TITLE;
                break;
            case ID_SERIES:
                name = SERIES_TITLE;
                break;
            case ID_MULTI_ANGLE:
                name = MULTI_ANGLE_TITLE;
                break;
            case ID_KANTA:
                name = KANTA_TITLE;
                break;
            case ID_MORE:
                name = MORE_TITLE;
                break;
            case ID_PLAY_SPEED:
                name = PLAY_SPEED_TITLE;
                break;
            case ID_SOUND:
                name = SOUND_TITLE;
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Builds a tab whose name comes from the id. Use the two-argument overload when the shown
     * title must differ from the default.
     */
    @NonNull
    static MenuTab menuEntry(@MenuTabID int id){
        return new MenuTab(id, getMenuTabName(id));
    }

    @NonNull
    static MenuTab menuEntry(@MenuTabID int id, @NonNull String name){
        return new MenuTab(id, name);
    }

    private MenuTab(@MenuTabID int id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Both id and name must match, so menuEntry(ID_MORE) and menuEntry(ID_MORE, someOtherTitle)
     * are different tabs.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MenuTab && ((MenuTab) o).id == this.id && this.name.equals(((MenuTab) o).name);
    }

    /**
     * XOR of the id and the name's hash stays consistent with equals, since equal tabs share both
     * parts.
     */
    @Override
    public int hashCode() {
        return id ^ name.hashCode();
    }

    @Override
    public String toString() {
        return "MenuTab{" + "id=" + id + ", name='" + name + '\'' + '}';
    }

    /**
     * Source-retention lint constraint listing the accepted tab ids. Nothing checks it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ID_EPISODE, ID_DEFINITION, ID_CIRCLEMODE, ID_MULTI_ANGLE, ID_CHILD_CLOCK, ID_BLACK_LIST, ID_DANMAKU, ID_KANTA, ID_SERIES
            , ID_MORE, ID_PLAY_SPEED, ID_SOUND
    })
    public @interface MenuTabID{

    }
}
