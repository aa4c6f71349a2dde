/*
 * Defines 52 named page constants in the typesafe-enum pattern: a private constructor, public
 * static final instances, and a static array into which each constant registers itself by index.
 * Each constant pairs a registry index, a numeric next-type code and a page-name string, and
 * toString returns the name. Index and code differ: for indices 0 to 49 the code is the index
 * minus one (HOME_PAGE is index 1, code 0), while the last two jump to 88 and 89. Static fields
 * initialise in textual order, so the registry array exists before any constant's constructor
 * writes into it.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import java.io.Serializable;

public final class TargetNextType implements Serializable {
    /**
     * The empty initial value is always replaced, because the only constructor assigns pageName.
     */
    private String pageName = new String();
    /**
     * Holds the numeric code, not the array position; for example, UNKNOWN_PAGE sits at index 0
     * with code -1.
     */
    private int nextType;
    /**
     * Sized 52 to hold indices 0 to 51. It must stay declared above the constants: moved below
     * them, it would still be null when their constructors run, and class initialisation would
     * fail with a NullPointerException. A constant given index 52 or higher would instead fail
     * with an index out of bounds.
     */
    private static TargetNextType[] values = new TargetNextType[52];

    /**
     * Index 0 carries code -1, the only negative code in the set.
     */
    public static final TargetNextType UNKNOWN_PAGE = new TargetNextType(0, -1, "UNKNOWNPAGE");
    public static final TargetNextType HOME_PAGE = new TargetNextType(1, 0, "HOMEPAGE");
    public static final TargetNextType CHANNEL_PAGE = new TargetNextType(2, 1, "CHANNELPAGE");
    public static final TargetNextType DETAIL_PAGE = new TargetNextType(3, 2, "DETAILPAGE");
    public static final TargetNextType DETAIL_PAGE_RECOMMEND = new TargetNextType(4, 3, "DETAILPAGE_RECOMMEND");
    public static final TargetNextType PERSONAL_PAGE = new TargetNextType(5, 4, "PERSONLAPAGE");
    public static final TargetNextType SEARCH_PAGE = new TargetNextType(6, 5, "SEARCHPAGE");
    public static final TargetNextType TOPIC_PAGE = new TargetNextType(7, 6, "TOPICPAGE");
    public static final TargetNextType TOPIC_LIST_PAGE = new TargetNextType(8, 7, "TOPIC_LIST_PAGE");
    public static final TargetNextType MV_LIST_PAGE = new TargetNextType(9, 8, "MV_LIST_PAGE");
    public static final TargetNextType CELEBRITY_DETAIL_PAGE = new TargetNextType(10, 9, "CELEBRITY_DETAIL_PAGE");
    public static final TargetNextType HOT_LIST_PAGE = new TargetNextType(11, 10, "HOT_LIST_PAGE");
    public static final TargetNextType PLAY_BILL_LIST_PAGE = new TargetNextType(12, 11, "PLAY_BILL_LIST_PAGE");
    public static final TargetNextType COLUMN_DETAIL_PAGE = new TargetNextType(13, 12, "COLUMND_DETAIL_PAGE");
    public static final TargetNextType LIVE_DETAIL_PAGE = new TargetNextType(14, 13, "LIVE_DETAIL_PAGE");
    public static final TargetNextType MATCH_LIST_PAGE = new TargetNextType(15, 14, "MACTH_LIST_PAGE");
    public static final TargetNextType HOTMATCH_LIST_PAGE = new TargetNextType(16, 15, "HOTMATCH_LIST_PAGE");
    public static final TargetNextType MATCH_DETAIL_PAGE = new TargetNextType(17, 16, "MATCH_DETAIL_PAGE");
    public static final TargetNextType ENTRY_LIST = new TargetNextType(18, 17, "ENTRY_LIST");
    public static final TargetNextType TEAMMATCH_LIST_PAGE = new TargetNextType(19, 18, "TEAMMATCH_LIST_PAGE");
    public static final TargetNextType H5_PAGE = new TargetNextType(20, 19, "H5PAGE");
    public static final TargetNextType MULTI_LIST_PAGE = new TargetNextType(21, 20, "MULTI_LISTPAGE");
    public static final TargetNextType ALL_PLAYER_LIST = new TargetNextType(22, 21, "ALL_PLAYER_LIST");
    public static final TargetNextType ALL_TEAM_LIST = new TargetNextType(23, 22, "ALL_TEAM_LIST");
    public static final TargetNextType SELECTION_PAGE = new TargetNextType(24, 23, "SELECTIONPAGE");
    public static final TargetNextType MY_CINEMA_PAGE = new TargetNextType(25, 24, "MYCINEMAPAGE");
    public static final TargetNextType NO_COPYRIGHT_PAGE = new TargetNextType(26, 25, "NOCOPYRIGHTPAGE");
    public static final TargetNextType ERROR_PAGE = new TargetNextType(27, 26, "ERRORPAGE");
    public static final TargetNextType MULTISCREEN_DATA_LIST_PAGE = new TargetNextType(28, 27, "MULTISCREENDATALISTPAGE");
    public static final TargetNextType THIRD_PARTY_PAY_PAGE = new TargetNextType(29, 28, "THIRDPARTYPAYPAGE");
    public static final TargetNextType SOFTWARE_INFO_PAGE = new TargetNextType(30, 29, "SOFTWARE_INFO_PAGE");
    public static final TargetNextType CHILDREN_CHANNEL_PAGE = new TargetNextType(31, 30, "CHILDREN_CHANNEL_PAGE");
    public static final TargetNextType STAR_PAGE = new TargetNextType(32, 31, "STAR_PAGE");
    public static final TargetNextType STAR_SECTION_PAGE = new TargetNextType(33, 32, "STAR_SECTION_PAGE");
    public static final TargetNextType TIMELINE_DETAIL = new TargetNextType(34, 33, "TIMELINE_DETAIL");
    public static final TargetNextType CHILDREN_HISTORY = new TargetNextType(35, 34, "CHILDREN_HISTORY");
    public static final TargetNextType STILL_PAGE = new TargetNextType(36, 35, "STILL_PAGE");
    public static final TargetNextType PLAY_LIST_PAGE = new TargetNextType(37, 36, "PLAYLISTPAGE");
    public static final TargetNextType SEARCH_CATEGORY_PAGE = new TargetNextType(38, 37, "SEARCHCATEGORY_PAGE");
    public static final TargetNextType RECOMMEND_LIST_PAGE = new TargetNextType(39, 38, "RECOMMENDLIST_PAGE");
    public static final TargetNextType RECOMMEND_PAGE = new TargetNextType(40, 39, "RECOMMEND_PAGE");
    public static final TargetNextType FANFRAME_PAGE = new TargetNextType(41, 40, "FANFRAME_PAGE");
    public static final TargetNextType CHILDPARENT_SETTING_PAGE = new TargetNextType(42, 41, "CHILDPARENT_SETTING_PAGE");
    public static final TargetNextType CHILDCLOCK_SETTING_PAGE = new TargetNextType(43, 42, "CHILDCLOCK_SETTING_PAGE");
    public static final TargetNextType CHILDMODE_SETTING_PAGE = new TargetNextType(44, 43, "CHILDMODE_SETTING_PAGE");
    public static final TargetNextType CHILD_BLACKLIST_PAGE = new TargetNextType(45, 44, "CHILD_BLACKLIST_PAGE");
    public static final TargetNextType ALL_HERO_PAGE = new TargetNextType(46, 45, "ALL_HERO_PAGE");
    public static final TargetNextType HERO_DETAIL_PAGE = new TargetNextType(47, 46, "HERO_DETAIL_PAGE");
    public static final TargetNextType RANK_LIST_PAGE = new TargetNextType(48, 47, "RANK_LIST_PAGE");
    public static final TargetNextType MUSIC_STAR_LIST_FRAME = new TargetNextType(49, 48, "MUSIC_STAR_LIST_FRAME");

    /**
     * No constant uses codes 49 through 87; the indices stay contiguous at 50 and 51 while the
     * codes skip to 88 and 89.
     */
    public static final TargetNextType SHORT_VIDEO_PAGE = new TargetNextType(50, 88, "SHORT_VIDEO_PAGE");
    public static final TargetNextType VIDEO_DETAIL_PAGE = new TargetNextType(51, 89, "VIDEO_DETAIL_PAGE");


    /**
     * Returns the stored page name as written in the constructor call, so HOME_PAGE prints
     * "HOMEPAGE".
     */
    public String toString() {
        return this.pageName;
    }

    /**
     * The index only chooses the registry slot. A repeated index would silently overwrite the
     * earlier constant's entry, so each new constant needs an unused index below the array length.
     */
    private TargetNextType(int index, int nextType, String pageName) {
        this.pageName = pageName;
        this.nextType = nextType;
        // Registration happens after both fields are set, so any constant read back from the
        // registry is already fully initialised.
        values[index] = this;
    }
}
