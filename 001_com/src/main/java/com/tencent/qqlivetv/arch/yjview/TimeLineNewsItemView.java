/*
 * Draws a news item card: a rounded colour fill, a poster in the top 173 units with rounded top
 * corners, an optional duration over a shadow at the bottom of the poster, a title of up to two
 * lines below, and a play status icon. The constructors create the eight elements, and initView
 * registers and styles them, building one LightAnimDrawable from the shared light drawable.
 * onFocusChanged puts that light into its canvas on focus and removes it when focus leaves, and
 * onDrawFull draws it with the focus shadow only while focused. The icon is drawn while focused or
 * while isPlaying returns true.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.canvas.RoundedDrawableCanvas;
import com.lanvenex.video.ui.canvas.ColorFillCanvas;
import com.lanvenex.video.ui.canvas.DrawableCanvas;
import com.lanvenex.video.ui.canvas.TextCanvas;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.lanvenex.video.kit.RoundType;

public class TimeLineNewsItemView extends SpecifySizeView {
    private ColorFillCanvas bgCanvas;
    private DrawableCanvas bottomShadowCanvas;
    private DrawableCanvas focusShadowCanvas;
    private RoundedDrawableCanvas focusLightCanvas;
    /**
     * Built once in initView and reused on every focus.
     */
    private LightAnimDrawable lightDrawable = null;
    private TextCanvas durationCanvas;
    private DrawableCanvas playStatusIconCanvas;
    private DrawableCanvas posterCanvas;
    private TextCanvas titleCanvas;

    public TimeLineNewsItemView(Context context) {
        super(context);
        this.bgCanvas = new ColorFillCanvas();
        this.posterCanvas = new DrawableCanvas();
        this.playStatusIconCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.bottomShadowCanvas = new DrawableCanvas();
        this.durationCanvas = new TextCanvas();
        this.titleCanvas = new TextCanvas();
        this.focusLightCanvas = new RoundedDrawableCanvas();
        initView();
    }

    public TimeLineNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bgCanvas = new ColorFillCanvas();
        this.posterCanvas = new DrawableCanvas();
        this.playStatusIconCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.bottomShadowCanvas = new DrawableCanvas();
        this.durationCanvas = new TextCanvas();
        this.titleCanvas = new TextCanvas();
        this.focusLightCanvas = new RoundedDrawableCanvas();
        initView();
    }

    public TimeLineNewsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bgCanvas = new ColorFillCanvas();
        this.posterCanvas = new DrawableCanvas();
        this.playStatusIconCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.bottomShadowCanvas = new DrawableCanvas();
        this.durationCanvas = new TextCanvas();
        this.titleCanvas = new TextCanvas();
        this.focusLightCanvas = new RoundedDrawableCanvas();
        initView();
    }

    private void initView() {
        addDrawElement(this.bgCanvas);
        addDrawElement(this.posterCanvas);
        addDrawElement(this.playStatusIconCanvas);
        addDrawElement(this.focusShadowCanvas);
        addDrawElement(this.bottomShadowCanvas);
        addDrawElement(this.durationCanvas);
        addDrawElement(this.titleCanvas);
        addDrawElement(this.focusLightCanvas);
        this.bgCanvas.setColor(DrawableGetter.getColor(2131034316));
        // The fill's radius is the shared border width on all corners; the poster rounds only its
        // top corners, where it meets the top of the card.
        this.bgCanvas.setRadius((float) DesignUIUtils.DesignConstants.borderWidth);
        this.bgCanvas.setRoundType(RoundType.ALL);
        this.bottomShadowCanvas.setDrawable(DrawableGetter.getDrawable(2131165334));
        this.posterCanvas.setRadius((float) DesignUIUtils.DesignConstants.borderWidth);
        this.posterCanvas.setRoundCorner(true, RoundType.TOP);
        Drawable lightDrawableTmp = DrawableGetter.getDrawable(R.drawable.common_light);
        // If the resource gives no drawable the field stays null, and gaining focus then puts null
        // into the light canvas.
        if (lightDrawableTmp != null) {
            this.lightDrawable = new LightAnimDrawable(lightDrawableTmp);
        }
        this.focusLightCanvas.setRadius((float) DesignUIUtils.DesignConstants.borderWidth);
        this.focusLightCanvas.setRoundCorner(true, RoundType.ALL);
        this.focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        this.durationCanvas.setTextColor(DrawableGetter.getColor(2131034269));
        this.durationCanvas.setMaxLines(1);
        this.durationCanvas.setTextSize((float) 28);
        this.titleCanvas.setTextColor(DrawableGetter.getColor(2131034271));
        this.titleCanvas.setMaxLines(2);
        this.titleCanvas.setTextSize((float) 28);
        this.titleCanvas.setEllipsize(TextUtils.TruncateAt.END);
        // The title wraps to at most two lines, with 12 extra units between lines and an ellipsis
        // at the end of the last line.
        this.titleCanvas.setLineSpacing(12.0f, 1.0f);
    }

    @Override
    public void layoutCanvas(int w, int h, boolean sizeChanged) {
        super.layoutCanvas(w, h, sizeChanged);
        this.bgCanvas.setDesignRect(0, 0, w, h);
        this.posterCanvas.setDesignRect(0, 0, w, 173);
        // The focus shadow reaches 60 past every edge.
        this.focusShadowCanvas.setDesignRect(-60, -60, w + 60, h + 60);
        // The play icon is 92 wide at the right edge and hangs 32 below the card; for h=300 it
        // spans 240 to 332.
        this.playStatusIconCanvas.setDesignRect(w - 92, h - 60, w, h + 32);
        // The bottom shadow covers the lower 100 units of the poster, from 73 to 173.
        this.bottomShadowCanvas.setDesignRect(0, 73, w, 173);
        // The max width is set before the text height is read. The duration starts 8 from the left
        // and ends 6 above the poster's bottom, so a 34-high text spans 133 to 167.
        this.durationCanvas.setMaxWidth(w - 16);
        // the duration sits at the bottom of the poster
        this.durationCanvas.setDesignRect(8, (173 - this.durationCanvas.getTextHeight()) - 6, (w - 16) + 8, 167);
        this.titleCanvas.setMaxWidth(w - 16);
        // The title starts 12 below the poster and fills the rest of the card; both texts keep 8
        // units clear on each side.
        this.titleCanvas.setDesignRect(8, 185, (w - 16) + 8, h);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            this.focusLightCanvas.setDrawable(this.lightDrawable);
        } else {
            this.focusLightCanvas.setDrawable(null);
        }
        // When ClipUtils reports a clip-path error, clipping of the light is turned off while
        // focused and turned back on when focus leaves.
        if (ClipUtils.isClipPathError()) {
            this.focusLightCanvas.setClipPathEnabled(!gainFocus);
        }
    }

    @Override
    protected void onDrawSimple(Canvas canvas) {
        // The simple path paints only the colour fill.
        this.bgCanvas.draw(canvas);
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        this.bgCanvas.draw(canvas);
        this.posterCanvas.draw(canvas);
        // The bottom shadow is tied to the duration, so both appear only when the duration text is
        // not empty.
        if (!TextUtils.isEmpty(this.durationCanvas.getText())) {
            this.bottomShadowCanvas.draw(canvas);
            this.durationCanvas.draw(canvas);
        }
        this.titleCanvas.draw(canvas);
        // The light and focus shadow are drawn after the title, over the content, and only while
        // focused.
        if (isFocused()) {
            this.focusLightCanvas.draw(canvas);
            this.focusShadowCanvas.draw(canvas);
        }
        if (isFocused() || isPlaying()) {
            this.playStatusIconCanvas.draw(canvas);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears the poster, light and both texts; the fill colour, text colours and play icon
        // keep their values.
        this.posterCanvas.setDrawable(null);
        this.focusLightCanvas.setDrawable(null);
        this.durationCanvas.setText(null);
        this.titleCanvas.setText(null);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        this.focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable drawable) {
        this.playStatusIconCanvas.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean visible) {
        this.playStatusIconCanvas.setVisible(visible);
    }

    public void setTitle(CharSequence title) {
        this.titleCanvas.setText(title);
        // A new title requests a layout.
        markDirtyAndRequestLayout();
    }

    public void setTitleColor(int color) {
        this.titleCanvas.setTextColor(color);
    }

    public void setBgColor(int color) {
        this.bgCanvas.setColor(color);
    }

    public void setDuration(CharSequence duration) {
        // The duration text is only stored; whether it is empty decides at draw time if it and the
        // bottom shadow are shown.
        this.durationCanvas.setText(duration);
    }

    public void setDuratioinColor(int color) {
        this.durationCanvas.setTextColor(color);
    }

    /**
     * The getters return the live canvases, so callers can set up the poster and texts directly.
     */
    public DrawableCanvas getPosterCanvas() {
        return this.posterCanvas;
    }

    public TextCanvas getDurationCanvas() {
        return this.durationCanvas;
    }

    public TextCanvas getTitleCanvas() {
        return this.titleCanvas;
    }
}
