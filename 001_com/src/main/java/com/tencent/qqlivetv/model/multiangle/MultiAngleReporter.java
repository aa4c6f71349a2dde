package com.tencent.qqlivetv.model.multiangle;

/**
 * Holds reporting types for the multi-angle menu.
 */
public class MultiAngleReporter {
    public enum MenuShowType {
        AUTO_SHOW,//自动展示
        USER_CLICK//用户点击
    }
}
