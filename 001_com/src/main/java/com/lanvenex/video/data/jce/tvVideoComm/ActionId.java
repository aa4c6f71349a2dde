/*
 * Defines a closed set of action identifiers as a constant class. Each constant pairs an int value
 * with a name string that matches its own field name. The static block builds every constant
 * through the private constructor, which also stores the new object in the __values table at the
 * slot given as its first argument. fromValue scans that table to turn an int back into a
 * constant, value() gives the number, and toString gives the name. Slot numbers and values are
 * separate series that agree only for the first five constants, so a constant's slot cannot be
 * read from its value.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

/**
 * Instances exist only as the public constants, since the sole constructor is private and the
 * class is final. With equals not overridden, two references are equal only when they are the same
 * constant, so == is the natural comparison.
 */
public final class ActionId implements Serializable {
    /**
     * Fixed explicitly, so the serialized form does not rely on a computed id. An instance writes
     * only its value and __T fields, since __values and the constants are static.
     */
    private static final long serialVersionUID = 0;

    /**
     * Holds value 0 in slot 0. It is an ordinary constant, so fromValue(0) returns it rather than
     * null.
     */
    public static final ActionId ACTION_ID_NULL;

    /**
     * Fields are declared in the same order as their slots. The Nth field after ACTION_ID_NULL
     * sits in slot N up to ACTION_RANK_PAGE_NEW, after which the slot count skips 188.
     */
    public static final ActionId ACTION_COVER_ALBUM;

    public static final ActionId ACTION_COVER_VARIETY;

    public static final ActionId ACTION_LIST;

    public static final ActionId ACTION_HOME;

    /**
     * Has value 6 though it is the fifth constant after ACTION_ID_NULL, because no constant is
     * given value 5.
     */
    public static final ActionId ACTION_TOPIC_DETAIL;

    public static final ActionId ACTION_PLAYER;

    public static final ActionId ACTION_PLAYER_TV;

    public static final ActionId ACTION_SEARCH;

    public static final ActionId ACTION_HISTORY;

    public static final ActionId ACTION_PERSONAL_CENTER;

    public static final ActionId ACTION_FAVORITE;

    public static final ActionId ACTION_PAY_WITH_CARD;

    public static final ActionId ACTION_STARDETAIL;

    public static final ActionId ACTION_LIVEDETAIL;

    public static final ActionId ACTION_LIVE_PLAYER;

    public static final ActionId ACTION_COLUMNDETAIL;

    public static final ActionId ACTION_SPORT_MATCH;

    public static final ActionId ACTION_MATCH_LIST;

    public static final ActionId ACTION_HOTMATCH_LIST;

    public static final ActionId ACTION_TEAMMATCH_LIST;

    public static final ActionId ACTION_RANDOM_ONE_COVER;

    public static final ActionId ACTION_RANDOM_VIP;

    public static final ActionId ACTION_SPORT_TEAM_LISTS;

    public static final ActionId ACTION_SPORT_PLAYER_LISTS;

    public static final ActionId ACTION_SPORT_TEAM_DETAIL;

    public static final ActionId ACTION_SPORT_PLAYER_DETAIL;

    public static final ActionId ACTION_H5;

    public static final ActionId ACTION_ROTATE_PLAY;

    public static final ActionId ACTION_STAR;

    public static final ActionId ACTION_STAR_SECTION;

    public static final ActionId ACTION_TIMELINE;

    public static final ActionId ACTION_SELECT_AND_SEE;

    public static final ActionId ACTION_PLAY_BILL_LIST;

    public static final ActionId ACTION_SELECTION;

    public static final ActionId ACTION_ENTRY_LIST;

    public static final ActionId ACTION_NOCOPYRIGHT;

    /**
     * Only an ordinary constant with value 38. fromValue does not fall back to it for unknown
     * numbers; it returns null instead.
     */
    public static final ActionId ACTION_ERROR;

    public static final ActionId ACTION_CHILDREN_CHANNEL;

    public static final ActionId ACTION_IMAGE_SLIDE;

    public static final ActionId ACTION_HOT_LIST;

    public static final ActionId ACTION_SOFTWARE_INFO;

    public static final ActionId ACTION_MULTYSCREEN_BIND;

    public static final ActionId ACTION_CHILDREN_HISTORY;

    public static final ActionId ACTION_ABOUT;

    public static final ActionId ACTION_WONDERFUL_ACTIVITY;

    public static final ActionId ACTION_FEEDBACK;

    public static final ActionId ACTION_SETTINGS;

    public static final ActionId ACTION_PROJECTIONTV;

    public static final ActionId ACTION_ACCOUNT_INFO;

    public static final ActionId ACTION_CHARGE_ACTIVITY;

    public static final ActionId ACTION_LOOP_PLAYER;

    public static final ActionId ACTION_LOGIN;

    public static final ActionId ACTION_LOGIN_4K;

    public static final ActionId ACTION_SBKK;

    public static final ActionId ACTION_AD_WEBVIEW;

    public static final ActionId ACTION_PLAY_LIST_DETAIL;

    public static final ActionId ACTION_UP_COMING;

    public static final ActionId ACTION_SEARCH_RESULT;

    public static final ActionId ACTION_SWITCH;

    public static final ActionId ACTION_RECOMMEND_LIST;

    public static final ActionId ACTION_SPORT_LIVE_NO_RIGHT;

    public static final ActionId ACTION_THIRDPARTY_PAY;

    public static final ActionId ACTION_APP_ENTRANCE;

    public static final ActionId ACTION_TXGJ_ENTRANCE;

    public static final ActionId ACTION_CW_SYSTEM_SETTINGS;

    public static final ActionId ACTION_RECOMMEND;

    public static final ActionId ACTION_LAUNCH_PLUGIN;

    public static final ActionId ACTION_FAN;

    public static final ActionId ACTION_MSG_CENTER;

    public static final ActionId ACTION_BACK_TO_TOP;

    public static final ActionId ACTION_HOME_PAGE_NAVIGATE_TAB;

    public static final ActionId ACTION_FOLLOW;

    public static final ActionId ACTION_WECHAT_FOLLOW;

    public static final ActionId ACTION_CHILDREN_PARENT_SETTING;

    public static final ActionId ACTION_KING_HERO;

    public static final ActionId ACTION_KING_HERO_DETAIL;

    public static final ActionId ACTION_CHILDREN_MODE_SETTING;

    public static final ActionId ACTION_CHILDREN_CLOCK_SETTING;

    public static final ActionId ACTION_CHILDREN_BLACK_LIST;

    public static final ActionId ACTION_NETWORK_SNIFF;

    public static final ActionId ACTION_NETWORK_SPEED;

    public static final ActionId ACTION_VOICE_GUIDE;

