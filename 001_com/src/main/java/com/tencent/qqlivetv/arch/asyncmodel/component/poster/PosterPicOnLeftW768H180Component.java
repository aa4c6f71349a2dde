/*
 * Lays out a card whose background covers a left block 320 pixels wide and whose text column
 * starts at x 352, holding a title with an optional tag drawable before it, a text group of up to
 * two rows, and a one-line description kept at the bottom. Focus changes recolor the texts and
 * swap the text group between its focused and normal lists. Setters only store values and request
 * a layout; positions come from layoutTags, which runs after each focused or unfocused layout pass
 * and reads the title and text group heights from their current contents.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.component.DrawableComponent;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.ui.widget.MultiTextComponent;
import com.lanvenex.video.util.DrawableGetter;

import java.util.List;

public class PosterPicOnLeftW768H180Component
  extends PosterPicOnLeftComponent
{
  DrawableComponent picture;
  MultiTextComponent textGroup;
  /**
   * Tag size in pixels; the title only shifts right for the tag when both values are above zero
   * and the picture is visible.
   */
  private int tagHeight;
  private int tagWidth;
  /**
   * Focused texts may be null, in which case the normal texts stay shown while focused too.
   */
  private List<CharSequence> normalTexts;
  private List<CharSequence> focusedTexts;
  
  @Override
  public void initComponents()
  {
    super.initComponents();
    addElement(titleText, picture, textGroup);
    titleText.setMaxLines(1);
    titleText.setMarqueeRepeatLimit(-1);
    titleText.setTextSize(36.0F);
    titleText.setMarqueeEnabled(true, -1);
    descriptionText.setMaxLines(1);
    descriptionText.setEllipsize(TextUtils.TruncateAt.END);
    descriptionText.setTextSize(28.0F);
    textGroup.setFontSize(22);
    textGroup.setMaxRows(2);
    textGroup.setRowHeight(28);
    // Applies the unfocused colors and texts once at creation so the card starts in its unfocused
    // look.
    updateFocusColors(false);
  }
  
  @Override
  public int getContentHeight()
  {
    return 320;
  }
  
  public int getContentWidth()
  {
    return 320;
  }
  
  public DrawableTagSetter getTagSetter()
  {
    return picture;
  }
  
  @Override
  public void onFocusChanged(boolean paramBoolean)
  {
    super.onFocusChanged(paramBoolean);
    updateFocusColors(paramBoolean);
  }
  
  @Override
  protected void markFocusedLayout(int paramInt1, int paramInt2, int paramInt3)
  {
    super.markFocusedLayout(paramInt1, paramInt2, paramInt3);
    layoutTags(paramInt1, paramInt3);
  }
  
  @Override
  protected void markUnfocusedLayout(int paramInt1, int paramInt2, int paramInt3)
  {
    super.markUnfocusedLayout(paramInt1, paramInt2, paramInt3);
    // Runs after both the focused and the unfocused layout pass, so the bounds follow the latest
    // size and tag settings.
    layoutTags(paramInt1, paramInt3);
  }
  
  public void setFocusedTexts(List<CharSequence> paramList)
  {
    focusedTexts = paramList;
    updateTexts(isFocused());
  }
  
  public void setNormalTexts(List<CharSequence> paramList)
  {
    normalTexts = paramList;
    updateTexts(isFocused());
  }
  
  public void setTagDrawable(Drawable paramDrawable)
  {
    if (picture != null)
    {
      picture.setDrawable(paramDrawable);
      requestLayout();
    }
  }
  
  public void setTagSize(int paramInt1, int paramInt2)
  {
    tagWidth = paramInt1;
    tagHeight = paramInt2;
    requestLayout();
  }
  
  @Override
  protected void layoutBackground()
  {
    if (backgroundCanvas != null) {
      // The background spans only the content width of 320, while the text column begins at x 352.
      backgroundCanvas.setBounds(0, 0, getContentWidth(), getHeight());
    }
  }
  
  private void updateFocusColors(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
      descriptionText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_60));
      textGroup.setPrimaryColor(DrawableGetter.getColor(R.color.ui_color_gray_4_100));
      textGroup.setSecondaryColor(DrawableGetter.getColor(R.color.ui_color_black_50));
    }
    else
    {
      titleText.setEllipsize(TextUtils.TruncateAt.END);
      titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
      descriptionText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
      textGroup.setPrimaryColor(DrawableGetter.getColor(R.color.ui_color_white_100));
      textGroup.setSecondaryColor(DrawableGetter.getColor(R.color.ui_color_white_50));
    }
    updateTexts(paramBoolean);
  }
  
  private void updateTexts(boolean paramBoolean)
  {
    if ((paramBoolean) && (focusedTexts != null)) {
      textGroup.setTexts(focusedTexts);
    } else {
      textGroup.setTexts(normalTexts);
    }
    textGroup.setFocusState(paramBoolean);
  }
  
  private void layoutTags(int paramInt1, int paramInt2)
  {
    // the title moves right by the tag width plus a gap while a tag is shown
    int tagOffset;
    if ((picture.isVisible()) && (tagWidth > 0) && (tagHeight > 0)) {
      tagOffset = tagWidth + 16;
    } else {
      tagOffset = 0;
    }
    // Width left for text after the 352-pixel left edge and a 24-pixel right margin; a width of
    // 768 gives 392, and a 60-wide tag cuts the title limit to 392 - 76 = 316.
    int textWidth = paramInt1 - 352 - 24;
    titleText.setMaxWidth(textWidth - tagOffset);
    int titleHeight = titleText.getTextHeight();
    // Centers the tag on the title line: a 40-pixel title and a 30-pixel tag give a top of 24 + 5
    // = 29, while a taller tag makes the half negative and sits higher.
    int tagTop = 24 + (titleHeight - tagHeight) / 2;
    picture.setBounds(352, tagTop, tagWidth + 352, tagTop + tagHeight);
    int titleLeft = 352 + tagOffset;
    int titleBottom = 24 + titleHeight;
    titleText.setBounds(titleLeft, 24, titleLeft + titleText.getTextWidth(), titleBottom);
    // The text group sits 13 pixels below the title and takes its height from its current rows.
    int textsTop = titleBottom + 13;
    textGroup.setBounds(352, textsTop, textWidth + 352, textsTop + textGroup.getTotalHeight());
    descriptionText.setMaxWidth(textWidth);
    // The description keeps the full text width, not reduced by the tag, and its bottom edge stays
    // 24 pixels above the third layout argument.
    descriptionText.setBounds(352, paramInt2 - 24 - descriptionText.getTextHeight(), descriptionText.getTextWidth() + 352, paramInt2 - 24);
  }
}
