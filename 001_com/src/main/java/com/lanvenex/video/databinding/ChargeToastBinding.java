package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Binding of layout layout_charge_toast_view (one charge toast of ChargeToastListView): the
 * charger's avatar (avatar_view) and the electric tips text (electric_tips_text). Built on the old
 * android.databinding runtime, whose DataBindingUtil the list view inflates it with.
 */
public abstract class ChargeToastBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final TextView electricTipsText;

    protected ChargeToastBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, ImageView avatarView, TextView electricTipsText) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.electricTipsText = electricTipsText;
    }
}
