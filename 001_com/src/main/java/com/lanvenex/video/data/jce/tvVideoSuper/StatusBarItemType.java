/*
 * Defines a closed set of status bar item kinds as an int-backed enumeration. Each constant is
 * built through the private constructor, which stores it in ALL_VALUES at its index. convert maps
 * an int back to its constant by scanning that array. value gives the int and toString gives the
 * constant's name text. Index and value are equal for every constant here, running from 0 through
 * 48.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 顶部状态栏item类型
 */
public final class StatusBarItemType implements Serializable  {

    private static final long serialVersionUID = 0;

    /**
     * This array must be declared before the constants, because static fields initialize in
     * textual order and each constructor call needs it to exist already. Its length of 49 matches
     * the number of constants. A constant with index 49 would throw ArrayIndexOutOfBoundsException
     * during class initialization, so the size must grow with the list.
     */
    private static StatusBarItemType[] ALL_VALUES = new StatusBarItemType[49];

    /**
     * ERROR has index and value 0, so convert(0) returns it.
     */
    public static final StatusBarItemType ERROR = new StatusBarItemType(0,0, "ERROR");
    public static final StatusBarItemType SEARCH = new StatusBarItemType(1,1, "SEARCH");
    public static final StatusBarItemType MULTI_MODE = new StatusBarItemType(2,2, "MULTI_MODE");
    public static final StatusBarItemType AD = new StatusBarItemType(3,3, "AD");
    public static final StatusBarItemType MESSAGE = new StatusBarItemType(4,4, "MESSAGE");
    public static final StatusBarItemType TIME_AND_LOGO = new StatusBarItemType(5,5, "TIME_AND_LOGO");
    public static final StatusBarItemType VOICE = new StatusBarItemType(6,6, "VOICE");
    public static final StatusBarItemType RALDADOR = new StatusBarItemType(7,7, "RALDADOR");
    public static final StatusBarItemType LOGIN = new StatusBarItemType(8,8, "LOGIN");
    public static final StatusBarItemType SVIP = new StatusBarItemType(9,9, "SVIP");
    public static final StatusBarItemType SMALL_SVIP = new StatusBarItemType(10,10, "SMALL_SVIP");

    /**
     * 首页，投屏使用
     */
    public static final StatusBarItemType HOME = new StatusBarItemType(11,11, "HOME");
    /**
     * 天气
     */
    public static final StatusBarItemType WEATHER = new StatusBarItemType(12,12, "WEATHER");
    /**
     * 网络
     */
    public static final StatusBarItemType NET = new StatusBarItemType(13,13, "NET");
    /**
     * USB
     */
    public static final StatusBarItemType USB = new StatusBarItemType(14,14, "USB");
    /**
     * 自定义 LOGO
     */
    public static final StatusBarItemType APP_LOGO = new StatusBarItemType(15,15, "APP_LOGO");

    /*
        "长辈首页-顶部状态栏-体验版模式"
     */
    public static final StatusBarItemType ELDER_MAIN_MULTI_MODE = new StatusBarItemType(16,16, "ELDER_MAIN_MULTI_MODE");

    /*
        "长辈首页-顶部状态栏-文案"
     */
    public static final StatusBarItemType ELDER_MAIN_TITLE = new StatusBarItemType(17,17, "ELDER_MAIN_TITLE");

    /*电量*/
    public static final StatusBarItemType BATTERY = new StatusBarItemType(18,18, "BATTERY");
    
    /*蓝牙*/
    public static final StatusBarItemType BLUETOOTH = new StatusBarItemType(19,19, "BLUETOOTH");

    /*
        "乐趣 tab"
     */
    public static final StatusBarItemType LAUNCHER_FUN = new StatusBarItemType(20,20, "LAUNCHER_FUN");
    
    /*云游戏*/
    public static final StatusBarItemType CLOUD_GAME = new StatusBarItemType(21, 21, "CLOUD_GAME");

    /**
     * 体育极速版使用
     */
    public static final StatusBarItemType SPORTS_VIP = new StatusBarItemType(22, 22, "SPORTS_VIP");
    public static final StatusBarItemType SMALL_SPORTS_VIP = new StatusBarItemType(23, 23, "SMALL_SPORTS_VIP");


    /*
        "游戏手柄 连接状态"
     */
    public static final StatusBarItemType GAME_CONTROLLER = new StatusBarItemType(24, 24, "GAME_CONTROLLER");

    /*
        "我的 tab"
     */
    public static final StatusBarItemType ME = new StatusBarItemType(25, 25, "ME");


    /*
        "宝贝会员 tab"
     */
    public static final StatusBarItemType KIDS_VIP = new StatusBarItemType(26, 26, "KIDS_VIP");


    /*
        "成长页 download"
     */
    public static final StatusBarItemType HEAD = new StatusBarItemType(27, 27, "HEAD");


