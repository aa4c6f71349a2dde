/*
 * Holds typed references to the nine views of a poster card, with two bindable inputs: an
 * ImageCard view model and an EmbedPosterViewInfo. A concrete subclass finds the views in the
 * inflated tree and passes them to the constructor, which stores each one once. Because the fields
 * are final and public, callers reach every view directly without a lookup.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;
import com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleTVImageView;

public abstract class CirclePosterBinding2 extends ViewDataBinding {

    public final TVCompatImageView topImage;
    public final TVCompatTextView titleText;
    public final TVCompatImageView badgeImage;
    public final TVCompatTextView subtitleText;
    public final NetworkImageView imageOne;
    public final NetworkImageView imageTwo;
    public final CircleTVImageView avatarImage;
    public final TVCompatTextView labelOne;
    public final TVCompatTextView labelTwo;

    /**
     * Bound view model; no setter is declared here, so it stays null until a subclass assigns it.
     */
    protected ImageCard viewModel;

    /**
     * Poster data input, which likewise has no setter here and is null until a subclass writes it.
     */
    protected EmbedPosterViewInfo posterInfo;

    /**
     * The base constructor receives the root and the number of observable slots the subclass will
     * register; the view arguments are then kept exactly as given, with no null checks.
     */
    protected CirclePosterBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView topImage, TVCompatTextView titleText, TVCompatImageView badgeImage,
            TVCompatTextView subtitleText, NetworkImageView imageOne, NetworkImageView imageTwo,
            CircleTVImageView avatarImage, TVCompatTextView labelOne, TVCompatTextView labelTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topImage = topImage;
        this.titleText = titleText;
        this.badgeImage = badgeImage;
        this.subtitleText = subtitleText;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.avatarImage = avatarImage;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
    }

}
