/*
 * Gives typed access to a match card layout with paired views for two sides: team names, logos,
 * image switchers, posters, scores, icons and labels. It also holds a guideline, an action button,
 * a tagged image, badge text and a corner image. The constructor stores each view in a final
 * public field. A subclass provides setMatchInfo, which must store the MatchViewInfo that
 * getMatchInfo later returns, and it may use the observable flag and map fields.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.TVImageViewWithTags;

public abstract class MatchBinding extends ViewDataBinding {



    public final TVCompatTextView teamNameOne;

    public final TVCompatTextView teamNameTwo;

    public final TVCompatImageView cornerImage;

    public final TVCompatImageView teamLogoTwo;

    public final TVCompatTextView badgeText;

    public final TVCompatImageSwitcher switcherTwo;

    public final NetworkImageView posterTwo;

    public final TVCompatImageSwitcher switcherOne;

    public final TVCompatImageView iconTwo;

    public final Guideline guideline;

    public final TVCompatTextView labelTwo;

    public final TVCompatTextView scoreTwo;

    public final TVCompatTextView scoreOne;

    public final TVCompatTextView labelOne;

    public final TVCompatImageView teamLogoOne;

    public final TVCompatImageView iconOne;

    public final NinePatchTextButton actionButton;

    public final NetworkImageView posterOne;

    public final TVImageViewWithTags taggedImage;

    /**
     * Using an observable type here lets a subclass register for changes and rebind when the
     * boolean flips.
     */
    protected ObservableBoolean flagState;

    /**
     * An ObservableMap, so a subclass can react when an entry changes without the whole model
     * being replaced.
     */
    protected androidx.databinding.ObservableMap dataState;

    /**
     * Returned by getMatchInfo. It stays null until the subclass's setMatchInfo assigns it.
     */
    protected MatchViewInfo matchInfo;

    /**
     * Most of the views come in same-typed pairs for side one and side two, such as scoreOne and
     * scoreTwo. Passing one side's views in the other side's positions would compile but swap what
     * the two sides show.
     */
    protected MatchBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TVCompatTextView teamNameOne
            , TVCompatTextView teamNameTwo
            , TVCompatImageView teamLogoOne
            , TVCompatImageView teamLogoTwo
            , Guideline guideline
            , TVCompatImageSwitcher switcherOne
            , NetworkImageView posterOne
            , TVCompatTextView scoreOne
            , TVCompatImageView iconOne
            , TVCompatTextView labelOne
            , TVCompatImageSwitcher switcherTwo
            , NetworkImageView posterTwo
            , TVCompatTextView scoreTwo
            , TVCompatTextView labelTwo
            , NinePatchTextButton actionButton
            , TVImageViewWithTags taggedImage
            , TVCompatImageView iconTwo
            , TVCompatTextView badgeText
            , TVCompatImageView cornerImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.teamNameOne = teamNameOne;
        this.teamNameTwo = teamNameTwo;
        this.teamLogoOne = teamLogoOne;
        this.teamLogoTwo = teamLogoTwo;
        this.guideline = guideline;
        this.switcherOne = switcherOne;
        this.posterOne = posterOne;
        this.scoreOne = scoreOne;
        this.iconOne = iconOne;
        this.labelOne = labelOne;
        this.switcherTwo = switcherTwo;
        this.posterTwo = posterTwo;
        this.scoreTwo = scoreTwo;
        this.labelTwo = labelTwo;
        this.actionButton = actionButton;
        this.taggedImage = taggedImage;
        this.iconTwo = iconTwo;
        this.badgeText = badgeText;
        this.cornerImage = cornerImage;
    }

    /**
     * A subclass must store the value in matchInfo for getMatchInfo to return it.
     */
    public abstract void setMatchInfo(MatchViewInfo MatchInfo);

    /**
     * Returns the stored field without computing anything; before any set call this is null.
     */
    public MatchViewInfo getMatchInfo() {
        return matchInfo;
    }
}
