/*
 * Holds the views of a left-navigation search layout: a vertical grid with bounds handling, a
 * title text, a root layout that can direct focus, and a plain state view. Subclasses bind these
 * views against a LeftNavSearchViewModel through setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.search.LeftNavSearchViewModel;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.VerticalBoundAbleGridView;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

public abstract class GridTextBinding2 extends ViewDataBinding {

    public final VerticalBoundAbleGridView gridView;

    public final TVCompatTextView titleText;

    public final FocusSpecifiedAutoConstraintLayout rootLayout;

    /**
     * A plain View rather than a text or image widget, so only generic properties such as
     * visibility can be set on it directly.
     */
    public final View stateView;

    /**
     * Protected so the subclass that implements setViewModel can store the model and read it when
     * binding.
     */
    protected LeftNavSearchViewModel viewModel;

    protected GridTextBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            VerticalBoundAbleGridView gridView, TVCompatTextView titleText,
            FocusSpecifiedAutoConstraintLayout rootLayout, View stateView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.stateView = stateView;
    }

    /**
     * Abstract: the subclass decides how the model is stored and when the views refresh.
     */
    public abstract void setViewModel(LeftNavSearchViewModel viewModel);
}
