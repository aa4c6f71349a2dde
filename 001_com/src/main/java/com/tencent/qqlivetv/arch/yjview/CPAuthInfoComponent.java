/*
 * Draws a certification row made of an avatar icon, a rounded badge background and a one-line
 * name. onCreate registers the three canvases and fixes a 44 by 44 content size, which onMeasure
 * reports to the layout. The setters swap a drawable or the text and invalidate. onPreDraw then
 * decides visibility: the badge and name appear only when both a badge drawable and non-empty text
 * are present.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 认证信息
 */
 public class CPAuthInfoComponent extends TVBaseComponent {
    // 头像logo
    ImageCanvas iconView;
    // 背景
    ImageCanvas badgeView;
    //文本
    TextCanvas textView;

     private ComponentLayout.LayoutSize contentLayout;
    @Override
    public void onCreate() {
        super.onCreate();

        addElement(badgeView, iconView, textView);

        contentLayout = ComponentLayout.LayoutSize.obtain();

        textView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        textView.setTextSize(22);
        textView.setMaxWidth(220);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(19); //left|center_vertical
        textView.setMaxLines(1);

        badgeView.setRoundType(RoundType.ALL);
        badgeView.setRoundRadius(22);

        iconView.setDesignRect(0, 0, 44, 44);
        // The reported size matches the icon alone, 44 by 44, however long the name is.
        contentLayout.setSize(44, 44);
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutHolder) {
        super.onMeasure(l, t, changed, layoutHolder);
        // Relies on onCreate having set contentLayout; onReset sets it back to null.
        layoutHolder.setSize(contentLayout.getWidth(),contentLayout.getHeight());
    }

    @Override
    protected void onReset() {
        super.onReset();

        contentLayout = null;
    }

    /**
     * The avatar goes into the icon canvas ("头像logo").
     */
    public void setAvatar(Drawable drawable) {
        iconView.setDrawable(drawable);
        invalidate();
    }

    /**
     * The certification logo goes into the badge canvas; onPreDraw shows it only together with
     * the name.
     */
    public void setAuthLogo(Drawable drawable) {
        badgeView.setDrawable(drawable);
        invalidate();
    }

    public void setName(CharSequence name) {
        textView.setText(name);
        invalidate();
    }

     @Override
     public void onPreDraw() {
         super.onPreDraw();

         // Null or empty text counts as no name.
         boolean hasText = !TextUtils.isEmpty(textView.getText());
         boolean hasBadge = badgeView.hasDrawable();

         if (hasText && hasBadge){
             badgeView.setVisible(true);
             iconView.setVisible(true);
             textView.setVisible(true);
         } else {
             badgeView.setVisible(false);
             textView.setVisible(false);
             iconView.setVisible(true);
         }
     }
 }
