/*
 * Describes a video card layout with a network poster, a nine-patch frame, a title, an info area,
 * a RecyclerView and a bottom strip, each stored once by the constructor. Video data enters
 * through setVideo, which a concrete subclass must implement.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class VideoCardBinding extends ViewDataBinding {
  public final NetworkImageView posterImage;

  public final NinePatchFrameLayout frameLayout;

  public final TVCompatTextView titleText;

  public final AutoConstraintLayout infoLayout;

  public final RecyclerView recyclerView;

  public final AutoConstraintLayout bottomLayout;

  /**
   * Observable focus flag held for a subclass, which must assign it directly since this class
   * declares no setter for it.
   */
  protected ObservableBoolean focusState;

  /**
   * Protected slot where the implementing subclass can keep the Video handed to setVideo.
   */
  protected Video video;

  protected VideoCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NetworkImageView posterImage, NinePatchFrameLayout frameLayout, TVCompatTextView titleText,
      AutoConstraintLayout infoLayout, RecyclerView recyclerView,
      AutoConstraintLayout bottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.posterImage = posterImage;
    this.frameLayout = frameLayout;
    this.titleText = titleText;
    this.infoLayout = infoLayout;
    this.recyclerView = recyclerView;
    this.bottomLayout = bottomLayout;
  }

  public abstract void setVideo(Video video);
}
