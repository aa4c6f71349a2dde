package com.lanvenex.projection.common.plugin;

import com.lanvenex.icbase.data.PhoneInfo;

import java.util.ArrayList;

/**
 * 投视绑定相关事件
 */
public class ProjectionBindPhoneBridge {
    /**
     * The VU_ kinds mirror the plain bind kinds.
     */
    public enum BindType {
        BIND, //绑定
        UNBIND,//解绑
        UNBIND_ALL,//解绑全部
        VU_BIND,
        VU_UNBIND,
        VU_UNBIND_ALL
    }

    public enum PhoneListType {
        BIND_PHONE_LIST, //已经绑定的在线设备名
        VU_BIND_PHONE_LIST
    }

    //绑定回调
    public interface IControlBindPhoneListener {
        void onResult(int state);
    }

    /**
     * state is an error code. The list is null by default, and an empty list means there are no
     * bound devices.
     */
    public interface IPhoneListListener {
        //  int state : indicate errorCode,  ArrayList<PhoneInfo> : indicate BindPhone(def value null). empty contain not any bind project
        void onResult(int state, ArrayList<PhoneInfo> bindPhoneList);
    }
}
