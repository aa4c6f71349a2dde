/*
 * Describes what a play model is bound to, which is a tag, a view, an activity or a player window.
 * It holds those objects through weak references, so it does not keep them alive. equals matches
 * rather than compares: another target is equal when any one of its fields matches the
 * corresponding field here, and a String or View is checked against the matching field directly.
 * hashCode remains the identity hash from Object.
 */
package playback;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.window.anchor.PlayerWindow;

import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;

import java.lang.ref.WeakReference;

/**
 * 播放模型绑定对象
 */
public class PlayModelTarget {
  private String sourceTag;
  private WeakReference<Activity> activityRef;
  private WeakReference<View> viewRef;
  private WeakReference<PlayerWindowOwner> playerRef;

  public PlayModelTarget() {

  }

  public PlayModelTarget(@NonNull String sourceTag) {
    setTag(sourceTag);
  }

  @Nullable
  public String getTag() {
    return sourceTag;
  }

  public PlayModelTarget setTag(@NonNull String sourceTag) {
    // A null or empty tag is ignored and the previous tag is kept; the method returns this so
    // calls can be chained.
    if (!TextUtils.isEmpty(sourceTag)) {
      this.sourceTag = sourceTag;
    }
    return this;
  }

  @Nullable
  public View getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  @Nullable
  public Activity getActivity() {
    return activityRef != null ? activityRef.get() : null;
  }

  @Nullable
  public PlayerWindowOwner getPlayer() {
    return playerRef != null ? playerRef.get() : null;
  }

  public PlayModelTarget setPlayer(@NonNull PlayerWindowOwner window) {
    // A null window is ignored, leaving any earlier player reference in place.
    if (window != null) {
      playerRef = new WeakReference<>(window);
    }
    return this;
  }

  private boolean matchesTag(String tag) {
    // An unset or empty tag never matches, so two targets without tags cannot match through their
    // tags.
    return !TextUtils.isEmpty(sourceTag) && TextUtils.equals(sourceTag, tag);
  }

  private boolean matchesView(View view) {
    return viewRef != null && viewRef.get() == view;
  }

  private boolean matchesActivity(Activity activity) {
    return activityRef != null && activityRef.get() == activity;
  }

  private boolean matchesPlayer(PlayerWindowOwner window) {
    return playerRef != null && playerRef.get() == window;
  }

  private boolean matchesTarget(PlayModelTarget playModelTarget) {
    // A null or empty target never matches.
    if (playModelTarget == null || playModelTarget.isEmpty()) {
      return false;
    }
    return matchesTag(playModelTarget.sourceTag)
        || matchesView(playModelTarget.getView())
        || matchesActivity(playModelTarget.getActivity())
        || matchesPlayer(playModelTarget.getPlayer());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (obj instanceof PlayModelTarget) {
      PlayModelTarget another = (PlayModelTarget) obj;
      // An empty target is not matched field by field; it goes on to the later checks and finally
      // to super.equals, which is false here because identity was already tested.
      if (!another.isEmpty()) {
        return matchesTarget(another);
      }
    }
    if (obj instanceof String) {
      return matchesTag((String) obj);
    }
    if (obj instanceof View) {
      return matchesView((View) obj);
    }
    if (obj instanceof PlayerWindow) {
      return matchesActivity((Activity) obj);
    }
    if (obj instanceof PlayerWindowOwner) {
      return matchesPlayer((PlayerWindowOwner) obj);
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  public boolean isEmpty() {
    // A target counts as empty when it has no tag and every reference is unset or cleared, so it
    // becomes empty once all its referents have been collected.
    return sourceTag == null
        && (viewRef == null || viewRef.get() == null)
        && (activityRef == null || activityRef.get() == null)
        && (playerRef == null || playerRef.get() == null);
  }
}
