/*
 * Draws one tile of a list: a rounded poster, a single-line title, a single-line subtitle and a
 * focus shadow around the tile. The node fields are used directly in onInitView, so they must
 * already exist when it runs. onMeasure places the nodes from the component width and height, and
 * setTexts and setPoster change content and request a redraw.
 */
package com.tencent.qqlivetv.ecommercelive.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import layout.ComponentLayout;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CpItemComponent extends TVBaseComponent {

  DrawableNode posterImage;
  TextNode titleText;
  TextNode subtitleText;
  DrawableNode focusShadow;

  private boolean focused;


  @Override
  public void onInitView() {
    super.onInitView();
    addElement(posterImage, titleText, subtitleText, focusShadow);
    setFocusedElement(focusShadow);


    posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    posterImage.setRoundType(RoundType.ALL);
    posterImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);

    titleText.setTextColor(DrawableGetter.getColor(R.color.white));
    titleText.setEllipsize(TextUtils.TruncateAt.END);
    titleText.setMaxLines(1);
    titleText.setTextSize(28.0f);


    subtitleText.setTextColor(DrawableGetter.getColor(R.color.white));
    subtitleText.setMaxLines(1);
    subtitleText.setTextSize(32.0f);
    subtitleText.setEllipsize(TextUtils.TruncateAt.END);

    focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_selector_view_focus_shadow));
  }

  @Override
  protected void onMeasure(int l, int t, boolean sizeChanged, ComponentLayout.LayoutSize pendingAnims) {
    super.onMeasure(l, t, sizeChanged, pendingAnims);
    int w = getWidth();
    int h = getHeight();
    int padding = 16;

    // The shadow reaches 60 units past the left, right and top of the tile; a width of 260 gives a
    // rect from -60 to 320 across and from -60 down to 290.
    focusShadow.setDesignRect(-60, -60, w + 60, 290);

    posterImage.setDesignRect(0, 0, w, 230);

    titleText.setMaxWidth(w - padding * 2);
    // The title lies over the lower part of the 230-high poster, from 182 to 214, and the subtitle
    // runs from 245 to the component height; both are inset by 16 on each side, so a width of 260
    // leaves 228 for text.
    titleText.setDesignRect(padding, 182, w - padding, 214);
    subtitleText.setMaxWidth(w - padding * 2);
    subtitleText.setDesignRect(padding, 245, w - padding, h);
  }

  @Override
  protected void onReset() {
    super.onReset();
    // The flag is reset so that after reuse the next onFocusChanged call is treated as a change.
    focused = false;
  }

  @Override
  protected void onFocusChanged(boolean focused) {
    // Calls with an unchanged focus state are ignored.
    if (this.focused != focused) {
      this.focused = focused;
      boolean amin = this.focused;
      subtitleText.setTextColor(-1);
    }
  }

  public DrawableNode getPosterImage() {
    return posterImage;
  }

  public void setTexts(String title, String subtitle) {
    titleText.setText(title);
    subtitleText.setText(subtitle);
    invalidate();
  }

  public void setPoster(Drawable drawable) {
    posterImage.setDrawable(drawable);
    invalidate();
  }

}
