/*
 * Holds a logo text card's six views and the values that size and fill them: a DescriptionStyle
 * model, a LogoTextViewInfo and five int sizes. Every setter is abstract, so a subclass stores
 * each value and applies it to the views. getLogoInfo returns whatever was last stored.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.DescriptionStyle;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class LogoTextViewBinding extends ViewDataBinding {

    protected DescriptionStyle viewModel;
    protected LogoTextViewInfo logoInfo;
    /**
     * The int inputs start at 0 until their setters run, so any size applied before then is zero.
     */
    protected int logoHeight;
    protected int titleSize;
    protected int subtitleSize;
    protected int iconSize;
    protected int badgeSize;
    public final TVCompatImageView logoImage;
    public final TVCompatImageView badgeImage;
    public final TVCompatImageView iconImage;
    public final TVCompatImageView cornerImage;
    public final TVCompatTextView titleText;
    public final TVCompatTextView subtitleText;

    /**
     * Stores the six views exactly as given, after the base class has received the root and
     * observable slot count.
     */
    protected LogoTextViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView logoImage, TVCompatImageView badgeImage, TVCompatImageView iconImage,
            TVCompatImageView cornerImage, TVCompatTextView titleText, TVCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.badgeImage = badgeImage;
        this.iconImage = iconImage;
        this.cornerImage = cornerImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setLogoHeight(int logoHeight);

    public abstract void setTitleSize(int titleSize);

    public abstract void setSubtitleSize(int size);

    public abstract void setIconSize(int iconSize);

    public abstract void setBadgeSize(int badgeSize);

    public abstract void setLogoInfo(LogoTextViewInfo info);

    /**
     * Returns null until setLogoInfo has stored a value.
     */
    public LogoTextViewInfo getLogoInfo() {
        return logoInfo;
    }
}
