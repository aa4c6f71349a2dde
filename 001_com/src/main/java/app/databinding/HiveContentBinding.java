/*
 * Keeps an optional hive view and an optional content layout, plus a protected TextStyleBase view
 * model with no accessor here. Both view fields are @Nullable, so any code reading them must
 * handle null.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveContentBinding extends ViewDataBinding {
    @Nullable
    public final HiveView hiveView;

    @Nullable
    public final AutoConstraintLayout contentLayout;

    protected TextStyleBase viewModel;

    protected HiveContentBinding(Object _bindingComponent, View _root, int _localFieldCount, @Nullable HiveView hiveView, @Nullable AutoConstraintLayout contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hiveView = hiveView;
        this.contentLayout = contentLayout;
    }
}
