/*
 * Gives typed access to a ranking layout with three icon and title pairs, a subtitle and a light
 * animation view. The constructor stores the eight views a subclass passes in final public fields.
 * Protected fields also hold a style model, a ButtonData and two observable flags for subclasses
 * to use.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import model.ButtonData;
import app.cardstyle.TextStyleBase;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;

public abstract class RankBinding2 extends ViewDataBinding {



    public final TVCompatTextView subtitle;

    public final TVCompatImageView iconOne;

    public final TVCompatTextView titleOne;

    public final TVCompatTextView titleThree;

    public final TVCompatImageView iconTwo;

    public final TVCompatTextView titleTwo;

    public final LightAnimView animView;

    public final TVCompatImageView iconThree;
    /**
     * The style model and ButtonData are never set here. They stay null until a subclass assigns
     * them.
     */
    protected TextStyleBase viewModel;

    protected ButtonData presenter;

    /**
     * firstFlag and secondFlag are observable, so a subclass can subscribe to each and rebind
     * whenever either one flips.
     */
    protected ObservableBoolean firstFlag;

    protected ObservableBoolean secondFlag;

    protected RankBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , TVCompatImageView iconOne
            , TVCompatImageView iconTwo
            , TVCompatTextView titleOne
            , TVCompatTextView titleTwo
            , LightAnimView animView
            , TVCompatTextView subtitle
            , TVCompatImageView iconThree
            , TVCompatTextView titleThree
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;
        this.animView = animView;
        this.subtitle = subtitle;
        this.iconThree = iconThree;
        this.titleThree = titleThree;
    }
}
