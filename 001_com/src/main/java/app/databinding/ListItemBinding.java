/*
 * Gives typed access to the views of the list_item layout: two hive views, a constraint layout,
 * two placeholders, a horizontal scrolling grid and a marquee text. A subclass supplies every view
 * to the protected constructor, which stores each in a final public field. The static inflate
 * methods create the layout through a LayoutInflater and return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class ListItemBinding extends ViewDataBinding {



    public final ClippingHorizontalScrollGridView gridView;

    public final TVCompatPlaceholder placeholderOne;

    public final TVCompatPlaceholder placeholderTwo;

    public final HiveView hiveViewOne;

    public final TVCompatConstraintLayout contentLayout;

    public final SafeMarqueeTextView marqueeText;

    public final HiveView hiveViewTwo;

    /**
     * hiveViewOne and hiveViewTwo share a type, as do the two placeholders, so a subclass must
     * pass them in exactly this order.
     */
    protected ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , HiveView hiveViewOne
            , HiveView hiveViewTwo
            , TVCompatConstraintLayout contentLayout
            , TVCompatPlaceholder placeholderOne
            , TVCompatPlaceholder placeholderTwo
            , ClippingHorizontalScrollGridView gridView
            , SafeMarqueeTextView marqueeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hiveViewOne = hiveViewOne;
        this.hiveViewTwo = hiveViewTwo;
        this.contentLayout = contentLayout;
        this.placeholderOne = placeholderOne;
        this.placeholderTwo = placeholderTwo;
        this.gridView = gridView;
        this.marqueeText = marqueeText;
    }

    /**
     * Uses the default component registered with DataBindingUtil. The behaviour of root and
     * attachToRoot is the same as in LayoutInflater.inflate.
     */
    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates list_item against the given parent, adding it to that parent
        // only when attachToRoot is true. The cast expects the result to be a ListItemBinding
        // subclass.
        return (ListItemBinding)inflateInternal(inflater, com.lanvenex.video.R.layout.list_item, root, attachToRoot, component);
    }
}
