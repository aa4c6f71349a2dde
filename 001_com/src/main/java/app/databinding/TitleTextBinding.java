/*
 * Abstract binding base for two icons and seven text views, exposed as public final fields. It
 * also holds an ImageCard model and two ObservableBoolean flags. Each flag is supplied through its
 * own abstract setter, which the subclass implements; the constructor sets only the views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class TitleTextBinding extends ViewDataBinding {

    public final TVCompatImageView iconLeft;

    public final TVCompatImageView iconRight;

    public final TVCompatTextView textOne;

    public final TVCompatTextView textTwo;

    public final TVCompatTextView textThree;

    public final TVCompatTextView textFour;

    public final TVCompatTextView textFive;

    public final TVCompatTextView textSix;

    public final TVCompatTextView textSeven;

    // view model
    protected ImageCard textViewModel;

    protected ObservableBoolean firstFlag;

    /**
     * Implemented by the subclass, which decides how the flag is stored and bound.
     */
    public abstract void setFirstFlag(ObservableBoolean firstFlag);

    protected ObservableBoolean secondFlag;

    /**
     * Implemented by the subclass, like setFirstFlag; the two flags are held separately.
     */
    public abstract void setSecondFlag(ObservableBoolean secondFlag);

    /**
     * Seven same-typed text views are passed by position, so swapping two of them still compiles
     * but wires the wrong view.
     */
    protected TitleTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView iconLeft, TVCompatImageView iconRight,
            TVCompatTextView textOne, TVCompatTextView textTwo, TVCompatTextView textThree, TVCompatTextView textFour,
            TVCompatTextView textFive, TVCompatTextView textSix, TVCompatTextView textSeven) {
        super(_bindingComponent, _root, _localFieldCount);
        
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
    }

}
