/*
 * Abstract holder for the thirteen views of a layout built around a
 * FocusSpecifiedAutoConstraintLayout and an AutoAbsoluteLayout. The views are five HiveView slots,
 * a caption text, three plain views, two TVCompatView overlays and those two containers. A
 * concrete binding looks the views up and hands them to the constructor once. The fields are
 * final, so the set of views cannot change afterward and callers reach them directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoAbsoluteLayout;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

public abstract class FocusLayoutBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final View backgroundView;
    @NonNull
    public final AutoAbsoluteLayout absoluteContainer;
    @NonNull
    public final HiveView badgeHive;
    @NonNull
    public final HiveView coverHive;
    @NonNull
    public final HiveView labelHive;
    @NonNull
    public final TVCompatTextView captionText;
    @NonNull
    public final View dividerView;
    @NonNull
    public final HiveView iconHive;
    @NonNull
    public final View indicatorView;
    @NonNull
    public final TVCompatView frameView;
    @NonNull
    public final TVCompatView shadowView;
    @NonNull
    public final FocusSpecifiedAutoConstraintLayout focusContainer;
    @NonNull
    public final HiveView posterHive;


    protected FocusLayoutBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, View backgroundView, AutoAbsoluteLayout absoluteContainer, View dividerView, View indicatorView, FocusSpecifiedAutoConstraintLayout focusContainer, HiveView coverHive, HiveView iconHive, HiveView badgeHive, HiveView posterHive, HiveView labelHive, TVCompatTextView captionText, TVCompatView shadowView, TVCompatView frameView) {
        // Parameter order differs from field declaration order, and subclasses must follow the
        // parameter order. For example, the fifth view argument is the focus container and the
        // sixth the cover HiveView. Five arguments share the HiveView type and three share View,
        // so a swap among them still compiles but places the wrong view in a field.
        super(bindingComponent, root, localFieldCount);
        this.backgroundView = backgroundView;
        this.absoluteContainer = absoluteContainer;
        this.dividerView = dividerView;
        this.indicatorView = indicatorView;
        this.focusContainer = focusContainer;
        this.coverHive = coverHive;
        this.iconHive = iconHive;
        this.badgeHive = badgeHive;
        this.posterHive = posterHive;
        this.labelHive = labelHive;
        this.captionText = captionText;
        this.shadowView = shadowView;
        this.frameView = frameView;
    }

}