    public static final ActionId ACTION_SIGN_IN_RALDADOR;

    public static final ActionId ACTION_SWITCH_LOGIN;

    public static final ActionId ACTION_ELDER_MAIN;

    public static final ActionId ACTION_4K_DETECTION;

    public static final ActionId ACTION_SHORT_VIDEO_PAGE;

    public static final ActionId ACTION_PLAY_RANK_PAGE;

    public static final ActionId ACTION_LOGOUT;

    public static final ActionId ACTION_AD_CANVAS;

    public static final ActionId ACTION_START_EXTERNAL_APP;

    public static final ActionId ACTION_YOUNG_MV;

    public static final ActionId ACTION_FEEDBACK_NEW;

    public static final ActionId ACTION_MUSIC_STAR_LISTS;

    public static final ActionId ACTION_CAR_BRAND_LIST;

    public static final ActionId ACTION_DOKI_RANK_LIST;

    public static final ActionId ACTION_FULL_SCREEN;

    public static final ActionId ACTION_PLAY;

    public static final ActionId ACTION_LIKE;

    public static final ActionId ACTION_SETTINGS_ADVANCED;

    public static final ActionId ACTION_FLOAT_AD;

    public static final ActionId ACTION_VIDEO_DETAIL;

    public static final ActionId ACTION_TV_LAB;

    public static final ActionId ACTION_BUTTON_DIALOG;

    public static final ActionId ACTION_VIOLATION_REPORT;

    public static final ActionId ACTION_PARENT_VARIFY;

    public static final ActionId ACTION_CHASE_CALENDAR;

    public static final ActionId ACTION_RANK_IMMERSE;

    public static final ActionId ACTION_DISLIKE;

    public static final ActionId ACTION_SPEC_AREA_LIST_PAGE;

    public static final ActionId ACTION_GAME_DETAIL;

    public static final ActionId ACTION_SALES_LIVE_DETAIL;

    public static final ActionId ACTION_DRAMA_LIST;

    public static final ActionId ACTION_DETAIL_PLAYER;

    public static final ActionId ACTION_DETAIL_PLAYER_MENU;

    public static final ActionId ACTION_DETAIL_PLAYER_COVER_DESCRIPTION;

    public static final ActionId ACTION_DETAIL_PLAYER_KNOWLEDGE_COVER_DESCRIPTION;

    public static final ActionId ACTION_SHORT_VIDEO_PLAYER;

    public static final ActionId ACTION_SHORT_VIDEO_TOPIC_LIST;

    public static final ActionId ACTION_PARENT_IDENT_DIALOG;

    public static final ActionId ACTION_PERSONAL_INFO_DOWNLOAD_DIALOG;

    public static final ActionId ACTION_PGC_PERSONAL;

    public static final ActionId ACTION_SHORT_VIDEO_RELATED_LIST;

    public static final ActionId ACTION_URI;

    public static final ActionId ACTION_SELECT_AGE_RANGE;

    public static final ActionId ACTION_SHOW_MODE_SWITCH;

    /**
     * First constant after the jump in values from 127 to 188, which the static block makes at
     * slot 127.
     */
    public static final ActionId ACTION_IOT_SETTING;

    public static final ActionId ACTION_MULTI_MODE_CHANGE;

    public static final ActionId ACTION_BLUETOOTH;

    public static final ActionId ACTION_ONE_KEY_CLEAN;

    public static final ActionId ACTION_MIRACAST_SETTING;

    public static final ActionId ACTION_NETWORK_SETTING;

    public static final ActionId ACTION_SYSTEM_SETTING;

    public static final ActionId ACTION_CHANNEL_SOURCE;

    public static final ActionId ACTION_ALL_SOURCE;

    public static final ActionId ACTION_MEDIA_CENTER;

    public static final ActionId ACTION_PARTNER_ABOUT;

    public static final ActionId ACTION_START_APP;

    public static final ActionId ACTION_VOICE_HISTORY_SEARCH;

    public static final ActionId ACTION_PGC_DETAIL;

    public static final ActionId ACTION_ACCOUNT_MANAGE;

    public static final ActionId ACTION_CHILDREN_CLOCK_LIST_SETTING;

    public static final ActionId ACTION_CHANGE_LANGUAGE;

    public static final ActionId ACTION_USER_DEFINED_NAVIGATION;

    public static final ActionId ACTION_CHANNEL_ENTRANCE_OVERSEA;

    public static final ActionId ACTION_ALL_FOLLOW;

    public static final ActionId ACTION_SWITCH_LIST;

    public static final ActionId ACTION_SUBSCRIBE;

    public static final ActionId ACTION_PRIVACY;

    public static final ActionId ACTION_CLOUD_GAME_HALL;

    public static final ActionId ACTION_CLOUD_GAME_FROM_MATRIX;

    public static final ActionId ACTION_CLOUD_GAME_FROM_JIWAN;

    public static final ActionId ACTION_CLOUD_GAME_MANUAL;

    public static final ActionId ACTION_CLOUD_GAME_START;

    public static final ActionId ACTION_CLOUD_GAME_SEVER_LIST;

    public static final ActionId ACTION_K_SONG_ACTION;

    /**
     * Gets value 220, three above the 217 of the constant before it, so 218 and 219 belong to no
     * constant.
     */
    public static final ActionId ACTION_USER_AGREEMENT;

    public static final ActionId ACTION_PERSONAL_LIVE_DETAIL;

    public static final ActionId ACTION_CHILD_AGE_GENDER_PAGE;

    public static final ActionId ACTION_CHILD_LOCK_MODE_PAGE;

    public static final ActionId ACTION_QRCODE_ZOOM;

    public static final ActionId ACTION_ORDER;

    public static final ActionId ACTION_LAUNCH_AVE_PLUGIN;

    public static final ActionId ACTION_GOLD_LIST;

    public static final ActionId ACTION_ADD_CHASE;

    public static final ActionId ACTION_SHOW_TOAST;

    public static final ActionId ACTION_QR_PROJECTION_VERIFY;

    public static final ActionId ACTION_EXIT_DIALOG;

    public static final ActionId ACTION_EXIT_APP;

    public static final ActionId ACTION_DISMISS_DIALOG;

    public static final ActionId ACTION_LOGIN_NATIVE;

    public static final ActionId ACTION_PLAYER_EXIT_DIALOG;

    public static final ActionId ACTION_PLAYER_TO_DETAIL;

    public static final ActionId ACTION_EXTERNAL_EXIT_DIALOG;

    public static final ActionId ACTION_TASTE_CHOOSE;

    public static final ActionId ACTION_TASTE_CHOOSE_NEXT;

    public static final ActionId ACTION_TASTE_CHOOSE_EXIT;

