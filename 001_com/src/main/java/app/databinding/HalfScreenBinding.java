package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.detail.solrania.HalfScreenContainerLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

/**
 * ClassName HalfScreenBinding
 */
public abstract class HalfScreenBinding extends ViewDataBinding {

    public final TVCompatFrameLayout frameLayout;
    public final HalfScreenContainerLayout halfScreenLayout;
    public final TVCompatFrameLayout contentLayout;
    /**
     * The view binding of an included layout, not a View itself.
     */
    public final ErrorViewBinding titleBar;
    public final TVCompatImageView imageView;
    public final TVCompatFrameLayout footerLayout;

    /**
     * Constructor of HalfScreenBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param frameLayout frameLayout
     * @param halfScreenLayout halfScreenLayout
     * @param titleBar titleBar
     * @param contentLayout contentLayout
     * @param imageView imageView
     * @param footerLayout footerLayout
     **/
    protected HalfScreenBinding(Object bindingComponent, View root, int localFieldCount,
        TVCompatFrameLayout frameLayout,
        HalfScreenContainerLayout halfScreenLayout,
        ErrorViewBinding titleBar,
        TVCompatFrameLayout contentLayout,
        TVCompatImageView imageView,
        TVCompatFrameLayout footerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.halfScreenLayout = halfScreenLayout;
        this.titleBar = titleBar;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.footerLayout = footerLayout;
    }

    /**
     * Inflate method
     *
     * @param inflater LayoutInflater
     * @param root ViewGroup
     * @param attachToRoot boolean
     * @return HalfScreenBinding
     */
    public static HalfScreenBinding inflate(LayoutInflater inflater, ViewGroup root,
                                            boolean attachToRoot) {
        // Uses the application-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate method
     *
     * @param inflater LayoutInflater
     * @param root ViewGroup
     * @param attachToRoot boolean
     * @param bindingComponent binding component
     * @return HalfScreenBinding
     */
    @Deprecated
    public static HalfScreenBinding inflate(LayoutInflater inflater, ViewGroup root,
                                            boolean attachToRoot, Object bindingComponent) {
        // Inflates the half_screen layout and casts, so that layout must produce a
        // HalfScreenBinding.
        return (HalfScreenBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds2.half_screen, root, attachToRoot, bindingComponent);
    }
}
