/*
 * Holds references to ten views of one layout and six bound values: a selection flag, title,
 * subtitle and badge text, an int position and an icon Drawable. The constructor forwards the
 * component, root and field count to ViewDataBinding and stores each view. Each variable has an
 * abstract setter that a concrete subclass must implement, but only position also has a getter.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;

public abstract class PosterGridBinding extends ViewDataBinding {
  // views
  @NonNull
  public final TVCompatImageView iconView;

  @NonNull
  public final TVCompatImageView posterView;

  @NonNull
  public final TVCompatImageView tagView;

  @NonNull
  public final NinePatchFrameLayout cardFrame;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TVCompatTextView titleView;

  @NonNull
  public final TVCompatTextView subtitleView;

  @NonNull
  public final TVCompatTextView ratingView;

  @NonNull
  public final TVCompatTextView durationView;

  @NonNull
  public final NinePatchTextButton playButton;

  /**
   * The three TVCompatImageView and four TVCompatTextView parameters share types, so position
   * decides the field; for example titleView is the ninth argument and durationView the twelfth.
   */
  protected PosterGridBinding(@NonNull Object bindingComponent, @NonNull View root, int localFieldCount,
      TVCompatImageView iconView, TVCompatImageView posterView, TVCompatImageView tagView,
      NinePatchFrameLayout cardFrame, RecyclerView recyclerView, TVCompatTextView titleView,
      TVCompatTextView subtitleView, TVCompatTextView ratingView, TVCompatTextView durationView,
      NinePatchTextButton playButton) {
    super(bindingComponent, root, localFieldCount);
    this.iconView = iconView;
    this.posterView = posterView;
    this.tagView = tagView;
    this.cardFrame = cardFrame;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.ratingView = ratingView;
    this.durationView = durationView;
    this.playButton = playButton;
  }

  // variables
  protected boolean mSelected;

  protected CharSequence mTitle;

  protected CharSequence mSubtitle;

  protected CharSequence mBadge;

  protected int mPosition;

  protected Drawable mIcon;

  public int getPosition() {
    // Reads the stored field directly, so the result is 0 until setPosition's implementation
    // assigns it.
    return mPosition;
  }

  public abstract void setPosition(int position);

  public abstract void setIcon(Drawable icon);

  public abstract void setSelected(boolean selected);

  public abstract void setTitle(CharSequence title);

  public abstract void setSubtitle(CharSequence subtitle);

  public abstract void setBadge(CharSequence badge);

}
