/*
 * Defines the projection command codes twice: as plain int constants and as a fixed set of named
 * objects that act like an enum. Each object's private constructor stores its code and name and
 * registers itself in a static table at a given slot. convert then finds objects in that table by
 * code or by name, and value and toString hand back the two fields.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import java.io.Serializable;

/**
 * Serializable, yet a deserialized copy is a new object rather than one of the constants below, so
 * compare by value() instead of ==.
 */
public final class VideoProjectionJCECmd implements Serializable{

    /**
     * 设置电视与手机绑定关系
     */
    public final  static  int _SetPhoneTvBind = 4097;

    /**
     * 点播电视视频功能
     */
    public final  static  int _SetPhone2Tv = 4098;

    /**
     * 电视向手机上报电视状态
     */
    public final  static  int _SetTvStatusReport = 4099;

    /**
     * 获取电视当前状态
     */
    public final  static  int _GetTvStatusList = 4100;

    /**
     * 手机向电视推送视频
     */
    public final  static  int _Push2Phone = 4101;

    /**
     * 电视向手机推送视频
     */
    public final  static  int _Push2TV = 4102;

    /**
     * 电视与手机心跳
     */
    public final  static  int _HeartBeat = 4103;

    /**
     * 获取电视连接的手机列表
     */
    public final  static  int _GetBindPhoneList = 4104;

    /**
     * 电视向手机上报清晰度列表
     */
    public final  static  int _ReportTVClarityList = 4105;

    /**
     * 电视向手机上报音量变化
     */
    public final  static  int _ReportTVVolume = 4106;

    /**
     * 上报手机音量变化
     */
    public final  static  int _ReportPhoneVolume = 4107;

    /**
     * 设置电视清晰度
     */
    public final  static  int _SetTVClarity = 4108;

    /**
     * 获取tv基本信息
     */
    public final  static  int _GetTVBaseInfo = 4109;

    /**
     * 解绑电视和手机关系，手机向tv发送{@link #_DelTvBindPhone}
     */
    public final  static  int _DelTvBindPhone = 4110;

    /**
     * 解绑电视和手机关系，tv向手机发送{@link #_DelPhoneBindTv}
     */
    public final  static  int _DelPhoneBindTv = 4111;

    /**
     * 设置弹幕锁定
     */
    public final static int _SetBarrageLock = 4112;

    /**
     * 手机向电视推送弹幕
     */
    public final static int _SendBarrage2TV = 4113;

    /**
     * 手机向电视端修改设备名称
     */
    public final static int _ModifyDeviceName = 4114;

    // must be initialized before the instances below register themselves
    private static VideoProjectionJCECmd[] _VideoProjectionJCECmds = new VideoProjectionJCECmd[18];

    /**
     * Slot indexes 0 to 17 must stay unique and fill the 18-slot table. An index past the end
     * fails class loading with an out-of-bounds error, and an unused slot leaves a null that
     * convert dereferences. A new command needs a larger table and the next index.
     */
    public final static VideoProjectionJCECmd SetPhoneTvBind =new VideoProjectionJCECmd(0,_SetPhoneTvBind,"SetPhoneTvBind");
    public final static VideoProjectionJCECmd SetPhone2Tv = new VideoProjectionJCECmd(1,_SetPhone2Tv,"SetPhone2Tv");
    /**
     * The registered name here is TvStatusReport, not the field name; likewise GetBindPhoneList
     * registers GetPhoneList and ReportTVClarityList registers ReportTVClarity. convert(String)
     * matches only these registered names.
     */
    public final static VideoProjectionJCECmd SetTvStatusReport = new VideoProjectionJCECmd(2,_SetTvStatusReport,"TvStatusReport");
    public final static VideoProjectionJCECmd GetTvStatusList = new VideoProjectionJCECmd(3,_GetTvStatusList,"GetTvStatusList");
    public final static VideoProjectionJCECmd Push2Phone = new VideoProjectionJCECmd(4,_Push2Phone,"Push2Phone");
    public final static VideoProjectionJCECmd Push2TV = new VideoProjectionJCECmd(5,_Push2TV,"Push2TV");
    public final static VideoProjectionJCECmd HeartBeat = new VideoProjectionJCECmd(6,_HeartBeat,"HeartBeat");
    public final static VideoProjectionJCECmd GetBindPhoneList = new VideoProjectionJCECmd(7,_GetBindPhoneList,"GetPhoneList");
    public final static VideoProjectionJCECmd ReportTVClarityList = new VideoProjectionJCECmd(8,_ReportTVClarityList,"ReportTVClarity");
    public final static VideoProjectionJCECmd ReportTVVolume = new VideoProjectionJCECmd(9,_ReportTVVolume,"ReportTVVolume");
    public final static VideoProjectionJCECmd ReportPhoneVolume = new VideoProjectionJCECmd(10,_ReportPhoneVolume,"ReportPhoneVolume");
    public final static VideoProjectionJCECmd SetTVClarity = new VideoProjectionJCECmd(11,_SetTVClarity,"SetTVClarity");
    public final static VideoProjectionJCECmd GetTVBaseInfo = new VideoProjectionJCECmd(12,_GetTVBaseInfo,"GetTVBaseInfo");
    public final static VideoProjectionJCECmd DelTvBindPhone = new VideoProjectionJCECmd(13,_DelTvBindPhone,"DelTvBindPhone");
    public final static VideoProjectionJCECmd DelPhoneBindTv = new VideoProjectionJCECmd(14,_DelPhoneBindTv,"DelPhoneBindTv");
    public final static VideoProjectionJCECmd SetBarrageLock = new VideoProjectionJCECmd(15,_SetBarrageLock,"SetBarrageLock");
    public final static VideoProjectionJCECmd SendBarrage2TV = new VideoProjectionJCECmd(16,_SendBarrage2TV,"SendBarrage2TV");
    public final static VideoProjectionJCECmd ModifyDeviceName = new VideoProjectionJCECmd(17,_ModifyDeviceName,"ModifyDeviceName");


    public int value() {
        return this.value;
    }

    /**
     * Linear scan of all 18 slots comparing codes; for example 4103 is found at slot 6 and returns
     * HeartBeat. An unknown code returns null, after an AssertionError only when assertions are
     * enabled.
     */
    public static VideoProjectionJCECmd convert(int value) {
        for (int i = 0; i < _VideoProjectionJCECmds.length; ++i) {
            if (_VideoProjectionJCECmds[i].value() == value)
                return _VideoProjectionJCECmds[i];
        }
        assert false;
        return null;
    }

    /**
     * Compares the registered name with equals, so matching is case-sensitive;
     * convert("SetTvStatusReport") and a null name both fall through to null.
     */
    public static VideoProjectionJCECmd convert(String name) {
        for (int i = 0; i < _VideoProjectionJCECmds.length; ++i) {
            if (_VideoProjectionJCECmds[i].toString().equals(name))
                return _VideoProjectionJCECmds[i];
        }
        assert false;
        return null;
    }

    public String toString() {
        return this.name;
    }

    private VideoProjectionJCECmd(int index, int value, String name) {
        this.name = name;
        this.value = value;
        _VideoProjectionJCECmds[index] = this;
    }

    private int value;
    private String name = new String();
}
