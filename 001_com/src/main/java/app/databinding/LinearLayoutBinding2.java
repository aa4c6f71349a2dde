/*
 * Gives typed access to a layout built from a centre constraint layout and three LinearLayouts
 * placed left, right and bottom. A subclass passes all four to the constructor, which stores them
 * in final public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LinearLayoutBinding2 extends ViewDataBinding {



    public final AutoConstraintLayout centerLayout;

    public final LinearLayout leftLayout;

    public final LinearLayout bottomLayout;

    public final LinearLayout rightLayout;
    /**
     * Holds an ImageCard model for subclasses. The constructor leaves it null.
     */
    protected ImageCard viewModel;

    protected LinearLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout leftLayout
            , AutoConstraintLayout centerLayout
            , LinearLayout rightLayout
            , LinearLayout bottomLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftLayout = leftLayout;
        this.centerLayout = centerLayout;
        this.rightLayout = rightLayout;
        this.bottomLayout = bottomLayout;
    }

}
