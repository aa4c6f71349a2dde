/*
 * Gives typed access to sixteen views of a detail-style layout. They include two hive views, two
 * horizontal grid views, a marquee text, network and plain images, three placeholders, an action
 * button, a barrier and a divider. The class holds references only: a subclass passes every view
 * to the protected constructor, which assigns each to a final public field. Callers then read
 * those fields directly.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public abstract class FullDetailBinding extends ViewDataBinding {



    /**
     * hiveView2 and hiveView have the same type, so which view each field holds depends only on
     * the argument position the subclass uses.
     */
    public final HiveView hiveView2;

    public final SafeMarqueeTextView marqueeText;

    public final TVCompatImageView iconImage;

    public final ClippingHorizontalScrollGridView gridView2;

    public final ClippingHorizontalScrollGridView gridView;

    public final TVCompatImageView badgeImage;

    public final NetworkImageView networkImage;

    /**
     * A ConstraintLayout Barrier places other views against the outer edge of the views it
     * references and draws nothing itself.
     */
    public final Barrier barrier;

    public final NinePatchTextButton actionButton;

    public final HiveView hiveView;

    public final TVCompatConstraintLayout constraintLayout;

    /**
     * The three placeholders share one type, so only their order in the constructor call tells
     * them apart.
     */
    public final TVCompatPlaceholder placeholderOne;

    public final TVCompatPlaceholder placeholderTwo;

    public final TVCompatFrameLayout frameLayout;

    public final TVCompatPlaceholder placeholderThree;

    public final View divider;

    /**
     * The parameter order runs from barrier to actionButton and differs from the field order, so a
     * subclass must match this signature and not the field list. Passing gridView and gridView2
     * the wrong way round would compile but bind the wrong grid.
     */
    protected FullDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Barrier barrier
            , HiveView hiveView
            , TVCompatFrameLayout frameLayout
            , TVCompatConstraintLayout constraintLayout
            , HiveView hiveView2
            , NetworkImageView networkImage
            , TVCompatImageView iconImage
            , ClippingHorizontalScrollGridView gridView
            , TVCompatPlaceholder placeholderOne
            , TVCompatPlaceholder placeholderTwo
            , TVCompatPlaceholder placeholderThree
            , View divider
            , ClippingHorizontalScrollGridView gridView2
            , SafeMarqueeTextView marqueeText
            , TVCompatImageView badgeImage
            , NinePatchTextButton actionButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.hiveView = hiveView;
        this.frameLayout = frameLayout;
        this.constraintLayout = constraintLayout;
        this.hiveView2 = hiveView2;
        this.networkImage = networkImage;
        this.iconImage = iconImage;
        this.gridView = gridView;
        this.placeholderOne = placeholderOne;
        this.placeholderTwo = placeholderTwo;
        this.placeholderThree = placeholderThree;
        this.divider = divider;
        this.gridView2 = gridView2;
        this.marqueeText = marqueeText;
        this.badgeImage = badgeImage;
        this.actionButton = actionButton;
    }

}
