/*
 * An ad tile made of a cropped player image, an ad label with a title at the top right, and a hint
 * panel with a subtitle at the bottom right, inside a screen-wide dimming mask. hidePlayerLayer
 * and showPlayerLayer switch visibility between the player image and a ClearNode in the same rect.
 * showFocusLayer and hideFocusLayer toggle the hint panel. Key events and focus updates go to a
 * FocusHelper. dispatchKey asks that helper first and then the listener. handleUnhandledMove
 * consumes focus moves in any direction registered through setFocusIntercept.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.multi.FocusHelper;

import java.util.HashSet;
import java.util.Set;

import layout.ComponentLayout;
import app.score.ClearNode;

public class FocusAdPlayerComponent extends TVBaseComponent {
    ColorDrawableView shadowBackground;
    ImageComponent playerImage;
    ImageComponent backgroundImage;
    ImageComponent iconImage;
    MarqueeTextDrawable titleText;
    ImageComponent focusBackground;
    MarqueeTextDrawable subtitleText;

    private FocusHelper.Listener listener;
    private FocusHelper focusHelper = new FocusHelper();
    // View.FOCUS_* directions in which focus may not leave the tile
    private final Set<Integer> interceptedDirections = new HashSet<>();
    /**
     * Obtained with the component and recycled in onDestroy; it is drawn just above playerImage.
     */
    private final ClearNode clearNode = ClearNode.obtain();


    @Override
    public void onCreate() {
        super.onCreate();
        addElement(shadowBackground, playerImage, clearNode,
                backgroundImage, iconImage, titleText, focusBackground, subtitleText);
        setFocusedElement(backgroundImage);

        shadowBackground.setColor(DrawableGetter.getColor(ResourceIds.maskColor));
        playerImage.setScaleEnabled(true);
        playerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));

        // The label drawable is wrapped with DrawableCompat so it can be tinted; when it is null,
        // the label is simply set to null.
        Drawable iconDrawable = DrawableGetter.getDrawableMutable(R.drawable.adLabelBackground);
        if (iconDrawable != null) {
            iconDrawable = DrawableCompat.wrap(iconDrawable);
            DrawableCompat.setTint(iconDrawable, DrawableGetter.getColor(ResourceIds.iconTintColor));
        }

        iconImage.setDrawable(iconDrawable);
        // 153 of 255 is 60% opacity.
        iconImage.setAlpha(153);

        titleText.setTextSizeDesign(32.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        titleText.setMaxLines(1);
        titleText.setGravity(Gravity.CENTER);

        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.hintBackground));
        subtitleText.setTextSizeDesign(32.0F);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.subtitleTextColor));
        subtitleText.setMaxLines(1);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        // Hidden until hidePlayerLayer replaces the player image with it.
        clearNode.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearNode.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthSpec, heightSpec, changed, size);
        // The size comes from the measure specs, not from getWidth/getHeight.
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        // Reaching 1920 and 1080 past every edge, the mask covers a 1920×1080 screen wherever the
        // tile sits on it.
        shadowBackground.setVisibleBounds(-1920, -1080, width + 1920, height + 1080);
        playerImage.setVisibleBounds(0,0, width, height);
        clearNode.setVisibleBounds(0,0, width, height);
        backgroundImage.setVisibleBounds(-5 * 12, -5 * 12, width + 5 * 12, height + 5 * 12);
        // Label and title share a 393×96 rect 16 units from the top and right; the title is drawn
        // over the label.
        iconImage.setVisibleBounds(width - 409, 16, width - 16, 112);
        titleText.setVisibleBounds(width - 409, 16, width - 16, 112);
        // A 332×112 hint panel 14 units from the right and 15 from the bottom; the subtitle's 292
        // maximum width leaves 20 units on each side.
        focusBackground.setVisibleBounds(width - 346, height - 127, width - 14, height - 15);
        subtitleText.setVisibleBounds(width - 346, height - 127, width - 14, height - 15);

        subtitleText.setMaxWidthDesign(292);
    }

    public ImageComponent getPlayerImage() {
        return this.playerImage;
    }

    public void setPlayerDrawable(Drawable drawable) {
        playerImage.setDrawable(drawable);
        requestInnerSizeChanged();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public void setTitle(CharSequence text) {
        titleText.setTextIfChanged(text);
        requestInnerSizeChanged();
    }

    public void setSubtitle(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        requestInnerSizeChanged();
    }

    public void setListener(FocusHelper.Listener listener) {
        this.listener = listener;
    }

    public void hidePlayerLayer() {
        playerImage.setVisible(false);
        clearNode.setVisible(true);
    }

    public void showFocusLayer() {
        focusBackground.setVisible(true);
        subtitleText.setVisible(true);
    }

    public void showPlayerLayer() {
        playerImage.setVisible(true);
        clearNode.setVisible(false);
    }

    public void hideFocusLayer() {
        focusBackground.setVisible(false);
        subtitleText.setVisible(false);
    }

    public void onKeyEvent(KeyEvent event) {
        focusHelper.onKeyEvent(event);
    }

    public void updateFocus(boolean focused, int direction) {
        focusHelper.updateFocus(focused, direction);
    }

    /**
     * Keeps focus on the tile for moves in the given View.FOCUS_* direction while enabled.
     */
    public void setFocusIntercept(boolean intercept, int direction) {
        // Being a set, adding a direction twice has no extra effect, and removing one that was
        // never added does nothing.
        if (intercept) {
            interceptedDirections.add(direction);
        } else {
            interceptedDirections.remove(direction);
        }
    }

    /**
     * True when a focus move nobody took goes in an intercepted direction, so it is consumed here.
     */
    public boolean handleUnhandledMove(View focused, int direction) {
        return interceptedDirections.contains(direction);
    }

    public boolean dispatchKey(View view, int keyCode) {
        // The listener is asked only when FocusHelper did not handle the key; with no listener,
        // the result is false.
        if (focusHelper.handleKey(view, keyCode)) {
            return true;
        } else if (listener != null) {
            return listener.handleKey(view, keyCode);
        }
        return false;
    }

}
