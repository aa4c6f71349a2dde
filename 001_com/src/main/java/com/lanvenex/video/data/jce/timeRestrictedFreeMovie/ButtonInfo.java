/*
 * Holds a button's type code and its ItemInfo, serialized under required JCE tags 0 and 1, and
 * reports field changes to observers through ObservableJceStruct. Each setter stores the value and
 * then calls notifyPropertyChanged with a fixed id. update copies another instance in through
 * those setters, but only for fields that differ.
 */
package com.lanvenex.video.data.jce.timeRestrictedFreeMovie;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlivetv.arch.observable.ObservableJceStruct;

public final class ButtonInfo extends ObservableJceStruct implements Cloneable {

    public ButtonInfo() {
    }

    public ButtonInfo(int buttonType, ItemInfo buttonItem) {
        this.buttonType = buttonType;
        this.buttonItem = buttonItem;
    }

    public String className() {
        return "TimeRestrictedFreeMovie.ButtonInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TimeRestrictedFreeMovie.ButtonInfo";
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        ButtonInfo other = (ButtonInfo) that;
        return JceUtil.equals(this.buttonType, other.buttonType) && JceUtil.equals(this.buttonItem, other.buttonItem);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        this.buttonType = inputStream.read(this.buttonType, 0, true);
        this.buttonItem = (ItemInfo) inputStream.read(cache_buttonItem, 1, true);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.buttonType, 0);
        outputStream.write(this.buttonItem, 1);
    }

    public int getButtonType() {
        return this.buttonType;
    }

    public ItemInfo getButtonItem() {
        return this.buttonItem;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
        // The notification comes after the assignment, so observers that read the field see the
        // new value.
        notifyPropertyChanged(7);
    }

    public void setButtonItem(ItemInfo buttonItem) {
        this.buttonItem = buttonItem;
        notifyPropertyChanged(6);
    }

    /**
     * A null other is ignored. For example, if only buttonItem differs, setButtonItem runs alone
     * and only its change is notified; equal fields cause no callback.
     */
    public void update(ButtonInfo other) {
        if (other != null) {
            if (!JceUtil.equals(other.buttonType, this.buttonType)) {
                setButtonType(other.buttonType);
            }
            if (!JceUtil.equals(other.buttonItem, this.buttonItem)) {
                setButtonItem(other.buttonItem);
            }
        }
    }

    /**
     * buttonType holds an int code rather than a ButtonType object; buttonItem starts null, and
     * writeTo emits tag 1 without a null check.
     */
    public int buttonType = 0;
    public ItemInfo buttonItem = null;
    static int cache_buttonType;
    static ItemInfo cache_buttonItem = new ItemInfo();
}