    /*
        "成长页 个人中心(包含我的、家庭成员、观看记录+搜索+头像)"
     */
    public static final StatusBarItemType PERSON_CENTER = new StatusBarItemType(28, 28, "PERSON_CENTER");


    /*
        "乐趣TAB 个人中心观看记录"
     */
    public static final StatusBarItemType HISTORY = new StatusBarItemType(29, 29, "HISTORY");


    /*
        "乐趣TAB 个人中心账号管理"
     */
    public static final StatusBarItemType ACCOUNT_MANAGEMENT = new StatusBarItemType(30, 30, "ACCOUNT_MANAGEMENT");

    /**
     * 专属电视boss
     */
    public static final StatusBarItemType SPECIAL_LINE = new StatusBarItemType(31, 31, "SPECIAL_LINE");

    /*HDMI 投屏解码*/
    public static final StatusBarItemType HDMI = new StatusBarItemType(32, 32, "HDMI");
    /**
     * 家长中心
     */
    public static final StatusBarItemType PARENT_CENTER = new StatusBarItemType(33, 33, "PARENT_CENTER");
    
    /**
     * 家庭成员登出
     */
    public static final StatusBarItemType LOGOUT = new StatusBarItemType(34, 34, "LOGOUT");
    /**
     *  个人中心记录id
     */
    public static final StatusBarItemType RECORD_ID = new StatusBarItemType(35, 35, "RECORD_ID");

    /**
     * 家庭页 入口
     */
    public static final StatusBarItemType FAMILY_PAGE = new StatusBarItemType(36, 36, "FAMILY_PAGE");

    /**
     * 用户信息 头像、昵称、账号信息
     */
    public static final StatusBarItemType USER_INFO = new StatusBarItemType(37, 37, "USER_INFO");

    /**
     * 系统设置
     */
    public static final StatusBarItemType SYSTEM_SETTING = new StatusBarItemType(38, 38, "SYSTEM_SETTING");

    /**
     * Constants 39 to 48 continue the sequence without gaps, so every slot of ALL_VALUES is
     * filled. convert depends on that.
     */
    public static final StatusBarItemType MULTI_MODE_SWITCH = new StatusBarItemType(39, 39, "MULTI_MODE_SWITCH");
    public static final StatusBarItemType ACTS_LOOP_PLAY = new StatusBarItemType(40, 40, "ACTS_LOOP_PLAY");
    public static final StatusBarItemType SCENE_DESK = new StatusBarItemType(41, 41, "SCENE_DESK");

    public static final StatusBarItemType CHILD_INFO = new StatusBarItemType(42, 42, "CHILD_INFO");

    public static final StatusBarItemType ABOUT_US = new StatusBarItemType(43, 43, "ABOUT_US");

    /*
        "儿童+长辈切换模式"
     */
    public static final StatusBarItemType CHILD_ELDER_MODE_SWITCH = new StatusBarItemType(44, 44, "CHILD_ELDER_MODE_SWITCH");

    /*
        "儿童关怀中心"
     */
    public static final StatusBarItemType CHILD_CARE_CENTER = new StatusBarItemType(45, 45, "CHILD_CARE_CENTER");

    /*
        "关怀模式-长辈出口"
     */
    public static final StatusBarItemType ELDER_EXIT = new StatusBarItemType(46, 46, "ELDER_EXIT");

    /*
        "儿童模式-顶部时间+LOGO"
     */
    public static final StatusBarItemType CHILD_LEVEL_TIME_AND_LOGO = new StatusBarItemType(47, 47, "CHILD_LEVEL_TIME_AND_LOGO");

    /*
        "激励广告入口"
     */
    public static final StatusBarItemType INCENTIVE_AD = new StatusBarItemType(48, 48, "INCENTIVE_AD");

    /**
     * Performs a linear scan of all slots, comparing value(). For example, convert(12) stops at
     * slot 12 and returns WEATHER. convert(49) or convert(-1) matches nothing and returns null, so
     * callers must handle null. A null slot would make the scan throw before it reached later
     * entries.
     */
    public static StatusBarItemType convert(int __value) {
        for(int __i = 0; __i < ALL_VALUES.length; ++__i) {
            if(ALL_VALUES[__i].value() == __value) {
                return ALL_VALUES[__i];
            }
        }
        return null;
    }

    /**
     * This is the number matched by convert.
     */
    public int value() {
        return this.value;
    }

    /**
     * Returns the name text given at construction, for example "WEATHER".
     */
    @Override
    public String toString() {
        return this.__T;
    }

    /**
     * The constructor is private, so no other code can construct instances. __index selects the
     * ALL_VALUES slot and __value sets the number returned by value().
     */
    private StatusBarItemType(int __index, int __value, String __T) {
        this.__T = new String();
        this.__T = __T;
        this.value = __value;
        ALL_VALUES[__index] = this;
    }

    /**
     * __T holds the name text returned by toString.
     */
    private String __T;
    private int value;
}
