/*
 * Declares the typed view handles and bindable inputs of a star detail header: an avatar, four
 * constraint sections, an overlay, two network images, a marquee text and two text views. The
 * inputs are three ObservableBoolean flags and a DetailStarHeaderViewInfo. All four setters are
 * abstract, so a concrete subclass stores each value and applies it to the views. Until its setter
 * runs, each protected input field is null.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.DetailStarHeaderViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class DetailStarHeaderBinding extends ViewDataBinding {
    /**
     * Observable flags rather than plain booleans, so a subclass can listen to them and rebind
     * when one flips without its setter being called again.
     */
    protected ObservableBoolean isFollowed;

    protected ObservableBoolean isLiked;

    protected ObservableBoolean isExpanded;

    protected DetailStarHeaderViewInfo headerInfo;

    public final CircleTVImageView avatarImage;
    public final AutoConstraintLayout layoutOne;
    public final AutoConstraintLayout layoutTwo;
    public final AutoConstraintLayout layoutThree;
    public final AutoConstraintLayout layoutFour;
    public final TVCompatView overlayView;
    public final NetworkImageView backgroundImage;
    public final NetworkImageView coverImage;
    public final SafeMarqueeTextView marqueeText;
    public final TVCompatTextView titleText;
    public final TVCompatTextView descriptionText;

    /**
     * The local field count tells the base class how many observable slots the subclass registers;
     * the views are then stored exactly as given.
     */
    protected DetailStarHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CircleTVImageView avatarImage, AutoConstraintLayout layoutOne,
            AutoConstraintLayout layoutTwo, AutoConstraintLayout layoutThree,
            AutoConstraintLayout layoutFour, TVCompatView overlayView,
            NetworkImageView backgroundImage, NetworkImageView coverImage,
            SafeMarqueeTextView marqueeText, TVCompatTextView titleText,
            TVCompatTextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.layoutFour = layoutFour;
        this.overlayView = overlayView;
        this.backgroundImage = backgroundImage;
        this.coverImage = coverImage;
        this.marqueeText = marqueeText;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    public abstract void setIsFollowed(ObservableBoolean isFollowed);

    public abstract void setIsLiked(ObservableBoolean isLiked);

    public abstract void setIsExpanded(ObservableBoolean isExpanded);

    /**
     * No getter is declared for the header data, so subclasses read headerInfo directly.
     */
    public abstract void setHeaderInfo(DetailStarHeaderViewInfo info);

}
