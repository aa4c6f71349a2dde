package com.lanvenex.video.h5;

import android.os.Bundle;

/**
 * 封装发给支付模块相关信息的bean，用做VIP支付和单片支付
 */
public class ChargeInfo {
    public int month;//月份数
    public String vid;//VID
    public String cid;//专辑cid
    public String pid;//剧集pid
    public int from;//入口来源
    public int vipBid;//业务id
    public Bundle bundle;//打点参数

    public String reqScene;
    public String title;//影视剧&剧集title
    public int liveState; //直播状态
    public String channelId;
    public int subtype;
}
