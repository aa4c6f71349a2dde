package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvenex.video.widget.component.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

/**
 * Binding of layout frag_immerse_cover_content (the content panel of the immersive cover detail
 * page, ImmerseDetailContentFragment): the cover column (cover_layout) with the title, extra text,
 * tags, subtitle (desc_view), its action button, the poster and the button row (button_list), and
 * the detail list (detail_list) beside it. Built on the old android.databinding runtime, whose
 * DataBindingUtil the fragment inflates it with.
 */
public abstract class FragImmerseCoverContentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout coverLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView extraText;

    @NonNull
    public final LinearLayout tagsView;

    @NonNull
    public final TextView descView;

    @NonNull
    public final TextView actionButton;

    @NonNull
    public final FrameLayout posterView;

    @NonNull
    public final HorizontalGridView buttonList;

    @NonNull
    public final RecyclerView detailList;

    protected FragImmerseCoverContentBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, LinearLayout coverLayout, TextView titleText, TextView extraText,
            LinearLayout tagsView, TextView descView, TextView actionButton, FrameLayout posterView,
            HorizontalGridView buttonList, RecyclerView detailList) {
        super(bindingComponent, root, localFieldCount);
        this.coverLayout = coverLayout;
        this.titleText = titleText;
        this.extraText = extraText;
        this.tagsView = tagsView;
        this.descView = descView;
        this.actionButton = actionButton;
        this.posterView = posterView;
        this.buttonList = buttonList;
        this.detailList = detailList;
    }
}
