package com.lanvenex.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

/**
 * Binding of layout fragment_drama_list: the page's content layout (content_layout, the root),
 * the header text (header_layout) and the card list (grid_view).
 */
public abstract class FragmentDramaListBinding extends ViewDataBinding {
    @NonNull
    public final AutoConstraintLayout contentLayout;

    @NonNull
    public final TextView headerLayout;

    @NonNull
    public final VerticalGridView cardList;

    protected FragmentDramaListBinding(@NonNull Object bindingComponent, @NonNull View root,
            int localFieldCount, AutoConstraintLayout contentLayout, TextView headerLayout,
            VerticalGridView cardList) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.cardList = cardList;
    }

    /** Inflates fragment_drama_list, not attached to a parent. */
    @NonNull
    public static FragmentDramaListBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_drama_list, null, false);
        return new FragmentDramaListBindingImpl(DataBindingUtil.getDefaultComponent(), root);
    }
}
