/*
 * Wraps a base context with a theme so that layouts inflated through it use that theme. The
 * inflater service is a clone of the base context's inflater rebound to this wrapper; every other
 * system service comes straight from the base context.
 */
package com.tencent.qqlivetv.windowplayer.core;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import resids.TertiaryResIds;

public class LayoutInflaterContextWrapper extends ContextThemeWrapper {
    LayoutInflater layoutInflater;


    public LayoutInflaterContextWrapper(Context base) {
        // With no theme given, the resource id TertiaryResIds.resId is used as the theme.
        this(base, TertiaryResIds.resId);
    }

    public LayoutInflaterContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                // cloneInContext(this) makes inflated views get this wrapper, and so its theme, as
                // their context; the clone is built once and then reused.
                layoutInflater = LayoutInflater.from(super.getBaseContext()).cloneInContext(this);
            }
            return layoutInflater;
        }
        return super.getBaseContext().getSystemService(name);
    }
}
