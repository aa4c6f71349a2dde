/*
 * Keeps final references to the views of a layout whose content and footer sections sit either
 * side of a constraint Barrier, plus three int values the layout is bound with. Subclasses supply
 * setState and setCount, which carry the binding logic. The constructor only stores the views it
 * receives.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class BarrierBinding extends ViewDataBinding {

    public final AutoConstraintLayout rootLayout;

    public final TVCompatView topView;

    public final AutoConstraintLayout contentLayout;

    public final Barrier barrier;

    public final AutoConstraintLayout footerLayout;

    public final TVCompatView bottomView;

    public final AutoConstraintLayout extraLayout;

    protected int stateIndex;

    protected int count;

    protected int selectedIndex;

    /**
     * Each view argument is assigned to the field of the same name, so callers must pass them in
     * exactly this order. The base constructor records the component and root first.
     */
    protected BarrierBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AutoConstraintLayout rootLayout, TVCompatView topView,
            AutoConstraintLayout contentLayout, Barrier barrier, AutoConstraintLayout footerLayout,
            TVCompatView bottomView, AutoConstraintLayout extraLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.topView = topView;
        this.contentLayout = contentLayout;
        this.barrier = barrier;
        this.footerLayout = footerLayout;
        this.bottomView = bottomView;
        this.extraLayout = extraLayout;
    }

    public abstract void setState(int stateIndex);

    public abstract void setCount(int count);

    /**
     * The selected child's index; kept for the code that owns the binding.
     */
    public void setSelectedIndex(int selectedIndex) {
        // Unlike the two abstract setters, this one is concrete and only stores the value. Nothing
        // in it requests a rebind.
        this.selectedIndex = selectedIndex;
    }
}
