package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * ClassName GridTitleBinding
 */
public abstract class GridTitleBinding extends ViewDataBinding {

    public final ClippingHorizontalScrollGridView gridView;
    public final AutoConstraintLayout layout;
    public final TVCompatTextView titleText;

    /**
     * Constructor of GridTitleBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param gridView gridView
     * @param layout layout
     * @param titleText titleText
     **/
    protected GridTitleBinding(Object bindingComponent, View root, int localFieldCount,
        ClippingHorizontalScrollGridView gridView,
        AutoConstraintLayout layout,
        TVCompatTextView titleText) {
        // The local field count sizes observable slots in the base class.
        super(bindingComponent, root, localFieldCount);
        this.gridView = gridView;
        this.layout = layout;
        this.titleText = titleText;
    }
}
