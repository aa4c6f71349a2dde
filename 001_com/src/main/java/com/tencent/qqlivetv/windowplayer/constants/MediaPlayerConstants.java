package com.tencent.qqlivetv.windowplayer.constants;

import com.lanvenex.video.R;

/**
 * 播放器静态常量
 */
public class MediaPlayerConstants {
    //播放器窗口类型（小窗口、全屏幕）
    public enum WindowType {
        /**
         * Unused value standing for a window type that has not been determined yet.
         */
        UNKNOWN,//未知
        FULL,//全屏幕
        SMALL,//小窗口
        FLOAT,//悬浮窗
    }

    //EventManager回调顺序
    public enum EventPriority {
        /**
         * Declaration order sets callback order: the first constant runs first, ahead of HIGH and
         * DEFAULT.
         */
        EVENT_PRIORITY_SUPRIORI, //优先级最高
        EVENT_PRIORITY_HIGH,     //优先级大于去 default
        EVENT_PRIORITY_DEFAULT,  //默认优先级
    }

    //PlayerScene场景
    public enum PlayerScene {
        IDLE,       // 未激活状态，当fragment被remove后进入该状态
        SHOW,       // activity上显示
        HIDE,       // activity不显示
        LEAVE,      // playmodel切换
        EXIT,       // 页面在执行onStop
    }

    public interface ProportionConstants {
        /**
         * Each proportion id reuses a menu item resource id, so a selected menu item maps straight
         * to a proportion.
         */
        int proportionOriginal = R.id.player_menu_proportion_original;                         //原始窗口大小
        int proportionFullScreenBoth = R.id.player_menu_proportion_full_screen_both;           //上下残影效果
        int proportionFullScreenOriginal = R.id.player_menu_proportion_full_screen_original;   //原始窗口全屏效果
    }

}
