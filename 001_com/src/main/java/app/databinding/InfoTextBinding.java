/*
 * Gives direct access to a media info panel: a cover image and five text views for the title,
 * subtitle, duration, rating and summary, all within a root constraint layout. The class binds no
 * variables, so the owner sets the texts itself.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class InfoTextBinding extends ViewDataBinding {

    public final TVCompatImageView coverImage;

    public final AutoConstraintLayout rootLayout;

    public final TVCompatTextView titleText;

    public final TVCompatTextView subtitleText;

    public final TVCompatTextView durationText;

    public final TVCompatTextView ratingText;

    public final TVCompatTextView summaryText;

    /**
     * Each argument is assigned to the field of the same name. Swapping two text views of the same
     * type would compile but show each value in the wrong place.
     */
    protected InfoTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView coverImage, AutoConstraintLayout rootLayout,
            TVCompatTextView titleText, TVCompatTextView subtitleText,
            TVCompatTextView durationText, TVCompatTextView ratingText,
            TVCompatTextView summaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.ratingText = ratingText;
        this.summaryText = summaryText;
    }
}
