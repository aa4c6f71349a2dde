/*
 * Gathers the views of a vertical row screen as non-null final fields: a title text, a content
 * frame, a hive view, a vertical row view, a safe-invalidate outer frame and a loading view. The
 * protected constructor takes them in that order and assigns each to its matching field, and there
 * is no inflate factory or bound variable here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

/**
 * 垂直列表基类布局
 */
public abstract class VerticalRowLoadingBinding extends ViewDataBinding {

    // 标题
    @NonNull
    public final TVCompatTextView titleText;

    @NonNull
    public final AutoFrameLayout contentLayout;

    @NonNull
    public final HiveView hiveView;

    // VerticalRowView
    @NonNull
    public final VerticalRowView rowView;

    // 外框
    @NonNull
    public final SafeInvalidateFrameLayout safeFrame;

    @NonNull
    public final TVLoadingView loadingView;

    /**
     * Arguments follow the field declaration order exactly, which keeps a call site readable
     * against the field list.
     */
    protected VerticalRowLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatTextView titleText,
                                        AutoFrameLayout contentLayout, HiveView hiveView, VerticalRowView rowView, SafeInvalidateFrameLayout safeFrame,
                                        @NonNull TVLoadingView loadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.hiveView = hiveView;
        this.rowView = rowView;
        this.safeFrame = safeFrame;
        this.loadingView = loadingView;
    }

}
