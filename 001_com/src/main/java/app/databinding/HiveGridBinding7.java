/*
 * Keeps references to a card layout built from four HiveView regions, an image, six item
 * sub-layouts and three TVCompatView views. Two ObservableInt focus indices are held for the
 * binding logic. Subclasses implement setFocusIndex; the constructor only stores the fifteen views
 * in the order they are passed.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveGridBinding7 extends ViewDataBinding {

    public final AutoConstraintLayout rootLayout;

    public final HiveView cardHive;

    public final HiveView titleHive;

    public final HiveView badgeHive;

    public final HiveView iconHive;

    public final TVCompatImageView imageView;

    public final AutoConstraintLayout itemLayout1;

    public final AutoConstraintLayout itemLayout2;

    public final AutoConstraintLayout itemLayout3;

    public final AutoConstraintLayout itemLayout4;

    public final AutoConstraintLayout itemLayout5;

    public final AutoConstraintLayout itemLayout6;

    public final TVCompatView textView1;

    public final TVCompatView textView2;

    public final TVCompatView textView3;

    /**
     * As an ObservableInt, its value can change after it is set. A subclass that observes it can
     * therefore rebind on each change, not only when the setter runs.
     */
    protected ObservableInt focusIndex;

    /**
     * A second observable index of the same type. This class declares no setter for it.
     */
    protected ObservableInt secondaryFocusIndex;

    /**
     * The six item layouts and three text views arrive numbered 1 to 6 and 1 to 3, and each is
     * stored in the field with the matching number.
     */
    protected HiveGridBinding7(Object _bindingComponent, View _root, int _localFieldCount,
            AutoConstraintLayout rootLayout, HiveView cardHive, HiveView titleHive,
            HiveView badgeHive, HiveView iconHive, TVCompatImageView imageView,
            AutoConstraintLayout itemLayout1, AutoConstraintLayout itemLayout2,
            AutoConstraintLayout itemLayout3, AutoConstraintLayout itemLayout4,
            AutoConstraintLayout itemLayout5, AutoConstraintLayout itemLayout6,
            TVCompatView textView1, TVCompatView textView2, TVCompatView textView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.cardHive = cardHive;
        this.titleHive = titleHive;
        this.badgeHive = badgeHive;
        this.iconHive = iconHive;
        this.imageView = imageView;
        this.itemLayout1 = itemLayout1;
        this.itemLayout2 = itemLayout2;
        this.itemLayout3 = itemLayout3;
        this.itemLayout4 = itemLayout4;
        this.itemLayout5 = itemLayout5;
        this.itemLayout6 = itemLayout6;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    /**
     * Abstract, so the subclass chooses whether to register the observable for change tracking.
     */
    public abstract void setFocusIndex(ObservableInt focusIndex);
}