    public static final ActionId ACTION_TASTE_CHOOSE_DONE;

    public static final ActionId ACTION_TASTE_CHOOSE_BACK;

    public static final ActionId ACTION_LOGOUT_RECOMMEND;

    public static final ActionId ACTION_RECEIVE_EXEMPTED_BENIFITS;

    public static final ActionId ACTION_POPUP_DIALOG;

    public static final ActionId ACTION_DETAIL_EXTEND_PANEL;

    public static final ActionId ACTION_NATIVE_POPUP_DIALOG;

    public static final ActionId ACTION_CAST_DIVERSION;

    public static final ActionId ACTION_HALFSCREEN_PAY;

    /**
     * Last constant whose slot directly follows the one before it in the table; the next constant
     * skips a slot.
     */
    public static final ActionId ACTION_RANK_PAGE_NEW;

    /**
     * Created in slot 189, not 188, which leaves slot 188 as the table's only empty entry.
     */
    public static final ActionId ACTION_UPGRADE_BOOT_PAGE;

    public static final ActionId ACTION_HALF_SCREEN_CHASE_DISLIKE;

    public static final ActionId ACTION_CHECK_TICKET;

    public static final ActionId ACTION_SCHEDULING_ADN_CHASE;

    public static final ActionId ACTION_HALF_SCREEN_PAY_PANEL;

    public static final ActionId ACTION_HALF_SCREEN_ADD_TO_LIBRARY;

    public static final ActionId ACTION_HALF_SCREEN_FAMILY_LIST_PANEL;

    public static final ActionId ACTION_HALF_SCREEN_FAMILY_MGR_PANEL;

    public static final ActionId ACTION_HALF_SCREEN_SHOW_QRCODE;

    public static final ActionId ACTION_CHILD_PLAY_LIST_TAB;

    public static final ActionId ACTION_CHILD_PURE_PLAY_LIST;

    public static final ActionId ACTION_CID_LIST_PLAY_PAGE;

    public static final ActionId ACTION_COMMON_GUIDE;

    public static final ActionId ACTION_CHILD_PLAY_LIST_RECOMMEND_DIALOG;

    public static final ActionId ACTION_CHILD_PURE_PLAY_SWITCH;

    public static final ActionId ACTION_MULTI_MODE;

    public static final ActionId ACTION_CASUAL_PLAY_PAGE;

    public static final ActionId ACTION_PLAY_MENU;

    public static final ActionId ACTION_MEDIA_LIST_BY_STAR;

    public static final ActionId ACTION_MEDIA_LIST_BY_TV;

    public static final ActionId ACTION_FVIP_ROLE_LIST;

    public static final ActionId ACTION_ADD_TO_PLAYLIST_ALL;

    public static final ActionId ACTION_CLOSE_PLAYLIST_RECOMMEND;

    public static final ActionId ACTION_HALF_SCREEN_LOGIN;

    public static final ActionId ACTION_INCENTIVE_AD_DETAIL;

    public static final ActionId ACTION_WATCH_TOGETHER_CREATE;

    public static final ActionId ACTION_WATCH_TOGETHER_JOIN;

    public static final ActionId ACTION_CHOOSE_SCENE_DESK;

    public static final ActionId ACTION_SCENE_DESK;

    public static final ActionId ACTION_PROGRAM_LIST;

    public static final ActionId ACTION_CHILD_FILL_INFO;

    public static final ActionId ACTION_ADD_BLACK_LIST;

    public static final ActionId ACTION_EXIT_UPGRADE;

    public static final ActionId ACTION_SHORT_VIDEO_FEEDS_PAGE;

    public static final ActionId ACTION_FULL_COVER_DETAIL_PLAYER;

    public static final ActionId ACTION_SHORT_VIDEO_CHILD_FEEDS_PAGE;

    public static final ActionId ACTION_LIMITED_FREE_UNLOCK;

    public static final ActionId ACTION_PARENT_VERIFY_SETTING;

    public static final ActionId ACTION_CHILD_CARE_CENTER;

    public static final ActionId ACTION_CHANGE_MULTI_TAB;

    public static final ActionId ACTION_CASUAL_SHORT_VIDEO;

    public static final ActionId ACTION_DAILY_RECOMMEND;

    public static final ActionId ACTION_CHILD_PURE_MODE_LIST;

    /**
     * First constant in the block of values from 10001 upward. These values are far above any slot
     * number, so they can never be used directly as table indexes.
     */
    public static final ActionId ACTION_WEB_CLOSE_PAGE;

    public static final ActionId ACTION_WEB_PLAY;

    public static final ActionId ACTION_WEB_JUMP_FOCUS;

    public static final ActionId ACTION_WEB_REFRESH_PAGE;

    public static final ActionId ACTION_WEB_SHOW_POPUP;

    public static final ActionId ACTION_WEB_HIDE_POPUP;

    public static final ActionId ACTION_WEB_SHOW_TOAST;

    public static final ActionId ACTION_WEB_CONSUME_REQUEST;

    public static final ActionId ACTION_WEB_OPEN_THIRD_PARTY_APPLICATION;

    /**
     * First constant in the block of values from 20001 upward, a second jump after the 10001 block
     * ends at 10009.
     */
    public static final ActionId ACTION_AI_VOICE_START;

    public static final ActionId ACTION_AI_VOICE_START_NOT_ON_SCREEN;

    /**
     * Last constant, placed in slot 243, the highest index the 244-entry table allows. Adding
     * another constant needs a larger __values array as well as a value not yet in use.
     */
    public static final ActionId ACTION_AI_FLOAT_WINDOW;

    /**
     * Sized 244 so slots 0 through 243 fit. A constant created with a slot outside that range
     * would throw ArrayIndexOutOfBoundsException during class initialization, and the class would
     * then fail to load with ExceptionInInitializerError. This declaration must stay above the
     * static block, because static initializers run in textual order. Moved below it, the table
     * would still be null when the constructor stores into it, and any later initializer would
     * replace the filled table with an empty one.
     */
    private static ActionId[] __values = new ActionId[244];

