/*
 * Holds references to the twelve views of a match card, plus nullable slots for a MatchViewInfo,
 * an observable map view model and an observable boolean. Subclasses must implement the setter for
 * the match info; the getter here returns whatever they stored.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.TVImageViewWithTags;

public abstract class MatchCardBinding extends ViewDataBinding {

    /**
     * Null until a subclass assigns it; getMatchViewInfo returns it unchanged.
     */
    @Nullable
    protected MatchViewInfo matchViewInfo;

    @NonNull
    public final TVCompatTextView titleText;

    @NonNull
    public final TVCompatTextView subtitleText;

    @NonNull
    public final TVCompatImageView imageCover;

    @NonNull
    public final TVCompatImageView imageBadge;

    @NonNull
    public final NetworkImageView networkImage;

    @NonNull
    public final TVCompatImageView imageLogo;

    @NonNull
    public final TVCompatTextView scoreText;

    @NonNull
    public final TVCompatTextView timeText;

    @NonNull
    public final NinePatchTextButton actionButton;

    @NonNull
    public final TVImageViewWithTags tagsView;

    @NonNull
    public final TVCompatImageView imageExtra;

    @NonNull
    public final TVCompatTextView statusText;

    /**
     * Declared with the raw ObservableMap type, so its keys and values are untyped for whatever
     * binds them.
     */
    @Nullable
    protected androidx.databinding.ObservableMap itemViewModel;

    @Nullable
    protected ObservableBoolean isFocused;

    /**
     * The twelve views bind by position: five texts, four images and three other view types.
     * Adjacent arguments of the same type, such as the score and time texts, must not be swapped.
     */
    protected MatchCardBinding(Object obj, View view, int i, TVCompatTextView tVCompatTextView, TVCompatTextView tVCompatTextView2, TVCompatImageView tVCompatImageView, TVCompatImageView tVCompatImageView2, NetworkImageView networkImageView, TVCompatImageView tVCompatImageView3, TVCompatTextView tVCompatTextView3, TVCompatTextView tVCompatTextView4, NinePatchTextButton ninePatchTextButton, TVImageViewWithTags tVImageViewWithTags, TVCompatImageView tVCompatImageView4, TVCompatTextView tVCompatTextView5) {
        super(obj, view, i);
        this.titleText = tVCompatTextView;
        this.subtitleText = tVCompatTextView2;
        this.imageCover = tVCompatImageView;
        this.imageBadge = tVCompatImageView2;
        this.networkImage = networkImageView;
        this.imageLogo = tVCompatImageView3;
        this.scoreText = tVCompatTextView3;
        this.timeText = tVCompatTextView4;
        this.actionButton = ninePatchTextButton;
        this.tagsView = tVImageViewWithTags;
        this.imageExtra = tVCompatImageView4;
        this.statusText = tVCompatTextView5;
    }

    /**
     * Each concrete binding decides how the new info is stored and whether storing it triggers a
     * rebind.
     */
    public abstract void setMatchViewInfo(@Nullable MatchViewInfo matchViewInfo);

    @Nullable
    public MatchViewInfo getMatchViewInfo() {
        // Returns the stored reference, or null if none was set.
        return this.matchViewInfo;
    }
}
