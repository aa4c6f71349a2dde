/*
 * Keeps the views of a looping poster card: a network-loaded poster, an icon, a text switcher, a
 * title and the root layout. Subclasses store a LoopPosterViewInfo through setPosterInfo, and
 * getPosterInfo returns it. A loading flag and an ImageCard are also held for the binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LoopPosterBinding3 extends ViewDataBinding {

    public final NetworkImageView posterImage;

    public final TVCompatImageView iconImage;

    public final TVCompatTextSwitcher textSwitcher;

    public final AutoConstraintLayout rootLayout;

    public final TVCompatTextView titleText;

    /**
     * Null until a subclass's setPosterInfo stores a value. getPosterInfo returns whatever is
     * here.
     */
    protected LoopPosterViewInfo posterInfo;

    /**
     * Observable, so its true or false value can change without a new setter call.
     */
    protected ObservableBoolean loadingFlag;

    protected ImageCard viewModel;

    protected LoopPosterBinding3(Object _bindingComponent, View _root, int _localFieldCount,
            NetworkImageView posterImage, TVCompatImageView iconImage,
            TVCompatTextSwitcher textSwitcher, AutoConstraintLayout rootLayout,
            TVCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.posterImage = posterImage;
        this.iconImage = iconImage;
        this.textSwitcher = textSwitcher;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    public abstract void setPosterInfo(LoopPosterViewInfo posterInfo);

    /**
     * Returns the last value stored, or null before any has been set.
     */
    public LoopPosterViewInfo getPosterInfo() {
        return posterInfo;
    }
}
