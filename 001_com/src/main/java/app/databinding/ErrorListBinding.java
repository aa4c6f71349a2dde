package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.widget.component.ClipRectRecyclerView;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * ClassName ErrorListBinding
 */
public abstract class ErrorListBinding extends ViewDataBinding {

    public final ClipRectRecyclerView recyclerView;
    public final CommonErrorView errorView;
    public final AutoConstraintLayout rootLayout;
    public final TVLoadingView loadingView;

    /**
     * Constructor of ErrorListBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param recyclerView recyclerView
     * @param errorView errorView
     * @param loadingView loadingView
     * @param rootLayout rootLayout
     **/
    protected ErrorListBinding(Object bindingComponent, View root, int localFieldCount,
        ClipRectRecyclerView recyclerView,
        CommonErrorView errorView,
        TVLoadingView loadingView,
        AutoConstraintLayout rootLayout) {
        // Parameters come in a different order from the field declarations; pass them as listed in
        // the constructor.
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.rootLayout = rootLayout;
    }
}
