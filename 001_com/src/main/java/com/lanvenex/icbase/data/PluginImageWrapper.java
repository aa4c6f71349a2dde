/*
 * Holds one immutable int resource id; @Keep keeps the class from being stripped or renamed.
 */
package com.lanvenex.icbase.data;

import androidx.annotation.Keep;

@Keep
public class PluginImageWrapper {
    public final int id;

    public PluginImageWrapper(int resId) {
        this.id = resId;
    }

}
