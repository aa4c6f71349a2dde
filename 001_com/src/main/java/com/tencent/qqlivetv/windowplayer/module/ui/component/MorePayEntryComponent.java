/*
 * Shows a one-line entry label on a background rounded on the left, registering the background and
 * white label as unfocus elements and the VIP icon and dark label as focused elements, with both
 * labels carrying the same string. Measuring takes the whole given size and places all four
 * elements from it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.UIElement;
import com.lanvenex.video.hive.component.DrawableComponent;
import com.lanvenex.video.hive.component.TextComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import layout.ComponentLayout;

public class MorePayEntryComponent
  extends TVBaseComponent
{
  DrawableComponent background;
  DrawableComponent vipIcon;
  TextComponent vipLabel;
  TextComponent normalLabel;
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    addElement(background, new UIElement[] { vipIcon, normalLabel, vipLabel });
    setUnFocusElement(false, new UIElement[] { background, normalLabel });
    setFocusedElement(new UIElement[] { vipIcon, vipLabel });
    background.setDrawable(getDrawable(R.color.ui_color_white_10));
    background.setRoundType(RoundType.LEFT);
    vipIcon.setDrawable(getDrawable(R.drawable.common_view_bg_vip));
    String str = ApplicationConfig.getAppContext().getString(R.string.pay_panel_more_entry);
    normalLabel.setText(str);
    normalLabel.setTextColor(getColor(R.color.ui_color_white_100));
    normalLabel.setTextSize(28.0F);
    normalLabel.setMaxLines(1);
    // Gravity 17 is the Android center value, horizontal and vertical combined.
    normalLabel.setGravity(17);
    vipLabel.setText(str);
    vipLabel.setTextColor(getColor(R.color.ui_color_vip_black));
    vipLabel.setTextSize(28.0F);
    vipLabel.setMaxLines(1);
    vipLabel.setGravity(17);
  }
  
  public boolean isAutoFocusable()
  {
    return true;
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2, boolean paramBoolean, ComponentLayout.LayoutSize paramMeasureContext)
  {
    super.onMeasure(paramInt1, paramInt2, paramBoolean, paramMeasureContext);
    // Both spec sizes are clamped at zero so a negative size cannot give negative bounds.
    int i = Math.max(0, View.MeasureSpec.getSize(paramInt1));
    paramInt2 = Math.max(0, View.MeasureSpec.getSize(paramInt2));
    paramMeasureContext.setMeasuredSize(i, paramInt2);
    background.setBounds(0, 0, i, paramInt2);
    // The VIP icon overhangs each edge by 20 pixels; a 200 by 80 entry gives bounds -20, -20, 220,
    // 100.
    vipIcon.setBounds(-20, -20, 20 + i, 20 + paramInt2);
    normalLabel.setBounds(0, 0, i, paramInt2);
    vipLabel.setBounds(0, 0, i, paramInt2);
  }
}
