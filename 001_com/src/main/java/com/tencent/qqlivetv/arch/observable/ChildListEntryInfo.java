/*
 * Keeps a title, a subtitle and a SHORT/LONG type as data-binding observable state. Each setter
 * raises its own fixed property id so bound views refresh. copyFrom copies another instance field
 * by field and calls a setter only when the value differs, so unchanged fields raise no
 * notification.
 */
package com.tencent.qqlivetv.arch.observable;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

public class ChildListEntryInfo extends BaseObservable {


    private Type type = Type.LONG;
    private String title = "";
    private String subtitle = "";

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(2);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(3);
    }

    public void setType(Type type) {
        this.type = type;
        notifyPropertyChanged(100);
    }

    @SuppressWarnings("WeakerAccess")
    public void copyFrom(ChildListEntryInfo info) {
        if (info == null) {
            return;
        }
        if (this.type != info.type) {
            setType(info.type);
        }
        // TextUtils.equals treats two nulls as equal, so copying a null title over a null title
        // fires nothing.
        if (!TextUtils.equals(info.title, title)) {
            setTitle(info.title);
        }
        if (!TextUtils.equals(info.subtitle, subtitle)) {
            setSubtitle(info.subtitle);
        }
    }


    public enum Type {
        SHORT,
        LONG,
    }
}
