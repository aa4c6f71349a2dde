/*
 * Draws a rounded capsule from just left of anchorRect to just right of targetRect, with a default
 * icon and a remotely loaded icon laid over it. The capsule and the loaded icon's position are
 * recomputed from the current rects on every draw, and nothing is built for them until setRects
 * supplies both rects. Icons load through Glide, and a sequence number lets only the most recent
 * load set or clear the icon.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;

public class BorderIconDrawable extends Drawable {
    /**
     * Half of iconHeight in design pixels, so each end of the capsule is a half circle.
     */
    private static final int radius = AutoDesignUtils.designpx2px(36f);
    private static final int iconGap = AutoDesignUtils.designpx2px(12f);
    private static final int iconHeight = AutoDesignUtils.designpx2px(72f);
    private Path path = new Path();
    private Paint paint;
    private Rect targetRect;
    private Rect anchorRect;
    private Drawable icon = null;
    /**
     * Bumped by every load; a callback whose captured number no longer matches belongs to an older
     * load and is ignored.
     */
    private int loadSeq = 0;

    private static final int maxWidth = AutoDesignUtils.designpx2px(1920f);
    private final Drawable defaultIcon;

    public BorderIconDrawable(String url, String bgColor) {
        defaultIcon = DrawableGetter.getDrawable(R.drawable.borderIconDefault);
        initPaint(bgColor);
        setBounds(defaultIcon.copyBounds());
        loadIcon(url);
    }

    private static void buildPath(Rect anchorRect, Rect targetRect, Path path) {
        path.reset();

        // The path stays empty after the reset when the target lies wholly left of x 0, the anchor
        // wholly right of maxWidth, or both rects have zero top and bottom.
        if ((targetRect.left < 0 && targetRect.right < 0)
                || (anchorRect.left > maxWidth && anchorRect.right > maxWidth)
                || (targetRect.top == 0 && targetRect.bottom == 0
                && anchorRect.top == 0 && anchorRect.bottom == 0)) {
            return;
        }

        // Centers the capsule using only the rect's height, not its top, so y is measured from 0.
        // Example: top 100 and bottom 200 with iconHeight 72 give border_top 14.
        int border_top = (targetRect.bottom - targetRect.top - iconHeight) / 2;
        if (targetRect.bottom == 0 && targetRect.top == 0) {
            // target has no height, center on anchorRect instead
            border_top = (anchorRect.bottom - anchorRect.top - iconHeight) / 2;
        }

        int top = border_top;
        int bottom = top + iconHeight;
        // The capsule reaches iconGap past the anchor's left and the target's right, so it spans
        // both rects.
        int left = anchorRect.left - iconGap;
        int right = targetRect.right + iconGap;

        path.moveTo(left + radius, top);
        path.lineTo(right - radius, top);
        // The right cap starts at its top point, which equals the current point, and sweeps 180
        // degrees down to the bottom.
        path.arcTo(new RectF(right - radius * 2, top, right, bottom), -90, 180);
        path.lineTo(left + radius, bottom);
        // The left cap runs from the bottom back up to the start; the fill closes the contour.
        path.arcTo(new RectF(left, top, left + radius * 2, bottom), 90, 180);
    }

    private void placeIcon(Rect anchorRect, Rect targetRect) {
        if (anchorRect == null || targetRect == null) {
            return;
        }
        if ((targetRect.left < 0 && targetRect.right < 0) || (anchorRect.left > maxWidth && anchorRect.right > maxWidth)
                || (targetRect.top == 0 && targetRect.bottom == 0 && anchorRect.top == 0 && anchorRect.bottom == 0)) {
            return;
        }

        if (icon == null) {
            return;
        }

        // When the target has height, the icon sits 6 design px above the capsule's top; the
        // anchor fallback below has no such shift.
        int border_top = (targetRect.bottom - targetRect.top - iconHeight) / 2 - AutoDesignUtils.designpx2px(6f);
        if (targetRect.bottom == 0 && targetRect.top == 0) {
            // target has no height, center on anchorRect instead
            border_top = (anchorRect.bottom - anchorRect.top - iconHeight) / 2;
        }
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        // Left edge matches the capsule's left edge; size is the icon's intrinsic size.
        icon.setBounds(anchorRect.left - iconGap,
                border_top,
                anchorRect.left - iconGap + w,
                border_top + h);
    }

    private void initPaint(String bgColor) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // A null or empty string falls back to the resource color; otherwise the string is parsed.
        if (TextUtils.isEmpty(bgColor)) {
            paint.setColor(DrawableGetter.getColor(ResourceIds.borderIconBgColor));
        } else {
            paint.setColor(AppUtils.getColorFromStr(bgColor));
        }
        paint.setStyle(Paint.Style.FILL);
    }


    private void loadIcon(String url) {
        TVEmptyTarget<Drawable> target = new TVEmptyTarget<>();
        // Example: load 1 starts, then updateStyle starts load 2 and loadSeq becomes 2, so load
        // 1's callback compares 1 with 2 and is dropped.
        final int seq = ++loadSeq;

        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (seq == loadSeq) {
                    // A failed current load clears any icon left from an earlier load.
                    setIcon(null);
                }
                // Returning true tells Glide the listener handled the result, so the empty target
                // receives nothing and the icon arrives only through setIcon.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (seq == loadSeq) {
                    setIcon(resource);
                }
                return true;
            }
        };

        GlideServiceHelper.getGlideService().with(ApplicationConfig.getApplication()).asDrawable().addListener(listener).override(Target.SIZE_ORIGINAL).load(url).into(target);
    }

    @Override
    public void draw(Canvas canvas) {
        final int save = canvas.save();
        if (anchorRect != null && targetRect != null) {
            buildPath(anchorRect, targetRect, path);
            canvas.drawPath(path, paint);
            // The default icon draws at its own bounds, not the capsule's, and only when both
            // rects are set.
            defaultIcon.draw(canvas);
        } else {
            path.reset();
        }
        canvas.restoreToCount(save);

        final int iconSave = canvas.save();
        if (icon != null) {
            // Placed again on every draw because the rects may have changed; when placeIcon
            // returns early the icon keeps its previous bounds.
            placeIcon(anchorRect, targetRect);
            icon.draw(canvas);
        }
        canvas.restoreToCount(iconSave);
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
        invalidateSelf();
    }

    /**
     * A slow earlier load may still finish after this call, but its result is ignored.
     */
    public void updateStyle(String url, String bgColor) {
        initPaint(bgColor);
        loadIcon(url);
    }

    /**
     * Keeps the given Rect objects themselves, so mutating them later changes what the next draw
     * shows.
     */
    public void setRects(Rect anchorRect, Rect targetRect) {
        this.anchorRect = anchorRect;
        this.targetRect = targetRect;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int i) {
        // Alpha and color filter reach only the default icon, not the capsule paint or the loaded
        // icon.
        defaultIcon.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        defaultIcon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
