/*
 * Provides final references to a logo card's views, among them two guidelines and a LightAnimView,
 * and keeps three inputs: a TextStyleBase view model, a LogoTextViewInfo and an ObservableBoolean.
 * Only setLogoInfo is declared, and it is abstract, so a subclass stores the info and applies it;
 * getLogoInfo reads back what was stored. The view model and the flag have no setter here and are
 * written only by subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;

public abstract class LogoGuidelineBinding extends ViewDataBinding {

    protected TextStyleBase viewModel;
    protected LogoTextViewInfo logoInfo;
    /**
     * Observable, so a subclass can register it and rebind whenever it flips.
     */
    protected ObservableBoolean visible;

    public final TVCompatImageView topImage;
    public final TVCompatImageView bottomImage;
    public final NetworkImageView posterImage;
    public final NetworkImageView backgroundImage;
    public final TVCompatTextView titleText;
    /**
     * These guidelines draw nothing; they only mark positions that other views are constrained to.
     */
    public final Guideline leftGuideline;
    public final Guideline rightGuideline;
    public final LightAnimView animView;
    public final NetworkImageView leftImage;
    public final NetworkImageView rightImage;
    public final TVCompatTextView subtitleText;
    public final TVCompatImageView badgeImage;

    /**
     * The base class gets the root and the observable slot count before the twelve views are
     * stored as given.
     */
    protected LogoGuidelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView topImage, TVCompatImageView bottomImage, NetworkImageView posterImage,
            NetworkImageView backgroundImage, TVCompatTextView titleText, Guideline leftGuideline,
            Guideline rightGuideline, LightAnimView animView, NetworkImageView leftImage,
            NetworkImageView rightImage, TVCompatTextView subtitleText, TVCompatImageView badgeImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topImage = topImage;
        this.bottomImage = bottomImage;
        this.posterImage = posterImage;
        this.backgroundImage = backgroundImage;
        this.titleText = titleText;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.animView = animView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.subtitleText = subtitleText;
        this.badgeImage = badgeImage;
    }

    public abstract void setLogoInfo(LogoTextViewInfo info);

    /**
     * Returns null until a subclass has stored info through setLogoInfo.
     */
    public LogoTextViewInfo getLogoInfo() {
        return logoInfo;
    }
}
