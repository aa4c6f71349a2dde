package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/**
 * Binding of layout layout_topic_footer (included in the topic page, activity_coverset_detail, as
 * footer_layout): the footer text that tells the page has no data (footer_view); it starts gone.
 */
public abstract class LayoutTopicFooterBinding extends ViewDataBinding {
    @NonNull
    public final TextView footerView;

    protected LayoutTopicFooterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView footerView) {
        super(bindingComponent, root, localFieldCount);
        this.footerView = footerView;
    }
}
