/*
 * Abstract data-binding base for a channel item layout: it keeps final references to thirteen
 * views, passed in once by a concrete subclass constructor, plus protected fields for a title,
 * subtitle, description, selected state and progress value. Only progress has a getter here. Every
 * setter is abstract, so storing these values and requesting a rebind is left to the implementing
 * binding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;

public abstract class ChannelItemBinding2 extends ViewDataBinding {
    public final TVCompatImageView posterImage;
    public final TVCompatFrameLayout contentLayout;
    public final TVCompatFrameLayout focusLayout;
    public final TVCompatImageView iconImage;
    public final TVCompatImageView backgroundImage;
    public final TVCompatImageView cornerImage;
    public final NinePatchFrameLayout frameLayout;
    public final RecyclerView recyclerView;
    public final TVCompatTextView titleText;
    public final TVCompatTextView subtitleText;
    public final TVCompatTextView tagText;
    public final TVCompatTextView valueText;
    public final NinePatchTextButton actionButton;
    /**
     * Protected state behind the abstract setters below; within this class only mProgress is read,
     * through getProgress.
     */
    protected boolean mSelected;
    protected CharSequence mTitle;
    protected CharSequence mSubtitle;
    protected CharSequence mDescription;
    protected int mProgress;


    /**
     * The first three arguments go straight to ViewDataBinding; each view argument is then stored
     * exactly as given, with no null check, so the subclass must pass the views in this parameter
     * order.
     */
    protected ChannelItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView posterImage, TVCompatFrameLayout contentLayout, TVCompatFrameLayout focusLayout,
            TVCompatImageView iconImage, TVCompatImageView backgroundImage, TVCompatImageView cornerImage,
            NinePatchFrameLayout frameLayout, RecyclerView recyclerView, TVCompatTextView titleText,
            TVCompatTextView subtitleText, TVCompatTextView tagText, TVCompatTextView valueText,
            NinePatchTextButton actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.posterImage = posterImage;
        this.contentLayout = contentLayout;
        this.focusLayout = focusLayout;
        this.iconImage = iconImage;
        this.backgroundImage = backgroundImage;
        this.cornerImage = cornerImage;
        this.frameLayout = frameLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.tagText = tagText;
        this.valueText = valueText;
        this.actionButton = actionButton;
    }

    /**
     * Returns the value a subclass last stored in mProgress, or 0 if none was ever stored, since
     * an int field starts at zero.
     */
    public int getProgress() {
        return mProgress;
    }
    public abstract void setTitle(CharSequence title);

    public abstract void setSubtitle(CharSequence subtitle);
    public abstract void setDescription(CharSequence desc);
    public abstract void setSelected(boolean selected);
    public abstract void setProgress(int progress);
}
