/*
 * Carries one integer type code as optional JCE tag 0. readFrom keeps the current value when the
 * tag is absent, so a new object stays at 0, and writeTo always writes the value.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class TypedVipAccountPanelViewInfo extends JceStruct {

    private static final long serialVersionUID = 0L;
    public int typedVipAccountPanelViewInfoType = 0;

    public TypedVipAccountPanelViewInfo() {
    }

    public TypedVipAccountPanelViewInfo(int typedVipAccountPanelViewInfoType) {
        this.typedVipAccountPanelViewInfoType = typedVipAccountPanelViewInfoType;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.typedVipAccountPanelViewInfoType = jceInputStream.read(this.typedVipAccountPanelViewInfoType, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.typedVipAccountPanelViewInfoType, 0);
    }
}
