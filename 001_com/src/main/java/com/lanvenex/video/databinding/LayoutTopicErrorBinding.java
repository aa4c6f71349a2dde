package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import androidx.annotation.NonNull;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

/**
 * Binding of layout layout_topic_error (included in the topic page, activity_coverset_detail, as
 * error_layout): the page's error view (error_view), which is the included common error layout
 * (view_error) that the page's ErrorViewModel attaches to; it starts invisible.
 */
public abstract class LayoutTopicErrorBinding extends ViewDataBinding {
    @NonNull
    public final AutoRelativeLayout errorView;

    protected LayoutTopicErrorBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            AutoRelativeLayout errorView) {
        super(bindingComponent, root, localFieldCount);
        this.errorView = errorView;
    }
}
