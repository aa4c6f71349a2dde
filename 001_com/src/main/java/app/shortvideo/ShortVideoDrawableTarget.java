/*
 * Glide target that shows a loaded drawable as a view's background rather than as image content.
 * Placeholder, error and result drawables each replace the background through setDrawable. A Glide
 * transition may animate the change, starting from the current background that getCurrentDrawable
 * reports.
 */
package app.shortvideo;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.request.transition.Transition;
import com.tencent.qqlivetv.modules.ottglideservice.GlideHelper;

public class ShortVideoDrawableTarget extends GlideHelper<View, Drawable> implements Transition.ViewAdapter {
    public ShortVideoDrawableTarget(View view) {
        super(view);
        waitForLayout();
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getBackground();
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
        // transition returns false when it did not set the drawable itself, so the drawable is
        // then set directly; a null transition is handled the same way.
        if (glideAnimation == null || !glideAnimation.transition(resource, this)) {
            setDrawable(resource);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        setDrawable(placeholder);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

}
