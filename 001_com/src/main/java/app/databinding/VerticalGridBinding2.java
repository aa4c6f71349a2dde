package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

/**
 * ClassName VerticalGridBinding2
 */
public abstract class VerticalGridBinding2 extends ViewDataBinding {

    public final TVCompatConstraintLayout contentLayout;
    public final VerticalGridView gridView;

    /**
     * Constructor of VerticalGridBinding2 .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param contentLayout contentLayout
     * @param gridView gridView
     **/
    protected VerticalGridBinding2(Object bindingComponent, View root, int localFieldCount,
        TVCompatConstraintLayout contentLayout,
        VerticalGridView gridView) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.gridView = gridView;
    }
}
