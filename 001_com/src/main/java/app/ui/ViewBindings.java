/*
 * Static helpers that set visibility, size, margins, round backgrounds, image URLs, tags and
 * placeholder managers on views. Sizes and margins are given in design pixels and converted with
 * AutoDesignUtils.designpx2px before being written to the layout params.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.PlaceHolderManager;

public class ViewBindings {
    public static void bindInvisible(View v, boolean flag) {
        // A true flag hides the view as INVISIBLE, which keeps its space, not GONE.
        setVisible(v, !flag);
    }

    // Hidden when the text is empty, or when the flag at key 1 is not set and no fallback is given.
    public static void bindTextVisibility(TextView view, androidx.databinding.ObservableMap<Integer, Boolean> flags, boolean fallback) {
        boolean flag = false;
        boolean flagged = flags != null && Boolean.TRUE.equals(flags.get(1));

        // Example: a map without key 1 and a false fallback hide the view even when it has text;
        // with key 1 mapped to true, the view shows only if its text is non-empty.
        if (!flagged && !fallback) {
            flag = true;
        }
        flag |= TextUtils.isEmpty(view.getText());
        view.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    public static void setRoundBackground(View view, int color, int roundType, float radius) {
        if (view != null) {
            // A negative radius is clamped, so -3 becomes 0, but an exact 0 is replaced by
            // DesignUIUtils.DesignConstants.borderWidth.
            if (Float.compare(radius, 0f) < 0) {
                radius = 0f;
            } else if (Float.compare(radius, 0f) == 0) {
                radius = DesignUIUtils.DesignConstants.borderWidth;
            }
            RoundType type = TvVideoUtils.toRoundType(roundType);
            // An unknown round type falls back to RoundType.NONE, and a color of 0 falls back to
            // the default fill color resource.
            if (type == null) {
                type = RoundType.NONE;
            }
            if (0 == color) {
                color = DrawableGetter.getColor(ResourceIds.defaultFillColor);
            }
            Drawable shape = ShapeDrawableUtil.getRoundRectDrawable(type, radius, color);
            if (shape != null) {
                // setBackground exists from API 16; older releases use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(shape);
                } else {
                    view.setBackgroundDrawable(shape);
                }
            }
        }
    }

    public static void setHeight(View view, int height) {
        // setLayoutParams is called again after the edit so the view requests a new layout for the
        // changed size.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = AutoDesignUtils.designpx2px(height);
        }
        view.setLayoutParams(layoutParams);
    }

    public static void attachOrDetachWidget(ViewGroup grp, boolean highlight) {
        PlaceHolderManager pm = PlaceHolderManager.getOf(grp);
        // An existing placeholder manager is released whatever the flag; a new one is created and
        // attached only when none exists and highlight is true.
        if (pm != null || !highlight) {
            PlaceHolderManager.release(grp);
        } else {
            pm = new PlaceHolderManager();
            pm.attach(grp);
        }
    }

    public static void setFlagTag(View view, boolean set) {
        // Stores Boolean.TRUE under R.id.flagTagId when set, and clears the tag to null otherwise.
        view.setTag(R.id.flagTagId, set ? Boolean.TRUE : null);
    }

    public static void setBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams l_params = view.getLayoutParams();
        // Only margin-aware layout params are changed, and other params are reapplied untouched;
        // the other three margin setters follow the same pattern.
        if (l_params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) l_params).bottomMargin = AutoDesignUtils.designpx2px(margin);
        }
        view.setLayoutParams(l_params);
    }

    public static void setLeftMargin(View view, int margin) {
        ViewGroup.LayoutParams l_params = view.getLayoutParams();
        if (l_params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) l_params).leftMargin = AutoDesignUtils.designpx2px(margin);
        }
        view.setLayoutParams(l_params);
    }

    public static void setRightMargin(View view, int margin) {
        ViewGroup.LayoutParams l_params = view.getLayoutParams();
        if (l_params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) l_params).rightMargin = AutoDesignUtils.designpx2px(margin);
        }
        view.setLayoutParams(l_params);
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams l_params = view.getLayoutParams();
        if (l_params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) l_params).topMargin = AutoDesignUtils.designpx2px(margin);
        }
        view.setLayoutParams(l_params);
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public static void loadImage(NetworkImageView view, String url) {
        view.setImageUrl(url);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AutoDesignUtils.designpx2px(width);
        }
        view.setLayoutParams(layoutParams);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets width and height to the same design size.
     */
    public static void applySize(View view, int size) {
        setWidth(view, size);
        setHeight(view, size);
    }
}