    static {
        // Each call passes slot, value and name, in that order. The name string is spelled like
        // the field it is assigned to, so toString reports the constant's own identifier.
        ACTION_ID_NULL = new ActionId(0, 0, "ACTION_ID_NULL");

        // Slots 0 to 4 hold values equal to their slot, so for these five constants the slot and
        // the value are the same number.
        ACTION_COVER_ALBUM = new ActionId(1, 1, "ACTION_COVER_ALBUM");

        ACTION_COVER_VARIETY = new ActionId(2, 2, "ACTION_COVER_VARIETY");

        ACTION_LIST = new ActionId(3, 3, "ACTION_LIST");

        ACTION_HOME = new ActionId(4, 4, "ACTION_HOME");

        // Value 5 is skipped here: slot 5 holds value 6. From this point each value runs one ahead
        // of its slot until the next jump, so fromValue(5) finds no constant and returns null.
        ACTION_TOPIC_DETAIL = new ActionId(5, 6, "ACTION_TOPIC_DETAIL");

        ACTION_PLAYER = new ActionId(6, 7, "ACTION_PLAYER");

        ACTION_PLAYER_TV = new ActionId(7, 8, "ACTION_PLAYER_TV");

        ACTION_SEARCH = new ActionId(8, 9, "ACTION_SEARCH");

        ACTION_HISTORY = new ActionId(9, 10, "ACTION_HISTORY");

        ACTION_PERSONAL_CENTER = new ActionId(10, 11, "ACTION_PERSONAL_CENTER");

        ACTION_FAVORITE = new ActionId(11, 12, "ACTION_FAVORITE");

        ACTION_PAY_WITH_CARD = new ActionId(12, 13, "ACTION_PAY_WITH_CARD");

        ACTION_STARDETAIL = new ActionId(13, 14, "ACTION_STARDETAIL");

        ACTION_LIVEDETAIL = new ActionId(14, 15, "ACTION_LIVEDETAIL");

        ACTION_LIVE_PLAYER = new ActionId(15, 16, "ACTION_LIVE_PLAYER");

        ACTION_COLUMNDETAIL = new ActionId(16, 17, "ACTION_COLUMNDETAIL");

        ACTION_SPORT_MATCH = new ActionId(17, 18, "ACTION_SPORT_MATCH");

        ACTION_MATCH_LIST = new ActionId(18, 19, "ACTION_MATCH_LIST");

        ACTION_HOTMATCH_LIST = new ActionId(19, 20, "ACTION_HOTMATCH_LIST");

        ACTION_TEAMMATCH_LIST = new ActionId(20, 21, "ACTION_TEAMMATCH_LIST");

        ACTION_RANDOM_ONE_COVER = new ActionId(21, 22, "ACTION_RANDOM_ONE_COVER");

        ACTION_RANDOM_VIP = new ActionId(22, 23, "ACTION_RANDOM_VIP");

        ACTION_SPORT_TEAM_LISTS = new ActionId(23, 24, "ACTION_SPORT_TEAM_LISTS");

        ACTION_SPORT_PLAYER_LISTS = new ActionId(24, 25, "ACTION_SPORT_PLAYER_LISTS");

        ACTION_SPORT_TEAM_DETAIL = new ActionId(25, 26, "ACTION_SPORT_TEAM_DETAIL");

        ACTION_SPORT_PLAYER_DETAIL = new ActionId(26, 27, "ACTION_SPORT_PLAYER_DETAIL");

        ACTION_H5 = new ActionId(27, 28, "ACTION_H5");

        ACTION_ROTATE_PLAY = new ActionId(28, 29, "ACTION_ROTATE_PLAY");

        ACTION_STAR = new ActionId(29, 30, "ACTION_STAR");

        ACTION_STAR_SECTION = new ActionId(30, 31, "ACTION_STAR_SECTION");

        ACTION_TIMELINE = new ActionId(31, 32, "ACTION_TIMELINE");

        ACTION_SELECT_AND_SEE = new ActionId(32, 33, "ACTION_SELECT_AND_SEE");

        ACTION_PLAY_BILL_LIST = new ActionId(33, 34, "ACTION_PLAY_BILL_LIST");

        ACTION_SELECTION = new ActionId(34, 35, "ACTION_SELECTION");

        ACTION_ENTRY_LIST = new ActionId(35, 36, "ACTION_ENTRY_LIST");

        ACTION_NOCOPYRIGHT = new ActionId(36, 37, "ACTION_NOCOPYRIGHT");

        ACTION_ERROR = new ActionId(37, 38, "ACTION_ERROR");

        ACTION_CHILDREN_CHANNEL = new ActionId(38, 39, "ACTION_CHILDREN_CHANNEL");

        ACTION_IMAGE_SLIDE = new ActionId(39, 40, "ACTION_IMAGE_SLIDE");

        ACTION_HOT_LIST = new ActionId(40, 41, "ACTION_HOT_LIST");

        ACTION_SOFTWARE_INFO = new ActionId(41, 42, "ACTION_SOFTWARE_INFO");

        ACTION_MULTYSCREEN_BIND = new ActionId(42, 43, "ACTION_MULTYSCREEN_BIND");

        ACTION_CHILDREN_HISTORY = new ActionId(43, 44, "ACTION_CHILDREN_HISTORY");

        ACTION_ABOUT = new ActionId(44, 45, "ACTION_ABOUT");

        ACTION_WONDERFUL_ACTIVITY = new ActionId(45, 46, "ACTION_WONDERFUL_ACTIVITY");

        ACTION_FEEDBACK = new ActionId(46, 47, "ACTION_FEEDBACK");

        ACTION_SETTINGS = new ActionId(47, 48, "ACTION_SETTINGS");

        ACTION_PROJECTIONTV = new ActionId(48, 49, "ACTION_PROJECTIONTV");

        ACTION_ACCOUNT_INFO = new ActionId(49, 50, "ACTION_ACCOUNT_INFO");

        ACTION_CHARGE_ACTIVITY = new ActionId(50, 51, "ACTION_CHARGE_ACTIVITY");

        ACTION_LOOP_PLAYER = new ActionId(51, 52, "ACTION_LOOP_PLAYER");

        ACTION_LOGIN = new ActionId(52, 53, "ACTION_LOGIN");

        ACTION_LOGIN_4K = new ActionId(53, 54, "ACTION_LOGIN_4K");

        ACTION_SBKK = new ActionId(54, 55, "ACTION_SBKK");

        ACTION_AD_WEBVIEW = new ActionId(55, 56, "ACTION_AD_WEBVIEW");

        ACTION_PLAY_LIST_DETAIL = new ActionId(56, 57, "ACTION_PLAY_LIST_DETAIL");

        ACTION_UP_COMING = new ActionId(57, 58, "ACTION_UP_COMING");

        ACTION_SEARCH_RESULT = new ActionId(58, 59, "ACTION_SEARCH_RESULT");

        ACTION_SWITCH = new ActionId(59, 60, "ACTION_SWITCH");

        ACTION_RECOMMEND_LIST = new ActionId(60, 61, "ACTION_RECOMMEND_LIST");

        ACTION_SPORT_LIVE_NO_RIGHT = new ActionId(61, 62, "ACTION_SPORT_LIVE_NO_RIGHT");

        ACTION_THIRDPARTY_PAY = new ActionId(62, 63, "ACTION_THIRDPARTY_PAY");

        ACTION_APP_ENTRANCE = new ActionId(63, 64, "ACTION_APP_ENTRANCE");

        ACTION_TXGJ_ENTRANCE = new ActionId(64, 65, "ACTION_TXGJ_ENTRANCE");

        ACTION_CW_SYSTEM_SETTINGS = new ActionId(65, 66, "ACTION_CW_SYSTEM_SETTINGS");

        ACTION_RECOMMEND = new ActionId(66, 67, "ACTION_RECOMMEND");

        ACTION_LAUNCH_PLUGIN = new ActionId(67, 68, "ACTION_LAUNCH_PLUGIN");

        ACTION_FAN = new ActionId(68, 69, "ACTION_FAN");

        ACTION_MSG_CENTER = new ActionId(69, 70, "ACTION_MSG_CENTER");

        ACTION_BACK_TO_TOP = new ActionId(70, 71, "ACTION_BACK_TO_TOP");

        ACTION_HOME_PAGE_NAVIGATE_TAB = new ActionId(71, 72, "ACTION_HOME_PAGE_NAVIGATE_TAB");

        ACTION_FOLLOW = new ActionId(72, 73, "ACTION_FOLLOW");

        ACTION_WECHAT_FOLLOW = new ActionId(73, 74, "ACTION_WECHAT_FOLLOW");

        ACTION_CHILDREN_PARENT_SETTING = new ActionId(74, 75, "ACTION_CHILDREN_PARENT_SETTING");

        ACTION_KING_HERO = new ActionId(75, 76, "ACTION_KING_HERO");

        ACTION_KING_HERO_DETAIL = new ActionId(76, 77, "ACTION_KING_HERO_DETAIL");

        ACTION_CHILDREN_MODE_SETTING = new ActionId(77, 78, "ACTION_CHILDREN_MODE_SETTING");

        ACTION_CHILDREN_CLOCK_SETTING = new ActionId(78, 79, "ACTION_CHILDREN_CLOCK_SETTING");

        ACTION_CHILDREN_BLACK_LIST = new ActionId(79, 80, "ACTION_CHILDREN_BLACK_LIST");

        ACTION_NETWORK_SNIFF = new ActionId(80, 81, "ACTION_NETWORK_SNIFF");

        ACTION_NETWORK_SPEED = new ActionId(81, 82, "ACTION_NETWORK_SPEED");

        ACTION_VOICE_GUIDE = new ActionId(82, 83, "ACTION_VOICE_GUIDE");

        ACTION_SIGN_IN_RALDADOR = new ActionId(83, 84, "ACTION_SIGN_IN_RALDADOR");

        ACTION_SWITCH_LOGIN = new ActionId(84, 85, "ACTION_SWITCH_LOGIN");

        ACTION_ELDER_MAIN = new ActionId(85, 86, "ACTION_ELDER_MAIN");

        ACTION_4K_DETECTION = new ActionId(86, 87, "ACTION_4K_DETECTION");

        ACTION_SHORT_VIDEO_PAGE = new ActionId(87, 88, "ACTION_SHORT_VIDEO_PAGE");

        ACTION_PLAY_RANK_PAGE = new ActionId(88, 89, "ACTION_PLAY_RANK_PAGE");

        ACTION_LOGOUT = new ActionId(89, 90, "ACTION_LOGOUT");

        ACTION_AD_CANVAS = new ActionId(90, 91, "ACTION_AD_CANVAS");

        ACTION_START_EXTERNAL_APP = new ActionId(91, 92, "ACTION_START_EXTERNAL_APP");

        ACTION_YOUNG_MV = new ActionId(92, 93, "ACTION_YOUNG_MV");

        ACTION_FEEDBACK_NEW = new ActionId(93, 94, "ACTION_FEEDBACK_NEW");

        ACTION_MUSIC_STAR_LISTS = new ActionId(94, 95, "ACTION_MUSIC_STAR_LISTS");

        ACTION_CAR_BRAND_LIST = new ActionId(95, 96, "ACTION_CAR_BRAND_LIST");

        ACTION_DOKI_RANK_LIST = new ActionId(96, 97, "ACTION_DOKI_RANK_LIST");

        ACTION_FULL_SCREEN = new ActionId(97, 98, "ACTION_FULL_SCREEN");

        ACTION_PLAY = new ActionId(98, 99, "ACTION_PLAY");

        ACTION_LIKE = new ActionId(99, 100, "ACTION_LIKE");

        ACTION_SETTINGS_ADVANCED = new ActionId(100, 101, "ACTION_SETTINGS_ADVANCED");

        ACTION_FLOAT_AD = new ActionId(101, 102, "ACTION_FLOAT_AD");

        ACTION_VIDEO_DETAIL = new ActionId(102, 103, "ACTION_VIDEO_DETAIL");

        ACTION_TV_LAB = new ActionId(103, 104, "ACTION_TV_LAB");

        ACTION_BUTTON_DIALOG = new ActionId(104, 105, "ACTION_BUTTON_DIALOG");

        ACTION_VIOLATION_REPORT = new ActionId(105, 106, "ACTION_VIOLATION_REPORT");

        ACTION_PARENT_VARIFY = new ActionId(106, 107, "ACTION_PARENT_VARIFY");

        ACTION_CHASE_CALENDAR = new ActionId(107, 108, "ACTION_CHASE_CALENDAR");

        ACTION_RANK_IMMERSE = new ActionId(108, 109, "ACTION_RANK_IMMERSE");

        ACTION_DISLIKE = new ActionId(109, 110, "ACTION_DISLIKE");

        ACTION_SPEC_AREA_LIST_PAGE = new ActionId(110, 111, "ACTION_SPEC_AREA_LIST_PAGE");

        ACTION_GAME_DETAIL = new ActionId(111, 112, "ACTION_GAME_DETAIL");

        ACTION_SALES_LIVE_DETAIL = new ActionId(112, 113, "ACTION_SALES_LIVE_DETAIL");

        ACTION_DRAMA_LIST = new ActionId(113, 114, "ACTION_DRAMA_LIST");

        ACTION_DETAIL_PLAYER = new ActionId(114, 115, "ACTION_DETAIL_PLAYER");

        ACTION_DETAIL_PLAYER_MENU = new ActionId(115, 116, "ACTION_DETAIL_PLAYER_MENU");

        ACTION_DETAIL_PLAYER_COVER_DESCRIPTION = new ActionId(116, 117, "ACTION_DETAIL_PLAYER_COVER_DESCRIPTION");

        ACTION_DETAIL_PLAYER_KNOWLEDGE_COVER_DESCRIPTION = new ActionId(117, 118, "ACTION_DETAIL_PLAYER_KNOWLEDGE_COVER_DESCRIPTION");

        ACTION_SHORT_VIDEO_PLAYER = new ActionId(118, 119, "ACTION_SHORT_VIDEO_PLAYER");

        ACTION_SHORT_VIDEO_TOPIC_LIST = new ActionId(119, 120, "ACTION_SHORT_VIDEO_TOPIC_LIST");

        ACTION_PARENT_IDENT_DIALOG = new ActionId(120, 121, "ACTION_PARENT_IDENT_DIALOG");

        ACTION_PERSONAL_INFO_DOWNLOAD_DIALOG = new ActionId(121, 122, "ACTION_PERSONAL_INFO_DOWNLOAD_DIALOG");

        ACTION_PGC_PERSONAL = new ActionId(122, 123, "ACTION_PGC_PERSONAL");

        ACTION_SHORT_VIDEO_RELATED_LIST = new ActionId(123, 124, "ACTION_SHORT_VIDEO_RELATED_LIST");

        ACTION_URI = new ActionId(124, 125, "ACTION_URI");

        ACTION_SELECT_AGE_RANGE = new ActionId(125, 126, "ACTION_SELECT_AGE_RANGE");

        ACTION_SHOW_MODE_SWITCH = new ActionId(126, 127, "ACTION_SHOW_MODE_SWITCH");

        // Values jump from 127 to 188 at slot 127, so no constant carries 128 through 187. From
        // here each value is its slot plus 61; for example, slot 131 holds 192 and slot 156 holds
        // 217.
        ACTION_IOT_SETTING = new ActionId(127, 188, "ACTION_IOT_SETTING");

        ACTION_MULTI_MODE_CHANGE = new ActionId(128, 189, "ACTION_MULTI_MODE_CHANGE");

        ACTION_BLUETOOTH = new ActionId(129, 190, "ACTION_BLUETOOTH");

        ACTION_ONE_KEY_CLEAN = new ActionId(130, 191, "ACTION_ONE_KEY_CLEAN");

        ACTION_MIRACAST_SETTING = new ActionId(131, 192, "ACTION_MIRACAST_SETTING");

        ACTION_NETWORK_SETTING = new ActionId(132, 193, "ACTION_NETWORK_SETTING");

        ACTION_SYSTEM_SETTING = new ActionId(133, 194, "ACTION_SYSTEM_SETTING");

        ACTION_CHANNEL_SOURCE = new ActionId(134, 195, "ACTION_CHANNEL_SOURCE");

        ACTION_ALL_SOURCE = new ActionId(135, 196, "ACTION_ALL_SOURCE");

        ACTION_MEDIA_CENTER = new ActionId(136, 197, "ACTION_MEDIA_CENTER");

        ACTION_PARTNER_ABOUT = new ActionId(137, 198, "ACTION_PARTNER_ABOUT");

        ACTION_START_APP = new ActionId(138, 199, "ACTION_START_APP");

        ACTION_VOICE_HISTORY_SEARCH = new ActionId(139, 200, "ACTION_VOICE_HISTORY_SEARCH");

        ACTION_PGC_DETAIL = new ActionId(140, 201, "ACTION_PGC_DETAIL");

        ACTION_ACCOUNT_MANAGE = new ActionId(141, 202, "ACTION_ACCOUNT_MANAGE");

        ACTION_CHILDREN_CLOCK_LIST_SETTING = new ActionId(142, 203, "ACTION_CHILDREN_CLOCK_LIST_SETTING");

        ACTION_CHANGE_LANGUAGE = new ActionId(143, 204, "ACTION_CHANGE_LANGUAGE");

        ACTION_USER_DEFINED_NAVIGATION = new ActionId(144, 205, "ACTION_USER_DEFINED_NAVIGATION");

        ACTION_CHANNEL_ENTRANCE_OVERSEA = new ActionId(145, 206, "ACTION_CHANNEL_ENTRANCE_OVERSEA");

        ACTION_ALL_FOLLOW = new ActionId(146, 207, "ACTION_ALL_FOLLOW");

        ACTION_SWITCH_LIST = new ActionId(147, 208, "ACTION_SWITCH_LIST");

        ACTION_SUBSCRIBE = new ActionId(148, 209, "ACTION_SUBSCRIBE");

        ACTION_PRIVACY = new ActionId(149, 210, "ACTION_PRIVACY");

        ACTION_CLOUD_GAME_HALL = new ActionId(150, 211, "ACTION_CLOUD_GAME_HALL");

        ACTION_CLOUD_GAME_FROM_MATRIX = new ActionId(151, 212, "ACTION_CLOUD_GAME_FROM_MATRIX");

        ACTION_CLOUD_GAME_FROM_JIWAN = new ActionId(152, 213, "ACTION_CLOUD_GAME_FROM_JIWAN");

        ACTION_CLOUD_GAME_MANUAL = new ActionId(153, 214, "ACTION_CLOUD_GAME_MANUAL");

        ACTION_CLOUD_GAME_START = new ActionId(154, 215, "ACTION_CLOUD_GAME_START");

        ACTION_CLOUD_GAME_SEVER_LIST = new ActionId(155, 216, "ACTION_CLOUD_GAME_SEVER_LIST");

        ACTION_K_SONG_ACTION = new ActionId(156, 217, "ACTION_K_SONG_ACTION");

        // At slot 157 the offset grows from 61 to 63, skipping values 218 and 219. Slot 157 holds
        // 220, and slot 187 holds 250.
        ACTION_USER_AGREEMENT = new ActionId(157, 220, "ACTION_USER_AGREEMENT");

        ACTION_PERSONAL_LIVE_DETAIL = new ActionId(158, 221, "ACTION_PERSONAL_LIVE_DETAIL");

        ACTION_CHILD_AGE_GENDER_PAGE = new ActionId(159, 222, "ACTION_CHILD_AGE_GENDER_PAGE");

        ACTION_CHILD_LOCK_MODE_PAGE = new ActionId(160, 223, "ACTION_CHILD_LOCK_MODE_PAGE");

        ACTION_QRCODE_ZOOM = new ActionId(161, 224, "ACTION_QRCODE_ZOOM");

        ACTION_ORDER = new ActionId(162, 225, "ACTION_ORDER");

        ACTION_LAUNCH_AVE_PLUGIN = new ActionId(163, 226, "ACTION_LAUNCH_AVE_PLUGIN");

        ACTION_GOLD_LIST = new ActionId(164, 227, "ACTION_GOLD_LIST");

        ACTION_ADD_CHASE = new ActionId(165, 228, "ACTION_ADD_CHASE");

        ACTION_SHOW_TOAST = new ActionId(166, 229, "ACTION_SHOW_TOAST");

        ACTION_QR_PROJECTION_VERIFY = new ActionId(167, 230, "ACTION_QR_PROJECTION_VERIFY");

        ACTION_EXIT_DIALOG = new ActionId(168, 231, "ACTION_EXIT_DIALOG");

        ACTION_EXIT_APP = new ActionId(169, 232, "ACTION_EXIT_APP");

        ACTION_DISMISS_DIALOG = new ActionId(170, 233, "ACTION_DISMISS_DIALOG");

        ACTION_LOGIN_NATIVE = new ActionId(171, 234, "ACTION_LOGIN_NATIVE");

        ACTION_PLAYER_EXIT_DIALOG = new ActionId(172, 235, "ACTION_PLAYER_EXIT_DIALOG");

        ACTION_PLAYER_TO_DETAIL = new ActionId(173, 236, "ACTION_PLAYER_TO_DETAIL");

        ACTION_EXTERNAL_EXIT_DIALOG = new ActionId(174, 237, "ACTION_EXTERNAL_EXIT_DIALOG");

        ACTION_TASTE_CHOOSE = new ActionId(175, 238, "ACTION_TASTE_CHOOSE");

        ACTION_TASTE_CHOOSE_NEXT = new ActionId(176, 239, "ACTION_TASTE_CHOOSE_NEXT");

        ACTION_TASTE_CHOOSE_EXIT = new ActionId(177, 240, "ACTION_TASTE_CHOOSE_EXIT");

        ACTION_TASTE_CHOOSE_DONE = new ActionId(178, 241, "ACTION_TASTE_CHOOSE_DONE");

        ACTION_TASTE_CHOOSE_BACK = new ActionId(179, 242, "ACTION_TASTE_CHOOSE_BACK");

        ACTION_LOGOUT_RECOMMEND = new ActionId(180, 243, "ACTION_LOGOUT_RECOMMEND");

        ACTION_RECEIVE_EXEMPTED_BENIFITS = new ActionId(181, 244, "ACTION_RECEIVE_EXEMPTED_BENIFITS");

        ACTION_POPUP_DIALOG = new ActionId(182, 245, "ACTION_POPUP_DIALOG");

        ACTION_DETAIL_EXTEND_PANEL = new ActionId(183, 246, "ACTION_DETAIL_EXTEND_PANEL");

        ACTION_NATIVE_POPUP_DIALOG = new ActionId(184, 247, "ACTION_NATIVE_POPUP_DIALOG");

        ACTION_CAST_DIVERSION = new ActionId(185, 248, "ACTION_CAST_DIVERSION");

        ACTION_HALFSCREEN_PAY = new ActionId(186, 249, "ACTION_HALFSCREEN_PAY");

        ACTION_RANK_PAGE_NEW = new ActionId(187, 250, "ACTION_RANK_PAGE_NEW");

        // Both slot 188 and value 251 are skipped here, so the offset stays 63 (189 plus 63 is
        // 252). The run continues to slot 231 with value 294.
        ACTION_UPGRADE_BOOT_PAGE = new ActionId(189, 252, "ACTION_UPGRADE_BOOT_PAGE");

        ACTION_HALF_SCREEN_CHASE_DISLIKE = new ActionId(190, 253, "ACTION_HALF_SCREEN_CHASE_DISLIKE");

        ACTION_CHECK_TICKET = new ActionId(191, 254, "ACTION_CHECK_TICKET");

        ACTION_SCHEDULING_ADN_CHASE = new ActionId(192, 255, "ACTION_SCHEDULING_ADN_CHASE");

        ACTION_HALF_SCREEN_PAY_PANEL = new ActionId(193, 256, "ACTION_HALF_SCREEN_PAY_PANEL");

        ACTION_HALF_SCREEN_ADD_TO_LIBRARY = new ActionId(194, 257, "ACTION_HALF_SCREEN_ADD_TO_LIBRARY");

        ACTION_HALF_SCREEN_FAMILY_LIST_PANEL = new ActionId(195, 258, "ACTION_HALF_SCREEN_FAMILY_LIST_PANEL");

        ACTION_HALF_SCREEN_FAMILY_MGR_PANEL = new ActionId(196, 259, "ACTION_HALF_SCREEN_FAMILY_MGR_PANEL");

        ACTION_HALF_SCREEN_SHOW_QRCODE = new ActionId(197, 260, "ACTION_HALF_SCREEN_SHOW_QRCODE");

        ACTION_CHILD_PLAY_LIST_TAB = new ActionId(198, 261, "ACTION_CHILD_PLAY_LIST_TAB");

        ACTION_CHILD_PURE_PLAY_LIST = new ActionId(199, 262, "ACTION_CHILD_PURE_PLAY_LIST");

        ACTION_CID_LIST_PLAY_PAGE = new ActionId(200, 263, "ACTION_CID_LIST_PLAY_PAGE");

        ACTION_COMMON_GUIDE = new ActionId(201, 264, "ACTION_COMMON_GUIDE");

        ACTION_CHILD_PLAY_LIST_RECOMMEND_DIALOG = new ActionId(202, 265, "ACTION_CHILD_PLAY_LIST_RECOMMEND_DIALOG");

        ACTION_CHILD_PURE_PLAY_SWITCH = new ActionId(203, 266, "ACTION_CHILD_PURE_PLAY_SWITCH");

        ACTION_MULTI_MODE = new ActionId(204, 267, "ACTION_MULTI_MODE");

        ACTION_CASUAL_PLAY_PAGE = new ActionId(205, 268, "ACTION_CASUAL_PLAY_PAGE");

        ACTION_PLAY_MENU = new ActionId(206, 269, "ACTION_PLAY_MENU");

        ACTION_MEDIA_LIST_BY_STAR = new ActionId(207, 270, "ACTION_MEDIA_LIST_BY_STAR");

        ACTION_MEDIA_LIST_BY_TV = new ActionId(208, 271, "ACTION_MEDIA_LIST_BY_TV");

        ACTION_FVIP_ROLE_LIST = new ActionId(209, 272, "ACTION_FVIP_ROLE_LIST");

        ACTION_ADD_TO_PLAYLIST_ALL = new ActionId(210, 273, "ACTION_ADD_TO_PLAYLIST_ALL");

        ACTION_CLOSE_PLAYLIST_RECOMMEND = new ActionId(211, 274, "ACTION_CLOSE_PLAYLIST_RECOMMEND");

        ACTION_HALF_SCREEN_LOGIN = new ActionId(212, 275, "ACTION_HALF_SCREEN_LOGIN");

        ACTION_INCENTIVE_AD_DETAIL = new ActionId(213, 276, "ACTION_INCENTIVE_AD_DETAIL");

        ACTION_WATCH_TOGETHER_CREATE = new ActionId(214, 277, "ACTION_WATCH_TOGETHER_CREATE");

        ACTION_WATCH_TOGETHER_JOIN = new ActionId(215, 278, "ACTION_WATCH_TOGETHER_JOIN");

        ACTION_CHOOSE_SCENE_DESK = new ActionId(216, 279, "ACTION_CHOOSE_SCENE_DESK");

        ACTION_SCENE_DESK = new ActionId(217, 280, "ACTION_SCENE_DESK");

        ACTION_PROGRAM_LIST = new ActionId(218, 281, "ACTION_PROGRAM_LIST");

        ACTION_CHILD_FILL_INFO = new ActionId(219, 282, "ACTION_CHILD_FILL_INFO");

        ACTION_ADD_BLACK_LIST = new ActionId(220, 283, "ACTION_ADD_BLACK_LIST");

        ACTION_EXIT_UPGRADE = new ActionId(221, 284, "ACTION_EXIT_UPGRADE");

        ACTION_SHORT_VIDEO_FEEDS_PAGE = new ActionId(222, 285, "ACTION_SHORT_VIDEO_FEEDS_PAGE");

        ACTION_FULL_COVER_DETAIL_PLAYER = new ActionId(223, 286, "ACTION_FULL_COVER_DETAIL_PLAYER");

        ACTION_SHORT_VIDEO_CHILD_FEEDS_PAGE = new ActionId(224, 287, "ACTION_SHORT_VIDEO_CHILD_FEEDS_PAGE");

        ACTION_LIMITED_FREE_UNLOCK = new ActionId(225, 288, "ACTION_LIMITED_FREE_UNLOCK");

        ACTION_PARENT_VERIFY_SETTING = new ActionId(226, 289, "ACTION_PARENT_VERIFY_SETTING");

        ACTION_CHILD_CARE_CENTER = new ActionId(227, 290, "ACTION_CHILD_CARE_CENTER");

        ACTION_CHANGE_MULTI_TAB = new ActionId(228, 291, "ACTION_CHANGE_MULTI_TAB");

        ACTION_CASUAL_SHORT_VIDEO = new ActionId(229, 292, "ACTION_CASUAL_SHORT_VIDEO");

        ACTION_DAILY_RECOMMEND = new ActionId(230, 293, "ACTION_DAILY_RECOMMEND");

        // Last constant of the offset-63 run (231 plus 63 is 294). The value gap that follows is
        // the largest in the table.
        ACTION_CHILD_PURE_MODE_LIST = new ActionId(231, 294, "ACTION_CHILD_PURE_MODE_LIST");

        // Values move to a separate block starting at 10001 while slots keep counting from 232.
        // For slots 232 to 240 the value is the slot plus 9769, so slot 240 holds 10009.
        ACTION_WEB_CLOSE_PAGE = new ActionId(232, 10001, "ACTION_WEB_CLOSE_PAGE");

        ACTION_WEB_PLAY = new ActionId(233, 10002, "ACTION_WEB_PLAY");

        ACTION_WEB_JUMP_FOCUS = new ActionId(234, 10003, "ACTION_WEB_JUMP_FOCUS");

        ACTION_WEB_REFRESH_PAGE = new ActionId(235, 10004, "ACTION_WEB_REFRESH_PAGE");

        ACTION_WEB_SHOW_POPUP = new ActionId(236, 10005, "ACTION_WEB_SHOW_POPUP");

        ACTION_WEB_HIDE_POPUP = new ActionId(237, 10006, "ACTION_WEB_HIDE_POPUP");

        ACTION_WEB_SHOW_TOAST = new ActionId(238, 10007, "ACTION_WEB_SHOW_TOAST");

        ACTION_WEB_CONSUME_REQUEST = new ActionId(239, 10008, "ACTION_WEB_CONSUME_REQUEST");

        ACTION_WEB_OPEN_THIRD_PARTY_APPLICATION = new ActionId(240, 10009, "ACTION_WEB_OPEN_THIRD_PARTY_APPLICATION");

        // A third block starts here: slots 241 to 243 hold values 20001 to 20003. This is 19760
        // above the slot, and no values from 10010 to 20000 are used.
        ACTION_AI_VOICE_START = new ActionId(241, 20001, "ACTION_AI_VOICE_START");

        ACTION_AI_VOICE_START_NOT_ON_SCREEN = new ActionId(242, 20002, "ACTION_AI_VOICE_START_NOT_ON_SCREEN");

        // This is the final constructor call. When the static block ends, 243 of the 244 slots are
        // filled. Calling the static fromValue first triggers class initialization, so callers
        // always see the finished table.
        ACTION_AI_FLOAT_WINDOW = new ActionId(243, 20003, "ACTION_AI_FLOAT_WINDOW");
    }

