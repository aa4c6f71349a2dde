/*
 * Kinds of external control request, each holding an int code so it can be compared with another
 * constant or a raw code.
 */
package com.tencent.qqlive.projection.externalcontrol;

public enum ControlType {
    Invalid(-1),
    // 安装投屏app
    Install_App(0),

    Data_Sync(1);

    public final int type;

    ControlType(int pType) {
        this.type = pType;
    }

    public boolean isEqual(ControlType pControlType) {
        return this.type == pControlType.type;
    }

    public boolean isEqual(int pType) {
        return this.type == pType;
    }
}
