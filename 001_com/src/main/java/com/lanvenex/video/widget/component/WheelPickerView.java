/*
 * A focusable view that shows adapter strings as a vertical wheel, with the selected row centred
 * over a rounded highlight and moved one row at a time by D-pad up and down keys. Each key press
 * passes through PressState into ScrollController, which animates a pixel offset that onDraw adds
 * to every row and, when a step ends, moves PositionHolder's index and tells the listener.
 * HighlightView animates its size, corner radius and selected text size between the focused and
 * unfocused values from TextStyleFactory. A vertical gradient shader fades rows toward the edges.
 * getDefaultHeight may raise the step size, and the shaders are rebuilt after size or style
 * changes.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.ui.animation.Interpolators;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;

public class WheelPickerView extends TVCompatView {
  private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

  private final PressState pressState = new PressState();

  private final PositionHolder positionHolder = new PositionHolder();

  private final HighlightView highlight = new HighlightView(this);

  private final ScrollController scrollController = new ScrollController(this);

  private Adapter adapter;

  private TextStyleFactory textStyleFactory;

  /**
   * The two gradients are cached per focus state and built lazily in refreshStyle. They are set to
   * null whenever the height or style changes, because both depend on the view height and on the
   * colors current when they were built.
   */
  private Shader unfocusedShader;

  private Shader focusedShader;

  /**
   * Text size for rows outside the highlight, in design units; setDesignTextSize converts it to
   * pixels each time it is applied.
   */
  private float textSize;

  /**
   * Base row color used by createFadeShader, read in refreshStyle from the style's
   * getPadding(false, focused).
   */
  private int color;

  private OnSelectionChangedListener listener;

  /**
   * Position last reported to the listener. -1 means nothing has been reported yet, so the next
   * notifySelectionChanged fires for any valid position.
   */
  private int lastPosition;

  public WheelPickerView(Context context) {
    super(context);
    setupFocus();
  }

  public WheelPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupFocus();
  }

  public WheelPickerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupFocus();
  }

  /**
   * Stops any running scroll before swapping data, so a pending finishScroll cannot move an index
   * that belongs to the old adapter. With a non-empty adapter the selection jumps to 0 and is
   * reported, because lastPosition was reset. An empty or null adapter leaves getSelectedPosition
   * at -1.
   */
  public void setAdapter(Adapter adapter) {
    scrollController.stop();
    this.adapter = adapter;
    lastPosition = -1;
    if (adapter != null && adapter.getCount() > 0) {
      positionHolder.setCount(adapter.getCount());
      selectPosition(0, false);
    } else {
      positionHolder.setCount(0);
    }
    requestLayout();
  }

  public Adapter getAdapter() {
    return adapter;
  }

  public void setTextStyleFactory(TextStyleFactory style) {
    if (this.textStyleFactory == style) return;
    this.textStyleFactory = style;
    unfocusedShader = focusedShader = null;
    refreshStyle(getHeight(), true, false);
  }

  public void setCyclic(boolean cyclic) {
    positionHolder.setCyclic(cyclic);
    invalidate();
  }

  /**
   * The smooth path asks PositionHolder for the signed shortest distance and scrolls that many
   * steps. A positive delta scrolls down, a negative one scrolls up, and zero does nothing. Both
   * paths throw IndexOutOfBoundsException for a position outside the adapter. The instant path
   * reports the change at once.
   */
  public void selectPosition(int position, boolean smooth) {
    if (smooth) {
      int delta = positionHolder.getDelta(position);
      if (delta > 0) scrollController.startScroll(delta, false);
      else if (delta < 0) scrollController.startScroll(-delta, true);
    } else {
      positionHolder.setPosition(position);
      scrollController.stop();
      notifySelectionChanged();
      invalidate();
    }
  }

  public int getSelectedPosition() {
    return positionHolder.getPosition();
  }

  /**
   * Resets lastPosition so the new listener immediately gets the current selection with
   * lastPosition -1. Nothing is sent when the list is empty.
   */
  public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
    this.listener = listener;
    lastPosition = -1;
    notifySelectionChanged();
  }

  /**
   * Up and down key events are consumed here and never reach super. ACTION_DOWN returns true, and
   * ACTION_UP returns false after releasing the press state.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
      return handleKeyAction(event.getKeyCode(), event.getAction());
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * An EXACTLY spec is used as given. Otherwise the content size from getDefaultWidth or
   * getDefaultHeight plus padding is used, capped by an AT_MOST limit.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
    int widthSize;
    int heightSize;
    if (widthSpecMode == MeasureSpec.EXACTLY) {
      widthSize = widthSpecSize;
    } else {
      widthSize = getDefaultWidth() + getPaddingLeft() + getPaddingRight();
      if (widthSpecMode == MeasureSpec.AT_MOST) widthSize = Math.min(widthSize, widthSpecSize);
    }
    if (heightSpecMode == MeasureSpec.EXACTLY) {
      heightSize = heightSpecSize;
    } else {
      heightSize = getDefaultHeight() + getPaddingTop() + getPaddingBottom();
      if (heightSpecMode == MeasureSpec.AT_MOST) heightSize = Math.min(heightSize, heightSpecSize);
    }
    setMeasuredDimension(widthSize, heightSize);
  }

  /**
   * The fade gradients are built from the height, so they are dropped here. The highlight is
   * re-centred in the new padded area.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    unfocusedShader = focusedShader = null;
    refreshStyle(h, false, false);
    highlight.layoutBounds();
  }

  @Override
  protected void onFocusChanged(
      boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    refreshStyle(getHeight(), false, true);
    if (!gainFocus) releasePress();
  }

  /**
   * Runs the boundary bounce only when this view had focus and the search found no other view.
   * fromFocusDirection may return null, which animateBoundary ignores.
   */
  @Override
  public View focusSearch(int direction) {
    boolean focused = isFocused();
    View view = super.focusSearch(direction);
    if (focused && (view == null || view == this)) {
      animateBoundary(BoundItemAnimator.Boundary.fromFocusDirection(direction));
    }
    return view;
  }

  /**
   * updateScroll runs first so every row in this frame uses the same offset. The highlight is
   * drawn before the text so the text sits on top of it.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (adapter == null || adapter.getCount() == 0) return;
    scrollController.updateScroll();
    int delta = 0;
    highlight.draw(canvas);
    drawItem(canvas, adapter.getItem(positionHolder.getPosition()), 0);
    // Draw items above and below the selection until one falls outside the view.
    while (true) {
      int position = positionHolder.getOffsetPosition(--delta);
      if (position == -1) break;
      // With a zero step size every row lands on the same y, so drawItem never returns false, and
      // in cyclic mode wrap never returns -1. This count guard ends the loop after one full pass.
      if (scrollController.getStepSize() == 0 && -delta >= adapter.getCount()) break;
      if (!drawItem(canvas, adapter.getItem(position), delta)) break;
    }
    delta = 0;
    while (true) {
      int position = positionHolder.getOffsetPosition(++delta);
      if (position == -1) break;
      if (scrollController.getStepSize() == 0 && delta >= adapter.getCount()) break;
      if (!drawItem(canvas, adapter.getItem(position), delta)) break;
    }
    // Keeps frames coming until ScrollController reports the scroll has finished.
    if (scrollController.isScrolling()) invalidate();
  }

  /**
   * Row delta is placed at stepSize * delta + the scroll offset from the centre. For example, a
   * step of 70, delta -1 and offset 20 gives -50, so the row's top sits 50 px above the centred
   * position. Returns false once the row lies fully outside the padded area, which stops the
   * caller's loop.
   */
  private boolean drawItem(Canvas canvas, String item, int delta) {
    int paddingTop = getPaddingTop();
    int paddingLeft = getPaddingLeft();
    int paddingBottom = getPaddingBottom();
    int paddingRight = getPaddingRight();
    int height = getHeight() - paddingTop - paddingBottom;
    int width = getWidth() - paddingLeft - paddingRight;

    float offset = scrollController.getStepSize() * delta + scrollController.getOffset();
    // A row whose vertical centre falls inside the highlight uses the highlight's animated offset
    // as its text size, which applyStyle fills from getTextSize(true, ...). Other rows use the
    // plain size.
    if (highlight.contains(paddingTop + height / 2f + offset)) {
      setDesignTextSize(highlight.getOffset());
    } else {
      setDesignTextSize(textSize);
    }
    float textWidth = textPaint.measureText(item);
    float textTop = textPaint.ascent();
    float textHeight = textPaint.descent() - textTop;
    float y = (height - textHeight) / 2 + paddingTop + offset;
    if (y >= paddingTop + height || y + textHeight <= paddingTop) return false;
    // Subtracting the negative ascent turns the text top y into the baseline that drawText
    // expects, and the x value centres the text horizontally.
    canvas.drawText(item, paddingLeft + (width - textWidth) / 2, y - textTop, textPaint);
    return true;
  }

  /**
   * Reads the row text size, color and step size for the current focus state and picks or builds
   * the matching shader. It requests layout only when sizes may change, as after a new style;
   * otherwise it just repaints.
   */
  private void refreshStyle(int height, boolean remeasure, boolean animation) {
    boolean focused = isFocused();
    highlight.applyStyle(textStyleFactory, focused, animation);
    if (textStyleFactory != null) {
      textSize = textStyleFactory.getTextSize(false, focused);
      color = textStyleFactory.getPadding(false, focused);
      scrollController.setStepSize(AutoDesignUtils.designpx2px(textStyleFactory.getItemSpacing()));
    }
    if (focused) {
      if (focusedShader == null) focusedShader = createFadeShader(height);
      textPaint.setShader(focusedShader);
    } else {
      if (unfocusedShader == null) unfocusedShader = createFadeShader(height);
      textPaint.setShader(unfocusedShader);
    }
    if (remeasure) requestLayout();
    else invalidate();
  }

  // Vertical gradient that fades items out at the edges and uses the highlight color in the middle.
  private Shader createFadeShader(int height) {
    // Both edges use the base color with its alpha bits cleared, so rows fade to transparent. The
    // middle band uses the highlight's getPadding value.
    int[] colors = new int[8];
    colors[0] = color & 0xffffff;
    colors[1] = color;
    colors[2] = color;
    colors[3] = highlight.getPadding();
    colors[4] = highlight.getPadding();
    colors[5] = color;
    colors[6] = color;
    colors[7] = color & 0xffffff;
    setDesignTextSize(textSize);
    float textHeight = getTextHeight();
    int itemHeight = highlight.getHeight();
    float textPos;
    float highlightPos;
    // Stops are fractions of the height. With height 300, highlight height 100 and text height 40,
    // textPos = 40/600 ≈ 0.067 and highlightPos = 200/600 ≈ 0.333, so the highlight band covers
    // 100..200 px and the fade covers the outer 20 px. If the highlight fills the view, every stop
    // collapses to 0 or 1.
    if (itemHeight >= height) {
      highlightPos = textPos = 0f;
    } else if (itemHeight + textHeight >= height) {
      highlightPos = (height - itemHeight) / (height * 2f);
      textPos = highlightPos;
    } else {
      textPos = textHeight / (height * 2f);
      highlightPos = (height - itemHeight) / (height * 2f);
    }
    float[] positions = new float[8];
    positions[0] = 0f;
    positions[1] = textPos;
    positions[2] = highlightPos;
    positions[3] = highlightPos;
    positions[4] = 1 - highlightPos;
    positions[5] = 1 - highlightPos;
    positions[6] = 1 - textPos;
    positions[7] = 1f;
    return new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP);
  }

  /**
   * Returns the widest item text, measured with the paint's current text size, but never less than
   * the focused item width from the style. Returns 0 for an empty list.
   */
  private int getDefaultWidth() {
    if (adapter == null || adapter.getCount() == 0) return 0;
    int defaultSize = 0;
    if (textStyleFactory != null) defaultSize = AutoDesignUtils.designpx2px(textStyleFactory.getItemWidth(true));
    for (int i = 0, count = adapter.getCount(); i < count; i++) {
      defaultSize = Math.max((int) textPaint.measureText(adapter.getItem(i)), defaultSize);
    }
    return defaultSize;
  }

  /**
   * Also raises the step size so that neighbouring rows clear the highlight. With text height 40
   * and highlight height 100, the spacing is 70, and the returned height is 40 + 2 * 70 = 180,
   * enough for the centre row and one step above and below.
   */
  private int getDefaultHeight() {
    if (adapter == null || adapter.getCount() == 0) return 0;
    if (textStyleFactory != null) setDesignTextSize(textStyleFactory.getTextSize(false, false));
    int textHeight = (int) getTextHeight();
    int spacing = (textHeight + highlight.getHeight()) / 2;
    if (scrollController.getStepSize() < spacing) scrollController.setStepSize(spacing);
    return textHeight + scrollController.getStepSize() * 2;
  }

  private void setDesignTextSize(float size) {
    textPaint.setTextSize(AutoDesignUtils.designsp2px(size));
  }

  private float getTextHeight() {
    return textPaint.descent() - textPaint.ascent();
  }

  /**
   * The press state must advance before step, because step and startScroll check for a tap or a
   * held key.
   */
  private boolean moveSelection(boolean up) {
    pressState.advance();
    return scrollController.step(up);
  }

  /**
   * When step returns false, no neighbour exists in that direction, so the boundary bounce plays
   * instead.
   */
  private boolean handleKeyAction(int keyCode, int action) {
    boolean up = keyCode == KeyEvent.KEYCODE_DPAD_UP;
    if (action == KeyEvent.ACTION_DOWN) {
      if (!moveSelection(up))
        animateBoundary(up ? BoundItemAnimator.Boundary.UP : BoundItemAnimator.Boundary.DOWN);
      return true;
    } else if (action == KeyEvent.ACTION_UP) {
      releasePress();
    }
    return false;
  }

  /**
   * Runs on key release and on focus loss. boostSteps runs while the held state is still visible.
   * For example, after a held scroll it sets two remaining steps, so the wheel moves one more row
   * with a decelerating step and then stops.
   */
  private void releasePress() {
    scrollController.boostSteps();
    pressState.reset();
  }

  private void animateBoundary(BoundItemAnimator.Boundary boundary) {
    if (boundary != null) BoundItemAnimator.animate(highlight, boundary, 1f, 0.5f);
  }

  /**
   * Fires only when the position differs from the last reported one, passing the previous value,
   * so repeated calls at the same index are silent.
   */
  public void notifySelectionChanged() {
    int pos = positionHolder.getPosition();
    OnSelectionChangedListener l = listener;
    if (l != null && pos != lastPosition) {
      l.onSelectionChanged(this, pos, lastPosition);
      lastPosition = pos;
    }
  }

  private void setupFocus() {
    setFocusable(true);
  }

  public PressState getPressState() {
    return pressState;
  }

  public PositionHolder getPositionHolder() {
    return positionHolder;
  }

  /**
   * A View used only as a drawing helper. Its bounds are set by hand in layoutBounds, and the
   * outer onDraw calls its draw. Its offset field holds the animated selected text size.
   */
  private static class HighlightView extends View {
    private final WheelPickerView outer;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    private float offset;

    private int width;

    private int height;

    private float radius;

    private int padding;

    private float startOffset;

    private float targetOffset;

    private int startWidth;

    private int targetWidth;

    private int startHeight;

    private int targetHeight;

    private float startRadius;

    private float targetRadius;

    private long startTime;

    private long duration;

    private boolean animating;

    private Interpolator interpolator;

    private HighlightView(WheelPickerView outer) {
      super(outer.getContext());
      this.outer = outer;
    }

    /**
     * A null style leaves the current values unchanged. The padding and paint color change at
     * once; size, radius and text size either animate or jump, depending on the flag.
     */
    public void applyStyle(TextStyleFactory style, boolean focused, boolean animation) {
      if (style == null) return;
      padding = style.getPadding(true, focused);
      paint.setColor(style.getTextColor(focused));
      if (animation) {
        startAnimation(
            style.getTextSize(true, focused),
            AutoDesignUtils.designpx2px(style.getItemWidth(focused)),
            AutoDesignUtils.designpx2px(style.getItemHeight(focused)),
            AutoDesignUtils.designpx2px(style.getCornerRadius(focused)),
            focused);
      } else {
        applyFrame(
            style.getTextSize(true, focused),
            AutoDesignUtils.designpx2px(style.getItemWidth(focused)),
            AutoDesignUtils.designpx2px(style.getItemHeight(focused)),
            AutoDesignUtils.designpx2px(style.getCornerRadius(focused)));
      }
    }

    /**
     * Starts from the values of the current frame, so a focus change in mid-animation continues
     * smoothly instead of jumping back. Focus gain runs 400 ms and focus loss 300 ms.
     */
    private void startAnimation(
        float targetOffset,
        int targetWidth,
        int targetHeight,
        float targetRadius,
        boolean focused) {
      this.startOffset = this.offset;
      this.startWidth = this.width;
      this.startHeight = this.height;
      this.startRadius = this.radius;
      this.targetOffset = targetOffset;
      this.targetWidth = targetWidth;
      this.targetHeight = targetHeight;
      this.targetRadius = targetRadius;
      this.duration = focused ? 400 : 300;
      this.interpolator = Interpolators.getFocusInterpolator(focused);
      this.startTime = SystemClock.elapsedRealtime();
      this.animating = true;
      outer.invalidate();
    }

    /**
     * Centres a width x height box in the padded area. In a 200 px wide view with 20 px padding on
     * each side and width 100, left = 20 + (160 - 100) / 2 = 50. The same box is copied into the
     * View's own frame.
     */
    public void layoutBounds() {
      int paddingTop = outer.getPaddingTop();
      int paddingLeft = outer.getPaddingLeft();
      int paddingBottom = outer.getPaddingBottom();
      int paddingRight = outer.getPaddingRight();
      int viewWidth = outer.getWidth();
      int viewHeight = outer.getHeight();
      int areaWidth = viewWidth - paddingLeft - paddingRight;
      int areaHeight = viewHeight - paddingTop - paddingBottom;
      int left = paddingLeft + (areaWidth - width) / 2;
      int top = paddingTop + (areaHeight - height) / 2;
      int right = left + width;
      int bottom = top + height;
      bounds.set(left, top, right, bottom);
      setLeft(left);
      setTop(top);
      setRight(left + width);
      setBottom(top + height);
    }

    /**
     * Top is inclusive and bottom exclusive, so a y exactly on the bottom edge counts as outside.
     */
    public boolean contains(float offset) {
      return bounds.top <= offset && bounds.bottom > offset;
    }

    /**
     * Translation is applied to the canvas by hand, because this view is drawn directly by the
     * outer onDraw. The outer view is invalidated again while the animation is still running.
     */
    @Override
    public void draw(Canvas canvas) {
      super.draw(canvas);
      int saveCount = canvas.save();
      canvas.translate(getTranslationX(), getTranslationY());
      advanceAnimation();
      canvas.drawRoundRect(bounds, radius, radius, paint);
      if (animating) outer.invalidate();
      canvas.restoreToCount(saveCount);
    }

    /**
     * Translation is only seen when the outer view redraws, so each change invalidates it.
     */
    @Override
    public void setTranslationX(float translationX) {
      super.setTranslationX(translationX);
      outer.invalidate();
    }

    @Override
    public void setTranslationY(float translationY) {
      super.setTranslationY(translationY);
      outer.invalidate();
    }

    /**
     * Time-based: 100 ms into a 400 ms animation gives fraction 0.25 before interpolation. The
     * final frame is applied exactly at the targets, so rounding never leaves sizes short.
     */
    private void advanceAnimation() {
      if (!animating) return;
      long delta = SystemClock.elapsedRealtime() - startTime;
      if (delta >= duration) {
        applyFrame(targetOffset, targetWidth, targetHeight, targetRadius);
        animating = false;
      } else {
        float fraction = delta / (float) duration;
        if (interpolator != null) fraction = interpolator.getInterpolation(fraction);
        applyFrame(
            startOffset + (targetOffset - startOffset) * fraction,
            (int) (startWidth + (targetWidth - startWidth) * fraction),
            (int) (startHeight + (targetHeight - startHeight) * fraction),
            startRadius + (targetRadius - startRadius) * fraction);
      }
    }

    private void applyFrame(float offset, int width, int height, float radius) {
      this.offset = offset;
      this.width = width;
      this.height = height;
      this.radius = radius;
      layoutBounds();
    }

    public float getOffset() {
      return offset;
    }

    public int getPadding() {
      return padding;
    }
  }

  /**
   * Drives the per-step scroll offset. A step animates currentOffset from its start toward plus or
   * minus stepSize, or back to 0; finishScroll then shifts the index and resets the offset, so
   * rows land exactly on the next slot.
   */
  private static class ScrollController {

    private final WheelPickerView outer;

    private final DecelerateInterpolator decelerator = new DecelerateInterpolator(2f);

    private float currentOffset;

    private float startOffset;

    private float endOffset;

    private int stepSize;

    /**
     * Steps still queued after the current one. While the key is held, scrolling continues even at
     * zero.
     */
    private int stepsRemaining;

    private boolean scrolling;

    /**
     * Linear steps run at a fixed speed for continuous scrolling, while single steps decelerate
     * over 240 ms.
     */
    private boolean linear;

    /**
     * true means up: the offset grows positive, rows move down, and the index decreases.
     */
    private boolean direction;

    private long startTime;

    private long duration;

    private ScrollController(WheelPickerView outer) {
      this.outer = outer;
    }

    /**
     * Pressing the same way during a decelerating step restarts as a linear multi-step scroll from
     * the current offset. During a linear scroll, only a first press adds a step. Pressing the
     * opposite way settles back to 0, or keeps going if the key is held. Returns false only when
     * idle with no neighbour.
     */
    public boolean step(boolean direction) {
      if (scrolling) {
        if (direction == this.direction) {
          if (!linear) startScroll(stepsRemaining + 1, direction);
          else if (outer.getPressState().isTapped()) stepsRemaining++;
        } else {
          startScroll(0, direction);
        }
      } else {
        if (outer.getPositionHolder().getNeighbor(direction) == -1) return false;
        startScroll(1, direction);
      }
      return true;
    }

    /**
     * A zero-step call without a held key either snaps to rest when within 1 px or animates back
     * to offset 0 without changing the index.
     */
    public void startScroll(int stepsRemaining, boolean direction) {
      if (stepsRemaining == 0 && !outer.getPressState().isLongPressed()) {
        if (Math.abs(currentOffset) <= 1) {
          currentOffset = 0;
          scrolling = false;
          linear = false;
          outer.invalidate();
          return;
        }
        startOffset = currentOffset;
        endOffset = 0;
      } else {
        startOffset = currentOffset;
        endOffset = directionSign(direction);
      }
      this.stepsRemaining = stepsRemaining;
      this.direction = direction;
      scrolling = true;
      // For example, startScroll(3, ...) is linear with an 80 ms per-step duration, and
      // startScroll(1, ...) on a tap is a 240 ms decelerating step.
      linear = stepsRemaining > 1 || outer.getPressState().isLongPressed();
      if (linear) duration = computeDuration();
      else duration = 240;
      startTime = SystemClock.elapsedRealtime();
      outer.invalidate();
    }

    /**
     * Called once per frame from onDraw. A finished step is applied here rather than on a timer.
     */
    public void updateScroll() {
      if (!scrolling) return;
      long delay = SystemClock.elapsedRealtime() - startTime;
      if (delay >= duration) finishScroll();
      else currentOffset = computeOffset(delay);
    }

    private float computeOffset(long delay) {
      float fraction = delay / (float) duration;
      if (!linear) fraction = decelerator.getInterpolation(fraction);
      return startOffset + (endOffset - startOffset) * fraction;
    }

    /**
     * If no neighbour exists when the step ends, it stops without notifying. Otherwise a linear
     * scroll chains into the next step while steps remain or the key is held, and each finished
     * step is reported.
     */
    private void finishScroll() {
      currentOffset = 0;
      if (endOffset != 0) {
        int position = outer.getPositionHolder().getNeighbor(direction);
        if (position == -1) {
          stop();
          return;
        } else {
          outer.getPositionHolder().setPosition(position);
        }
      }

      // Keep scrolling while steps remain or the key is still held.
      if (linear
          && outer.getPositionHolder().getNeighbor(direction) != -1
          && (outer.getPressState().isLongPressed() || stepsRemaining > 0)) {
        startScroll(stepsRemaining - 1, direction);
      } else {
        stop();
      }

      outer.notifySelectionChanged();
    }

    /**
     * The linear flag is kept, so boostSteps after stop can still see it.
     */
    public void stop() {
      currentOffset = 0;
      scrolling = false;
      stepsRemaining = 0;
      outer.invalidate();
    }

    private float directionSign(boolean direction) {
      return direction ? stepSize : -stepSize;
    }

    /**
     * 80 ms per step of distance left to travel. With a step of 100 and an offset of 30 moving
     * toward 100, the result is 80 * 70 / 100 = 56 ms.
     */
    private long computeDuration() {
      return (long) (80 * Math.abs(endOffset - currentOffset) / stepSize);
    }

    public void boostSteps() {
      if (linear && outer.getPressState().isLongPressed()) stepsRemaining = 2;
    }

    public void setStepSize(int stepSize) {
      this.stepSize = stepSize;
    }

    public int getStepSize() {
      return stepSize;
    }

    public float getOffset() {
      return currentOffset;
    }

    public boolean isScrolling() {
      return scrolling;
    }
  }

  // 0 = released, 1 = first key press, 2 = key held (repeated presses).
  private static class PressState {
    private int state = 0;

    public boolean isTapped() {
      return state == 1;
    }

    public boolean isLongPressed() {
      return state == 2;
    }

    /**
     * Called on every ACTION_DOWN, including key repeats, so a second down event without a reset
     * marks a held key.
     */
    public void advance() {
      if (state <= 0) state = 1;
      else state = 2;
    }

    public void reset() {
      state = 0;
    }
  }

  /**
   * Holds the selected index and maps relative offsets to indices, wrapping only in cyclic mode.
   */
  private static class PositionHolder {

    private int position;

    private int count;

    private boolean cyclic;

    /**
     * A negative count is clamped to 0, and the position always returns to 0.
     */
    public void setCount(int count) {
      this.count = Math.max(count, 0);
      this.position = 0;
    }

    /**
     * Throws when the list is empty, because no index is valid then.
     */
    public void setPosition(int position) {
      if (position < 0 || position >= count) {
        throw new IndexOutOfBoundsException(
            "PositionHolder: position "
                + position
                + " is out of bounds, total count = "
                + count);
      }
      this.position = position;
    }

    public int getPosition() {
      return count <= 0 ? -1 : position;
    }

    /**
     * In cyclic mode it returns the shorter way round. With count 10, from 1 to 8, the direct
     * distance is 7 and the wrapped distance is 3, so the result is -3 (three steps up). Ties go
     * to the wrapped direction.
     */
    public int getDelta(int position) {
      if (position < 0 || position >= count) {
        throw new IndexOutOfBoundsException("PositionHolder: position " + position
            + " is out of bounds, total count = " + count);
      }
      if (!cyclic) return position - this.position;
      if (this.position < position) {
        int delta0 = position - this.position;
        int delta1 = this.position + count - position;
        return delta0 < delta1 ? delta0 : -delta1;
      } else {
        int delta0 = this.position - position;
        int delta1 = position + count - this.position;
        return delta0 < delta1 ? -delta0 : delta1;
      }
    }

    /**
     * Up means the previous index and down the next; -1 at an edge of a non-cyclic list.
     */
    public int getNeighbor(boolean direction) {
      return direction ? wrap(position - 1) : wrap(position + 1);
    }

    // Returns -1 when the position is out of range and the list is not cyclic.
    private int wrap(int position) {
      if (count <= 0) return -1;
      if (position >= 0 && position < count) return position;
      if (!cyclic) return -1;
      // Adds enough whole counts to make a negative index non-negative. With count 10, -1 becomes
      // 9 and -11 becomes -11 + 20 = 9.
      if (position < 0) return position + count * ((-position - 1) / count + 1);
      return position % count;
    }

    public int getOffsetPosition(int delta) {
      return wrap(position + delta);
    }

    public void setCyclic(boolean cyclic) {
      this.cyclic = cyclic;
    }
  }

  public interface OnSelectionChangedListener {

    /**
     * position is the new index and lastPosition the previously reported one, or -1 for the first
     * report.
     */
    void onSelectionChanged(WheelPickerView picker, int position, int lastPosition);
  }

  /**
   * Items are read by index from 0 to getCount() - 1 on every draw and measure, so the count
   * should stay stable while set.
   */
  public interface Adapter {
    int getCount();

    String getItem(int position);
  }

  /**
   * selected true supplies the values for the highlighted row, false those for the other rows. The
   * size values are in design units and converted with AutoDesignUtils.
   */
  public interface TextStyleFactory {

    float getTextSize(boolean selected, boolean focused);

    int getTextColor(boolean focused);

    int getPadding(boolean selected, boolean focused);

    int getItemWidth(boolean focused);

    int getItemHeight(boolean focused);

    int getItemSpacing();

    float getCornerRadius(boolean focused);
  }
}