    /**
     * Returns the constant whose value equals the argument, or null when none does, for example on
     * 5, 128 or 251. The values rise strictly with the slot, so no value appears twice and the
     * first match is the only match. Example: fromValue(192) passes slots 0 to 130 and returns
     * ACTION_MIRACAST_SETTING from slot 131. A miss always costs a full pass over all 244 slots.
     */
    public static ActionId fromValue(int value)
    {
        // Loops by the array length, not the number of constants, so empty slots are visited too
        // and must be skipped before value() is called on them.
        for (int i = 0; i < __values.length; i++) {
            // slot 188 of the table is never filled
            if (__values[i] != null && __values[i].value() == value)
                return __values[i];
        }
        // Callers get null, not an exception, for a value no constant holds. They must check for
        // null before calling value() or toString() on the result.
        return null;
    }

    // Registers the new constant in the lookup table at the given slot.
    private ActionId(int index, int value, String name)
    {
        // Replaces the empty string that the __T field initializer set. Instance field
        // initializers run before the constructor body, so the name passed in is what toString
        // returns.
        this.__T = name;
        // Stored as given, with no range or uniqueness check, so keeping values distinct is left
        // to the static block. If two constants shared a value, fromValue would return only the
        // one in the lower slot.
        this.value = value;
        // The instance is placed in the table while it is still being constructed. A second
        // constant given the same slot would replace the first in the table, leaving the first
        // reachable through its field but never through fromValue.
        __values[index] = this;
    }

    /**
     * Returns the name given to the constructor. For example, the constant with value 99 prints as
     * ACTION_PLAY, so logs show the identifier rather than the number.
     */
    public String toString()
    {
        return this.__T;
    }

    /**
     * This is the number fromValue matches against. It is not the slot: ACTION_WEB_PLAY returns
     * 10002 although it sits in slot 233.
     */
    public int value()
    {
        return this.value;
    }

    /**
     * Set once in the constructor, and no other code in the class writes it, so a constant's value
     * stays fixed once the class is loaded.
     */
    private int value;

    /**
     * Holds the constant's name. The empty-string initializer lasts only until the constructor
     * assigns the real name, so a finished constant never reports an empty name.
     */
    private String __T = new String();
}
