/*
 * Gives final, typed access to the views of a card laid out against a guideline: a title, four
 * network images, two labels, two plain images and the constraint container. It also holds one
 * bindable ImageCard view model. No setter is declared here, so binding the model to the views,
 * like finding the views, is left to a concrete subclass.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class GuidelineTextBinding extends ViewDataBinding {

    /**
     * Stays null until a subclass assigns it.
     */
    protected ImageCard viewModel;

    public final TVCompatImageView topImage;
    public final TVCompatImageView bottomImage;
    /**
     * A Guideline draws nothing; it is an invisible anchor for other views' constraints, so
     * changing its position moves the views tied to it.
     */
    public final Guideline guideline;
    public final TVCompatTextView titleText;
    public final NetworkImageView imageOne;
    public final NetworkImageView imageTwo;
    public final NetworkImageView imageThree;
    public final NetworkImageView imageFour;
    public final TVCompatTextView labelOne;
    public final TVCompatTextView labelTwo;
    public final AutoConstraintLayout contentLayout;

    /**
     * Stores each view exactly as passed, after the base class has received the root and the
     * observable slot count.
     */
    protected GuidelineTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView topImage, TVCompatImageView bottomImage, Guideline guideline,
            TVCompatTextView titleText, NetworkImageView imageOne, NetworkImageView imageTwo,
            NetworkImageView imageThree, NetworkImageView imageFour, TVCompatTextView labelOne,
            TVCompatTextView labelTwo, AutoConstraintLayout contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topImage = topImage;
        this.bottomImage = bottomImage;
        this.guideline = guideline;
        this.titleText = titleText;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.contentLayout = contentLayout;
    }

}
