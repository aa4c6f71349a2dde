package com.tencent.qqlivetv.tvplayer;

/**
 * 播放器静态常量
 */
public class TVMediaPlayerConstants {

    //事件回调顺序，声明顺序即回调顺序
    public enum EventPriority {
        EVENT_PRIORITY_SUPRIORI, //优先级最高
        EVENT_PRIORITY_HIGH,     //优先级大于 default
        EVENT_PRIORITY_DEFAULT,  //默认优先级
    }

    //播放器场景
    public enum PlayerScene {
        IDLE,       // 未激活状态
        SHOW,       // activity上显示
        HIDE,       // activity不显示
        LEAVE,      // 切换
        EXIT,       // 页面在执行onStop
    }

    //播放器 surface 状态
    public enum SurfaceViewStatus {
        NORMAL,     // 正常
        RECREATED,  // 销毁后重新创建
        DEATORYED,  // 已销毁
    }
}
