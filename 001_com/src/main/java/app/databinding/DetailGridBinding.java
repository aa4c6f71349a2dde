package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.detail.vm.SolraNiaViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ClippingVerticalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * ClassName DetailGridBinding
 */
public abstract class DetailGridBinding extends ViewDataBinding {

    public final View topDivider;
    public final View bottomDivider;
    public final TVCompatView tabView;
    public final ClippingVerticalScrollGridView verticalGrid;
    public final AutoConstraintLayout contentLayout;
    public final ClippingHorizontalScrollGridView horizontalGrid;
    public final HiveView hiveView;
    public final TVCompatTextView titleText;
    /**
     * Held for the generated subclass, which reads it when bindings run.
     */
    protected SolraNiaViewModel viewModel;

    /**
     * Constructor of DetailGridBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param topDivider topDivider
     * @param bottomDivider bottomDivider
     * @param tabView tabView
     * @param verticalGrid verticalGrid
     * @param contentLayout contentLayout
     * @param horizontalGrid horizontalGrid
     * @param hiveView hiveView
     * @param titleText titleText
     **/
    protected DetailGridBinding(Object bindingComponent, View root, int localFieldCount,
        View topDivider,
        View bottomDivider,
        TVCompatView tabView,
        ClippingVerticalScrollGridView verticalGrid,
        AutoConstraintLayout contentLayout,
        ClippingHorizontalScrollGridView horizontalGrid,
        HiveView hiveView,
        TVCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.tabView = tabView;
        this.verticalGrid = verticalGrid;
        this.contentLayout = contentLayout;
        this.horizontalGrid = horizontalGrid;
        this.hiveView = hiveView;
        this.titleText = titleText;
    }


    /**
     * Bind method
     *
     * @param view View
     * @return DetailGridBinding
     */
    public static DetailGridBinding bind(View view) {
        // Uses the application-wide default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind method
     *
     * @param view View
     * @param bindingComponent binding component
     * @return DetailGridBinding
     */
    @Deprecated
    public static DetailGridBinding bind(View view, Object bindingComponent) {
        // The view must come from the detail_grid layout, or the cast here fails.
        return (DetailGridBinding) ViewDataBinding.bind(bindingComponent, view, ResourceIds2.detail_grid);
    }

    public abstract void setViewModel(SolraNiaViewModel viewModel);
}
