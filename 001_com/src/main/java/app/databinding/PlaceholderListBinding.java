package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

/**
 * ClassName PlaceholderListBinding
 */
public abstract class PlaceholderListBinding extends ViewDataBinding {

    public final com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView listView;
    public final com.tencent.qqlivetv.uikit.widget.TVCompatImageView iconView;
    public final com.lanvenex.video.hive.HiveView hiveBottom;
    /**
     * Barriers are constraint helpers that position views; they take no data.
     */
    public final Barrier topBarrier;
    public final com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout contentLayout;
    public final com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder placeholderOne;
    public final com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView titleText;
    public final com.lanvenex.video.hive.HiveView hiveTop;
    public final com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView listViewTwo;
    public final Barrier bottomBarrier;
    public final com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder placeholderTwo;
    public final com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder placeholderThree;

    /**
     * Constructor of PlaceholderListBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param topBarrier topBarrier
     * @param bottomBarrier bottomBarrier
     * @param hiveTop hiveTop
     * @param contentLayout contentLayout
     * @param listView listView
     * @param hiveBottom hiveBottom
     * @param placeholderOne placeholderOne
     * @param placeholderTwo placeholderTwo
     * @param placeholderThree placeholderThree
     * @param listViewTwo listViewTwo
     * @param titleText titleText
     * @param iconView iconView
     **/
    protected PlaceholderListBinding(Object bindingComponent, View root, int localFieldCount,
        Barrier topBarrier,
        Barrier bottomBarrier,
        HiveView hiveTop,
        TVCompatConstraintLayout contentLayout,
        ClippingHorizontalScrollGridView listView,
        HiveView hiveBottom,
        TVCompatPlaceholder placeholderOne,
        TVCompatPlaceholder placeholderTwo,
        TVCompatPlaceholder placeholderThree,
        ClippingHorizontalScrollGridView listViewTwo,
        SafeMarqueeTextView titleText,
        TVCompatImageView iconView) {
        // Constructor parameter order differs from field declaration order; callers must follow
        // the parameter order.
        super(bindingComponent, root, localFieldCount);
        this.topBarrier = topBarrier;
        this.bottomBarrier = bottomBarrier;
        this.hiveTop = hiveTop;
        this.contentLayout = contentLayout;
        this.listView = listView;
        this.hiveBottom = hiveBottom;
        this.placeholderOne = placeholderOne;
        this.placeholderTwo = placeholderTwo;
        this.placeholderThree = placeholderThree;
        this.listViewTwo = listViewTwo;
        this.titleText = titleText;
        this.iconView = iconView;
    }

    /**
     * Inflate method
     *
     * @param inflater LayoutInflater
     * @param root ViewGroup
     * @param attachToRoot boolean
     * @return PlaceholderListBinding
     */
    public static PlaceholderListBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                 boolean attachToRoot) {
        // Uses the application-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate method
     *
     * @param inflater LayoutInflater
     * @param root ViewGroup
     * @param attachToRoot boolean
     * @param bindingComponent binding component
     * @return PlaceholderListBinding
     */
    @Deprecated
    public static PlaceholderListBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                 boolean attachToRoot, Object bindingComponent) {
        // Inflates placeholder_list; attachToRoot decides whether the root is added to the given
        // parent.
        return (PlaceholderListBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds2.placeholder_list, root, attachToRoot, bindingComponent);
    }
}
