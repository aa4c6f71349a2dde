/*
 * Inflater that resolves unqualified view tags by trying android.widget., android.webkit. and
 * android.app. in turn before the base LayoutInflater's own lookup; cloneInContext keeps this
 * class, so clones resolve tags the same way.
 */
package com.tencent.qqlivetv.asynclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class PrefixedLayoutInflater extends LayoutInflater {

    private static final String[] CLASS_PREFIXES = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    PrefixedLayoutInflater(Context context) {
        super(context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new PrefixedLayoutInflater(newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : CLASS_PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        // For example, SurfaceView fails all three prefixes and lands here, where LayoutInflater
        // tries android.view.
        return super.onCreateView(name, attrs);
    }
}
